package async

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Passes a finished task's result or failure on to [completion]. */
class ForwardingContinuation(private val completion: TaskCompletionSource<Any?>) : Continuation<Any?, Void?> {
    override fun then(task: Task<Any?>): Void? {
        if (task.isSuccessful) completion.setResult(task.result) else completion.setException(task.exception!!)
        return null
    }
}

/** Runs queued work one item at a time on its own thread. */
class TaskQueue {
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun enqueue(work: Runnable): Task<Void?> {
        val done = TaskCompletionSource<Void?>()
        executor.execute {
            try {
                work.run()
                done.setResult(null)
            } catch (e: Exception) {
                done.setException(e)
            }
        }
        return done.task
    }
}
