/*
 * Checks four native modules reached through the app's package list: the launcher icon switch in
 * RenroRen, SolneZa's deep links and event log, MMKV's directories and the FastImage view. Every
 * test but the image one runs inside boot, which creates eager modules, resumes MainActivity,
 * attaches the host and closes it afterwards. Work the modules post is only seen after host.pause
 * or host.idle runs the main looper, so assertions follow those calls. The image test also wraps
 * boot in a local Device.MediaServer so real requests can be counted.
 */
package ixdanor.app.com.ixdanor

import android.content.ComponentName
import android.content.pm.PackageManager
import android.widget.ImageView
import host.Device
import host.JsHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/** RenroRen, SolneZa, MMKV's platform context and FastImage, each reached through the app's package list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceModulesTest {
    private fun <T> boot(block: (JsHost, MainActivity) -> T): T = JsHost().use { host ->
        host.createEagerModules()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.attach(activity)
        block(host, activity)
    }

    /**
     * Reads the enabled state of the component packageName.alias; DEFAULT means nothing has
     * changed it at runtime.
     */
    private fun enabled(alias: String): Int {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getComponentEnabledSetting(ComponentName(app, "${app.packageName}.$alias"))
    }

    @Test fun setIconSwitchesTheLauncherAliasOnPause() = boot { host, _ ->
        assertEquals(true, host.call("RenroRen", "setIcon", """["secondary"]""").resolved)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, enabled("SecondaryIconActivity"))
        host.pause()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabled("SecondaryIconActivity"))
        // Pausing must relaunch the app, seen either in host.launched or as a started activity on
        // the shadow application.
        assertTrue(host.launched.isNotEmpty() || shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null)
        // MainActivity is disabled only after about 600 ms of idling, later than the new alias is
        // enabled.
        host.idle(600)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabled("MainActivity"))
    }

    @Test fun setIconUnknownOrRepeatedChangesNothing() = boot { host, _ ->
        assertEquals(false, host.call("RenroRen", "setIcon", """["purple"]""").resolved)
        assertEquals(true, host.call("RenroRen", "setIcon", """[null]""").resolved) // ORIGINAL: already current
        host.pause()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test fun deepLinkReachesJsAndEventsAreLogged() = boot { host, _ ->
        host.call("SolneZa", "start", """["https://ixdanor.app/offer?code=SAVE10", false]""")
        host.idle()
        // EIUtils.start returns early while no key is set and isForceInit is false, so no
        // EIDeepLink reaches JS before eiinit.
        assertTrue(host.events.none { it.first == "EIDeepLink" }) // not initialised yet
        host.call("SolneZa", "eiinit", """["key-1","secret-1","token-1"]""")
        host.call("SolneZa", "start", """["https://ixdanor.app/offer?code=SAVE10", false]""")
        host.idle()
        val link = host.events.single { it.first == "EIDeepLink" }.second as com.facebook.react.bridge.ReadableMap
        // Each query parameter becomes a field next to path, so code=SAVE10 arrives as code.
        assertEquals(listOf("/offer", "SAVE10"), listOf(link.getString("path"), link.getString("code")))

        host.call("SolneZa", "logEvent", """["purchase","shop",{"amount":3,"nested":{"a":1}},true]""")
        host.idle()
        val logged = ShadowLog.getLogsForTag("EISDK").last().msg
        // The nested map is dropped from params, leaving amount 3, while overwrite passes through
        // into the EISDK log line.
        assertTrue(logged, logged.contains("\"params\":{\"amount\":3}") && logged.contains("\"overwrite\":true"))
    }

    @Test fun mmkvDirectories() = boot { host, activity ->
        assertEquals(activity.filesDir.absolutePath + "/mmkv", host.call("MmkvPlatformContext", "getBaseDirectory").returned)
        assertNull(host.call("MmkvPlatformContext", "getAppGroupDirectory").returned)
    }

    @Test fun fastImageLoadsTheSourceOrReportsTheError() = Device.MediaServer().use { server ->
        boot { host, activity ->
            host.events.clear()
            val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
            val view = host.view("FastImageView", """{"source":{"uri":"${server.url}/cat.png?size=64x32","headers":{"X-Token":"t1"}},"resizeMode":"stretch"}""")
            content.addView(view, 200, 100)
            // Loading goes over a real socket, so the main looper is idled in 100 ms steps until
            // onFastImageLoadEnd or a 5 s deadline.
            val end = System.currentTimeMillis() + 5000
            while (host.events.none { "onFastImageLoadEnd" in it.second.toString() } && System.currentTimeMillis() < end) host.idle(100)
            // Each event payload is a list whose second element is the event name.
            val names = host.events.map { (it.second as List<*>)[1] }
            assertEquals(listOf("onFastImageLoadStart", "onFastImageLoad", "onFastImageLoadEnd"), names)
            assertNotNull((view as ImageView).drawable)
            // Exactly one request line is recorded, so the image is fetched once; the header does
            // not show in the request line.
            assertEquals(listOf("GET /cat.png?size=64x32"), server.requests)

            host.events.clear()
            val missing = host.view("FastImageView", """{"source":{"uri":"${server.url}/missing.gif"}}""")
            content.addView(missing, 200, 100)
            // The second load gets another 5 s beyond the first deadline.
            while (host.events.none { "onFastImageLoadEnd" in it.second.toString() } && System.currentTimeMillis() < end + 5000) host.idle(100)
            // A missing file puts onFastImageError between start and end in place of
            // onFastImageLoad.
            assertEquals(listOf("onFastImageLoadStart", "onFastImageError", "onFastImageLoadEnd"), host.events.map { (it.second as List<*>)[1] })
        }
    }
}
