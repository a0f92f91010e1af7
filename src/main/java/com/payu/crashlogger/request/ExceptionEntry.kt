package com.payu.crashlogger.request

/** One throwable of a crash's cause chain. */
class ExceptionEntry(
    val type: String?,
    val value: String?,
    val module: String?,
    val threadId: Long?,
    var stacktrace: Stacktrace?
) {
    class Stacktrace(var frames: MutableList<Frame>?)
}
