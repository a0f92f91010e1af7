// Stand-in for react-native-ota-hot-update's OtaHotUpdate (an npm-only library): no update is ever downloaded
// here, so the bundle is the one shipped in the app's assets.
package com.otahotupdate

import android.content.Context

class OtaHotUpdate {
    companion object {
        @JvmStatic
        fun bundleJS(context: Context): String = "assets://index.android.bundle"
    }
}
