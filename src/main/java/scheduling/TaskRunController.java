package scheduling;

import exec.InlineExecutor;
import java.util.concurrent.Executor;

public final class TaskRunController {
    private TaskRunController() {
    }

    /** An inline dispatcher would only run the worker on this same thread again. */
    public static boolean isDispatchNeeded(Executor dispatcher, TaskRunQueue queue) {
        return !(dispatcher instanceof InlineExecutor);
    }

    public static void dispatch(Executor dispatcher, TaskRunQueue queue, Runnable worker) {
        dispatcher.execute(worker);
    }
}
