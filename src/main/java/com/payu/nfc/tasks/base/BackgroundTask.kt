/*
 * Runs doInBackground3 once inside a FutureTask and posts its result to onPostExecute through a
 * Handler, on the main looper unless another looper is given. The started flag decides which side
 * posts the result. Once the worker has begun, it posts from its finally block. The done callback
 * posts only when the task never started, for example when it is cancelled before running.
 */
package com.payu.nfc.tasks.base

import android.os.Binder
import android.os.Handler
import android.os.Looper
import com.payu.nfc.utils.NfcConstants
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicBoolean

abstract class BackgroundTask {
    enum class TaskStatus {
        PENDING,
        RUNNING,
        FINISHED
    }

    val logger: Logger = LoggerFactory.getLogger(NfcConstants::class.java)

    @Volatile
    var status: TaskStatus = TaskStatus.PENDING

    /**
     * Set here only when doInBackground3 throws. The download subclass polls it between chunks to
     * stop early.
     */
    val cancelled = AtomicBoolean()
    val started = AtomicBoolean()

    var executor: Executor = Executors.newSingleThreadExecutor()

    var handler: Handler

    val worker: WorkerCallable

    val future: FutureTask<Any?>

    constructor(looper: Looper? = null) {
        handler = if (looper == null || looper == Looper.getMainLooper()) {
            Handler(Looper.getMainLooper())
        } else {
            Handler(looper)
        }

        worker = object : WorkerCallable() {
            @Throws(Exception::class)
            override fun call(): Any? {
                started.set(true)

                var result: Any? = null
                if (Thread.currentThread().isAlive) {
                    try {
                        // args must be set before the future runs, or the !! throws. Any throw
                        // marks the task cancelled and is rethrown, so done then sees an
                        // ExecutionException.
                        result = doInBackground3(*args!!)
                        Binder.flushPendingCommands()
                    } catch (tr: Throwable) {
                        cancelled.set(true)
                        throw tr
                    } finally {
                        // Posts even when doInBackground3 throws, with null in that case, so
                        // onPostExecute runs once for each started run.
                        postResult(result)
                    }
                }
                return result
            }

        }

        future = object : FutureTask<Any?>(worker) {
            public override fun done() {
                try {
                    val result = get()
                    if (!started.get()) {
                        postResult(result)
                    }
                } catch (e: InterruptedException) {
                    logger.error("Exception caught : " + e.message)
                } catch (e: ExecutionException) {
                    // This rethrows on the thread that ran the future, after the null result has
                    // already been posted from the worker's finally block.
                    throw RuntimeException("An error occurred while executing doInBackground()", e.cause)
                } catch (e: CancellationException) {
                    if (!started.get()) {
                        postResult(null)
                    }
                }
            }
        }
    }

    fun postResult(result: Any?) {
        handler.post { onPostExecute(result) }
    }

    abstract fun doInBackground3(vararg params: String?): Any?

    protected open fun onPostExecute(result: Any?) {}
    abstract class WorkerCallable : Callable<Any?> {
        var args: Array<out String?>? = null
    }
}
