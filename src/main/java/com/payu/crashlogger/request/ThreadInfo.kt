/*
 * One thread of a report, as buildThreadInfos fills it.
 */
package com.payu.crashlogger.request

class ThreadInfo(
    val id: Long,
    val name: String?,
    val state: String?,
    val priority: Int,
    val daemon: Boolean,
    val current: Boolean,
    val crashed: Boolean
)
