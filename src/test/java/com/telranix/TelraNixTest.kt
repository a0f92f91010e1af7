package com.telranix

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.prirador.server.SignInServer
import host.JsHost
import host.SignIn
import ixdanor.app.com.ixdanor.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TelraNixTest {
    private fun <T> boot(block: (JsHost, SignInServer) -> T): T = SignIn.start().use { server ->
        JsHost().use { host ->
            host.createEagerModules()
            host.attach(Robolectric.buildActivity(MainActivity::class.java).setup().get())
            block(host, server)
        }
    }

    @Test fun startFetchesStateAndConfigAndReportsReadyWithIdentities() = boot { host, server ->
        server.saveUser("MOBILE", "15550100", "Asha")
        val call = host.await(host.call("TelraNix", "initialize", "[\"ixdanor\", true]"))
        assertEquals("Asha", ((call.resolved as ReadableArray).getMap(0) as ReadableMap).getString("name"))
    }
}
