package scheduling;

import app.dispatch2.MultiTaskRunnable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/** Runs tasks on a dispatcher with at most parallelism workers, each draining the queue in order. */
public final class TaskRunQueue implements Executor {
    public static final AtomicIntegerFieldUpdater<TaskRunQueue> RUNNING_WORKERS =
            AtomicIntegerFieldUpdater.newUpdater(TaskRunQueue.class, "runningWorkers");
    public final Executor dispatcher;
    public final Object lock = new Object();
    private final int parallelism;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public volatile int runningWorkers;

    public TaskRunQueue(Executor dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void execute(Runnable task) {
        queue.add(task);
        synchronized (lock) {
            if (runningWorkers >= parallelism) return;
            RUNNING_WORKERS.incrementAndGet(this);
        }
        Runnable first = nextTask();
        if (first != null) TaskRunController.dispatch(dispatcher, this, new MultiTaskRunnable(15, first, this));
    }

    /** The next task, or null after the worker has been let go because the queue is empty. */
    public Runnable nextTask() {
        while (true) {
            Runnable task = queue.poll();
            if (task != null) return task;
            synchronized (lock) {
                RUNNING_WORKERS.decrementAndGet(this);
                if (queue.isEmpty()) return null;
                RUNNING_WORKERS.incrementAndGet(this);
            }
        }
    }
}
