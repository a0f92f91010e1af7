package com.payu.assetprovider

import android.graphics.Bitmap
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.BaseApiLayer
import com.payu.base.models.DrawableType
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.parser.PayUParamsParser
import com.payu.ui.model.listeners.PayUCheckoutProListener
import host.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Payment-mode icons and bank/wallet logos as the checkout screens ask for them: through the API
 * layer's getImageForPaymentOption, which hands a bank code to AssetManager.get and a logo URL (here
 * the host's media server on this machine) to AssetManager.getBitmapFromURL.
 */
@RunWith(RobolectricTestRunner::class)
class AssetProviderTest {
    private val server = Device.MediaServer()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val apiLayer: BaseApiLayer = PayUParamsParser.parse(activity, hashMapOf("payUPaymentParams" to mapOf(
        "key" to "smsplus", "transactionId" to "t1", "amount" to "1.0", "productInfo" to "p", "firstName" to "A",
        "email" to "a@b.c", "phone" to "9876543210", "environment" to "1",
        "android_surl" to "https://localhost/s", "android_furl" to "https://localhost/f")), mock(PayUCheckoutProListener::class.java))!!

    @After fun stop() = server.close()

    private fun drawable(id: Int): Bitmap = AppCompatResources.getDrawable(activity, id)!!.toBitmap()

    private fun bank(code: String) = PaymentOption(bankName = code, paymentType = PaymentType.NB).apply { otherParams = hashMapOf("bankCode" to code) }

    private fun logo(path: String, updatedOn: Long) = bank("LOGO").apply { imageURL = server.url + path; imageUpdatedOn = updatedOn }

    /** Asks as a screen does and runs the main looper until the image arrives. */
    private fun image(option: PaymentOption, default: Int = DrawableIds.payu_visa): ImageDetails {
        var answer: ImageDetails? = null
        apiLayer.getImageForPaymentOption(ImageParam(option, false, default), object : OnFetchImageListener {
            override fun onImageGenerated(imageDetails: ImageDetails) { answer = imageDetails }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer ?: error("no image")
    }

    @Test fun aBankCodeGivesItsBundledIcon() {
        val icon = image(bank("HDFB"))
        assertEquals(DrawableType.Bitmap, icon.type)
        assertTrue((icon.image as Bitmap).sameAs(drawable(DrawableIds.payu_hdfc_bank)))
    }

    @Test fun aLogoUrlIsDownloadedFromThisMachine() {
        val logo = image(logo("/axis.png?size=32x20", 100L))
        assertEquals(DrawableType.Bitmap, logo.type)
        assertEquals(32 to 20, (logo.image as Bitmap).let { it.width to it.height })
        assertEquals(listOf("GET /axis.png?size=32x20"), server.requests)
    }

    @Test fun unknownCodeFailedDownloadAndStaleCache() {
        // an unknown code and a failed download (404) give the default drawable; a failure is not cached
        assertTrue((image(bank("NOSUCHBANK")).image as Bitmap).sameAs(drawable(DrawableIds.payu_visa)))
        assertTrue((image(logo("/gone.gif", 100L)).image as Bitmap).sameAs(drawable(DrawableIds.payu_visa)))
        image(logo("/gone.gif", 100L))
        assertEquals(2, server.requests.size)
        // the cache answers the same or an older updatedOn; a newer one is stale and downloads again
        image(logo("/hdfc.png?size=40x40", 120L))
        assertEquals(40, (image(logo("/hdfc.png?size=40x40", 100L)).image as Bitmap).width)
        assertEquals(3, server.requests.size)
        image(logo("/hdfc.png?size=40x40", 150L))
        assertEquals(4, server.requests.size)
    }
}
