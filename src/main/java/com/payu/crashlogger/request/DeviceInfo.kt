package com.payu.crashlogger.request

/** The device part of a crash report's contexts. */
class DeviceInfo(
    val bootTime: String?,
    val brand: String?,
    val charging: Boolean?,
    val connectionType: String?,
    val freeMemory: Long?,
    val id: String?,
    val language: String?,
    val lowMemory: Boolean?,
    val manufacturer: String?,
    val memorySize: Long?,
    val model: String?,
    val modelId: String?,
    val name: String?
)
