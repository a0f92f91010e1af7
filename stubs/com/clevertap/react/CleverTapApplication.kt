// Stand-in for clevertap-react-native's CleverTapApplication (an npm-only library): the served CleverTap SDK's
// Application, which registers CleverTap's activity lifecycle callback; the React Native event bridge is left out.
package com.clevertap.react

open class CleverTapApplication : com.clevertap.android.sdk.Application()
