/*
 * Groups the app, device and operating system details into one value.
 */
package com.payu.crashlogger.request

data class Contexts(
    val app: App,
    val device: DeviceInfo,
    val os: Os
)
