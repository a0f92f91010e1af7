/*
 * Supplies executors: one lazily created single-thread executor shared by every call, plus a new
 * pool of up to four threads or a new single-thread scheduled executor on each call.
 */
@file:JvmName("AFc1jSDK")

package com.appsflyer.internal

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit

private val getMonetizationNetwork = lazy { Executors.newSingleThreadExecutor() }

/**
 * SynchronousQueue buffers nothing, so a fifth concurrent task is rejected and held by AFc1kSDK
 * until a running task finishes.
 */
fun AFAdRevenueData(): ExecutorService = AFc1kSDK(
    1,
    4,
    30,
    TimeUnit.SECONDS,
    SynchronousQueue()
).apply {
    allowCoreThreadTimeOut(true)
}

fun getCurrencyIso4217Code(): ExecutorService = getMonetizationNetwork.value

fun getMediationNetwork(): ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

fun getMonetizationNetwork(): ScheduledExecutorService = Executors.newScheduledThreadPool(1)
