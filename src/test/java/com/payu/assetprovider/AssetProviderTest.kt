package com.payu.assetprovider

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.payu.assetprovider.enums.DrawableType
import com.payu.assetprovider.model.ImageDetails
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/**
 * Payment-mode icons from the bundled drawables, and bank/wallet logos downloaded from a server on
 * this machine through AssetManager, as the checkout calls it.
 */
@RunWith(RobolectricTestRunner::class)
class AssetProviderTest {
    private lateinit var server: HttpServer
    private val hits = AtomicInteger()
    private val context: Context = RuntimeEnvironment.getApplication()
    private val logo = File("src/main/res/drawable-nodpi/payu_axisbank.png").readBytes()

    @Before fun logoServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            hits.incrementAndGet()
            if (exchange.requestURI.path.startsWith("/logos/")) {
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, logo.size.toLong())
                exchange.responseBody.use { it.write(logo) }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
        server.start()
    }

    @After fun stop() = server.stop(0)

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun drawable(id: Int): Bitmap = AppCompatResources.getDrawable(context, id)!!.toBitmap()

    /** Asks with the manager's callback and runs the main looper until the answer arrives. */
    private fun await(ask: (BitmapCallback) -> Unit): Pair<String?, ImageDetails> {
        var answer: Pair<String?, ImageDetails>? = null
        ask(object : BitmapCallback {
            override fun onBitmapReceived(key: String?, bitmap: ImageDetails) { answer = key to bitmap }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer ?: error("no answer")
    }

    @Test fun paymentModeIconIsTheBundledOne() {
        val (key, details) = await { AssetManager.getInstance(context).get("hdfc", it) }
        assertEquals("hdfc", key)
        assertEquals(DrawableType.Bitmap, details.drawableType)
        assertTrue((details.image as Bitmap).sameAs(drawable(DrawableIds.payu_hdfc_bank)))
        assertEquals("payu_hdfc_bank", context.resources.getResourceEntryName(DrawableIds.payu_hdfc_bank))
    }

    @Test fun bankLogoIsDownloadedAndCached() {
        val logoUrl = url("/logos/axis.png")
        val (key, details) = await { AssetManager.getInstance(context).getBitmapFromURL(logoUrl, 100L, DrawableIds.payu_placeholder, it) }
        assertEquals(logoUrl, key)
        assertEquals(DrawableType.Bitmap, details.drawableType)
        assertEquals(32, (details.image as Bitmap).width)
        assertEquals(1, hits.get())
    }

    @Test fun branchesOfCodesAndDownloads() {
        val manager = AssetManager.getInstance(context)
        // an unknown code gives the default drawable, or the placeholder when none is named
        val unknown = await { manager.get("nosuchbank", DrawableIds.payu_visa, it) }.second.image as Bitmap
        assertTrue(unknown.sameAs(drawable(DrawableIds.payu_visa)))
        assertFalse(unknown.sameAs(drawable(DrawableIds.payu_hdfc_bank)))
        assertTrue((await { manager.get("nosuchbank", it) }.second.image as Bitmap).sameAs(drawable(R.drawable.payu_placeholder)))

        // a failed download gives the default drawable and is not cached: the next request fetches again
        val missing = url("/gone.png")
        val failed = await { manager.getBitmapFromURL(missing, 100L, DrawableIds.payu_visa, it) }.second
        assertEquals(DrawableType.Bitmap, failed.drawableType)
        assertTrue((failed.image as Bitmap).sameAs(drawable(DrawableIds.payu_visa)))
        await { manager.getBitmapFromURL(missing, 100L, DrawableIds.payu_visa, it) }
        assertEquals(2, hits.get())

        // the cache serves the same or an older updatedOn, and a newer one fetches again
        val logoUrl = url("/logos/hdfc.png")
        await { manager.getBitmapFromURL(logoUrl, 120L, DrawableIds.payu_placeholder, it) }
        await { manager.getBitmapFromURL(logoUrl, 100L, DrawableIds.payu_placeholder, it) }
        assertEquals(3, hits.get())
        val fresh = await { manager.getBitmapFromURL(logoUrl, 150L, DrawableIds.payu_placeholder, it) }.second
        assertEquals(4, hits.get())
        assertEquals(DrawableType.Bitmap, fresh.drawableType)
    }
}
