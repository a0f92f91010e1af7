// Stand-in for Firebase Performance Monitoring's URL-connection hook (firebase-perf is not on Maven
// Central): the app measures nothing, so the connection is handed back as it is.
package com.google.firebase.perf.network

object FirebasePerfUrlConnection {
    @JvmStatic
    fun instrument(connection: Any): Any = connection
}
