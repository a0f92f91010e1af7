package com.payu.crashlogger.request

/** One crash report as CrashHandler fills it before it is written out as Sentry JSON. */
class CrashEvent {
    var eventId: String? = null
    var timestamp: String? = null
    /** "package@version" of the SDK the crash came from; "" until a frame names it. */
    var release: String? = ""
    var sourceSdk: String? = null
    var proguardUuid: String? = null
    var level: String? = null
    var platform: String? = null
    var sdk: SdkInfo? = null
    var user: UserInfo? = null
    var contexts: Contexts? = null
    var tags: Tags? = null
    var threads: Threads? = null
    var exception: ExceptionList? = null
}
