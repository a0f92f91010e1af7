// Stand-in for the AppsFlyer SDK (6.17.3 is not on Maven Central): the area a log line is tagged with.
package com.appsflyer.internal

interface LogTag {
    val label: String
}
