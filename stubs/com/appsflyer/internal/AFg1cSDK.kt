// Stand-in for the AppsFlyer SDK (6.17.3 is not on Maven Central): the log tags its executors use.
package com.appsflyer.internal

enum class AFg1cSDK(override val label: String) : LogTag {
    AF_EXECUTOR("Executor")
}
