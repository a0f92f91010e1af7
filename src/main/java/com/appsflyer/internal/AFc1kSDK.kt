/*
 * Extends ThreadPoolExecutor so tasks rejected by a saturated pool are kept in heldTasks rather
 * than dropped. After each task ends without a throwable, the tasks held at that moment are
 * resubmitted; a failure is logged instead, and held tasks keep waiting.
 */
package com.appsflyer.internal

import com.appsflyer.AFLogger
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class AFc1kSDK(
    corePoolSize: Int, maximumPoolSize: Int,
    keepAliveTime: Long, unit: TimeUnit,
    workQueue: BlockingQueue<Runnable>,
    private val heldTasks: Queue<Runnable> = LinkedList()
) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, { runnable, executor ->
    // Rejected tasks are held back and resubmitted after a task completes successfully
    synchronized(executor) { heldTasks.add(runnable) }
}
) {

    override fun afterExecute(runnable: Runnable, throwable: Throwable?) {
        super.afterExecute(runnable, throwable)
        if (throwable == null) {
            synchronized(this) {
                // The size is read once, so a task rejected again during resubmission is re-added
                // by the handler but not retried in this pass.
                repeat(heldTasks.size) {
                    heldTasks.poll()?.let { runnable ->
                        execute(runnable)
                    }
                }
            }
        } else {
            AFLogger.e(
                AFg1cSDK.AF_EXECUTOR, "Error while executing task: $runnable", throwable, true, true, true,
            )
        }
    }

}
