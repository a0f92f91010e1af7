/*
 * Defines a logger base whose level methods (i, v, w, d, e, force) do nothing unless a subclass
 * overrides them. The shorter overloads forward to the full-parameter forms, passing true for each
 * flag they omit, so subclasses need to override only the full forms. formatMessage builds output
 * through withTag and, when shouldExtendMsg is on, adds elapsed time and the thread name.
 */
package com.appsflyer.internal

internal abstract class AbstractLogger {

    open fun i(sdk: LogTag, message: String, canDefer: Boolean = true) {
    }

    open fun v(sdk: LogTag, message: String, canDefer: Boolean = true) {
    }

    open fun w(sdk: LogTag, message: String, canDefer: Boolean = true) {
    }

    open fun d(sdk: LogTag, message: String, canDefer: Boolean = true) {
    }

    open fun e(sdk: LogTag, message: String, throwable: Throwable, deferErrorLog: Boolean = true, exceptionBody: Boolean = true, shouldBeInstrumented: Boolean = true, shouldBringFurtherAttention: Boolean = true) {
    }

    open fun force(sdk: LogTag, message: String) {
    }

    /**
     * Tags the message and, if [shouldExtendMsg] is set, prefixes the millis since start
     * and the current thread name. A null or blank message is logged as "null".
     */
    protected fun formatMessage(message: String?, sdk: LogTag): String {
        val tagged = withTag(if (message.isNullOrBlank()) "null" else message, sdk)
        // Example: with shouldExtendMsg true, 1500 ms after START_TIME on thread "main", message
        // "hi" under label X gives "(1500) [main] [X] hi".
        return if (shouldExtendMsg) "(${System.currentTimeMillis() - START_TIME}) [${Thread.currentThread().name}] $tagged" else tagged
    }

    /**
     * Defaults to false, so formatMessage returns only the tagged text unless a subclass overrides
     * this.
     */
    open val shouldExtendMsg: Boolean = false

    companion object {
        /**
         * Set once when the companion is initialized, so elapsed times count from that point
         * rather than from each logger instance.
         */
        private val START_TIME = System.currentTimeMillis()
    }

    internal fun withTag(message: String, sdk: LogTag) = "[${sdk.label}] $message"

    fun d(sdk: LogTag, message: String) = d(sdk, message, true)

    fun e(sdk: LogTag, message: String, throwable: Throwable) =
        e(sdk, message, throwable, true, true, true, true)

    fun i(sdk: LogTag, message: String) = i(sdk, message, true)

    fun v(sdk: LogTag, message: String) = v(sdk, message, true)

    fun w(sdk: LogTag, message: String) = w(sdk, message, true)

    fun e(sdk: LogTag, message: String, throwable: Throwable, deferErrorLog: Boolean) =
        e(sdk, message, throwable, deferErrorLog, true, true, true)

    fun e(
        sdk: LogTag, message: String, throwable: Throwable, deferErrorLog: Boolean,
        exceptionBody: Boolean
    ) =
        e(sdk, message, throwable, deferErrorLog, exceptionBody, true, true)

    fun e(
        sdk: LogTag, message: String, throwable: Throwable, deferErrorLog: Boolean,
        exceptionBody: Boolean, shouldBeInstrumented: Boolean
    ) =
        e(sdk, message, throwable, deferErrorLog, exceptionBody, shouldBeInstrumented, true)
}
