/*
 * Holds the app's build number, identifier and version as plain strings.
 */
package com.payu.crashlogger.request

data class App(
    val appBuild: String,
    val appIdentifier: String,
    val appVersion : String
)
