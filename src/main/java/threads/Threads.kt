package threads

import android.os.StrictMode
import futures.CompletableResult

class ThreadConfig(@JvmField val priority: Int, @JvmField val threadPolicy: StrictMode.ThreadPolicy?)

/** The future of a task run on a thread. */
class TaskFuture : CompletableResult()
