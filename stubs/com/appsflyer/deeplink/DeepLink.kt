// Stand-in for the AppsFlyer SDK (6.17.3 is not on Maven Central): the deep link a deferred
// deep-link response carries.
package com.appsflyer.deeplink

class DeepLink
