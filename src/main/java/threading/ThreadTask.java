package threading;

import app.dispatch2.MultiTaskRunnable;
import java.util.concurrent.ThreadFactory;

/** Makes worker threads that log a task's failure instead of dying of it. */
public final class ThreadTask implements ThreadFactory {
    public final Object uncaughtHandler;
    public final boolean preventNetwork;

    public ThreadTask(Object uncaughtHandler, boolean preventNetwork) {
        this.uncaughtHandler = uncaughtHandler;
        this.preventNetwork = preventNetwork;
    }

    @Override
    public Thread newThread(Runnable task) {
        return new Thread(new MultiTaskRunnable(4, task, this), "glide-worker");
    }
}
