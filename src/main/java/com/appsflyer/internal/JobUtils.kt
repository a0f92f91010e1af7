package com.appsflyer.internal

import com.appsflyer.AFLogger
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** Helpers for scheduling jobs and for the meta map */
object JobUtils {
    /** schedule job on the given executor, logging instead of throwing on failure */
    @JvmStatic
    fun scheduleJob(
        executorService: ScheduledExecutorService,
        command: Runnable,
        delay: Long,
        unit: TimeUnit
    ) {
        // Rejection or any other throwable is logged and swallowed, and the returned future is
        // dropped, so the caller cannot tell whether the job was queued.
        try {
            executorService.schedule(command, delay, unit)
        } catch (e: RejectedExecutionException) {
            AFLogger.afErrorLog("scheduleJob failed with RejectedExecutionException Exception", e)
        } catch (th: Throwable) {
            AFLogger.afErrorLog("scheduleJob failed with Exception", th)
        }
    }
    /** return or create meta map */
    @JvmStatic
    fun getOrCreateMeta(map: MutableMap<String, Any?>): MutableMap<String, Any?> {
        // A "meta" value that is not a map is replaced by a new empty map.
        var meta: MutableMap<String, Any?>? = map["meta"] as? MutableMap<String, Any?>
        if (meta == null) {
            meta = mutableMapOf()
            map["meta"] = meta
        }
        // The returned map is the one stored under "meta", so writes to it show in the outer map.
        return meta
    }
}
