/*
 * Reads a contactless payment card through NFC reader mode and reports either its number with
 * expiry month and year, or an error, to NfcListenerHolder.listener, while showing an animated
 * status. A 25 s timer and the tag callback race for the tagHandled flag. Only the winner shows a
 * result and schedules a finish 2 s later, so each activity instance reports at most once. Card
 * parsing happens inside onTagDiscovered, and every UI update from there goes through
 * runOnUiThread.
 */
package com.payu.nfc.view

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.payu.nfc.NfcListenerHolder
import com.payu.nfc.NfcSession
import com.payu.nfc.ResourceDrawables
import com.payu.nfc.ResourceIds
import com.payu.nfc.ResourceLayouts
import com.payu.nfc.ResourceStrings
import com.github.devnied.emvnfccard.iso7816emv.impl.DefaultTerminalImpl
import com.github.devnied.emvnfccard.parser.EmvTemplate
import com.payu.nfc.model.CardInfo
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class NFCActivity : AppCompatActivity(), NfcAdapter.ReaderCallback {

    private var nfcAdapter: NfcAdapter? = null
    /**
     * Shared by onCreate, which posts the timeout, and onDestroy, which removes it.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())
    private val timeoutRunnable = Runnable { onTimeout(this) }
    /**
     * Set by whichever of onTagDiscovered and onTimeout runs first. compareAndSet makes the other
     * one return at once, so a tap after the timeout, or a timeout after a tap, does nothing.
     */
    private val tagHandled = AtomicBoolean(false)

    companion object {
        /**
         * Once the listener is cleared, a later success or error report reaches no caller. An
         * example is a report made after finish.
         */
        private fun finishActivity(activity: NFCActivity) {
            NfcListenerHolder.listener = null
            activity.finish()
        }

        private fun showSuccess(activity: NFCActivity, cardInfo: CardInfo) {
            activity.showStatus(
                ResourceDrawables.payu_nfc_success,
                false,
                ResourceDrawables.payu_nfc_reading_success_icon,
                ResourceStrings.payu_read_success_text
            )

            NfcListenerHolder.listener?.onCardRead(cardInfo)
        }

        private fun showErrorState(activity: NFCActivity) {
            val errorMessage = activity.getString(ResourceStrings.payu_read_error_text)

            activity.showStatus(
                ResourceDrawables.payu_nfc_error,
                false,
                ResourceDrawables.payu_nfc_reading_error_icon,
                ResourceStrings.payu_read_error_text
            )

            // The error code is always 0, and the message is the same localized text that is shown
            // on screen.
            NfcListenerHolder.listener?.onReadError(0, errorMessage)
        }

        /**
         * This runs 25 s after onCreate unless a card was tapped first, then finishes 2 s later.
         */
        private fun onTimeout(activity: NFCActivity) {
            if (!activity.tagHandled.compareAndSet(false, true)) return
            activity.notifyReadFailed()
            activity.scheduleFinish()
        }
    }

    fun scheduleFinish() {
        // A new main-looper Handler is used here, so the removeCallbacks call in onDestroy does
        // not cancel this delayed finish.
        Handler(Looper.getMainLooper()).postDelayed({ finishActivity(this) }, 2000)
    }

    fun notifyReadFailed() {
        runOnUiThread { NFCActivity.showErrorState(this) }
    }

    /**
     * stringId is passed to setImageResource on the overlap image, so callers give a drawable
     * there, while raw names the animated vector. When shouldLoop is true, AnimationEndCallback
     * restarts the animation each time it ends. If create returns null, the image is cleared and
     * no animation starts.
     */
    fun showStatus(raw: Int, shouldLoop: Boolean, stringId: Int, textId: Int) {
        val cardRead = findViewById<AppCompatImageView>(ResourceIds.card_read_image)
        findViewById<AppCompatTextView>(ResourceIds.text_card).text = getString(textId)
        val cardOverlapImage = findViewById<AppCompatImageView>(ResourceIds.card_overlap_image)
        cardOverlapImage.setImageResource(stringId)
        val animatedVectorDrawableCompat1 = AnimatedVectorDrawableCompat.create(this, raw)
        cardRead.setImageDrawable(animatedVectorDrawableCompat1)
        animatedVectorDrawableCompat1?.registerAnimationCallback(AnimationEndCallback(shouldLoop, animatedVectorDrawableCompat1))

        animatedVectorDrawableCompat1?.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        nfcAdapter = NfcAdapter.getDefaultAdapter(this)

        setContentView(ResourceLayouts.activity_nfc)

        showStatus(
            ResourceDrawables.payu_nfc_reading_started,
            true,
            ResourceDrawables.payu_nfc_reading_icon,
            ResourceStrings.payu_read
        )

        // The timeout is posted after setContentView, so the error views that onTimeout updates
        // already exist when it runs.
        timeoutHandler.postDelayed(timeoutRunnable, 25000)
    }

    override fun onDestroy() {
        timeoutHandler.removeCallbacks(timeoutRunnable)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // On a device with no NFC adapter, reader mode is never enabled, so only the timeout can
        // end the screen, and it always ends with an error.
        if (nfcAdapter != null) {
            Log.d("mNfcAdapter is: ", nfcAdapter.toString())
            val options = Bundle()
            // Asks the platform to check every 250 ms that the tag is still in the field.
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250)

            // Enable ReaderMode for all types of card and disable platform sounds
            nfcAdapter?.enableReaderMode(
                this, this,
                NfcAdapter.FLAG_READER_NFC_A or
                        NfcAdapter.FLAG_READER_NFC_B or
                        NfcAdapter.FLAG_READER_NFC_F or
                        NfcAdapter.FLAG_READER_NFC_V or
                        NfcAdapter.FLAG_READER_NFC_BARCODE or
                        NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
                options
            )

        }
    }

    override fun onTagDiscovered(tag: Tag?) {
        if (!tagHandled.compareAndSet(false, true)) return
        timeoutHandler.removeCallbacks(timeoutRunnable)
        var connectedTag: IsoDep? = null
        try {
            // IsoDep.get returns null for tags without ISO-DEP, such as NFC-F or NFC-V tags that
            // reader mode also accepts. The connect call then throws, and the catch reports an
            // error.
            val isoDep = IsoDep.get(tag)
            connectedTag = isoDep
            isoDep.connect()
            // Initialize NfcCardService
            val nfcCardService = NfcSession().apply {
                this.isoDep = isoDep
            }

            val config = EmvTemplate.Config().apply {
                contactLess = true
                readAllAids = true
                readTransactions = true
                removeDefaultParsers = false
                readAt = true
            }

            val emvTransceiver = DefaultTerminalImpl()
            val cardParser = EmvTemplate.Builder().setProvider(nfcCardService).setTerminal(emvTransceiver)
                .setConfig(config).build().readEmvCard()

            // Extract and format card details
            val cardNumber = cardParser.cardNumber
            // The track 2 expiry date falls back to the track 1 one. If both are null, format
            // throws and the read fails.
            val applicationDate = cardParser.track2?.expireDate ?: cardParser.track1?.expireDate

            // For an expiry in March 2027 this gives "032027", which is split into month "03" and
            // year "2027".
            val formattedDate = SimpleDateFormat("MMyyyy", Locale.getDefault()).format(applicationDate)
            val month = formattedDate.substring(0, 2)
            val year = formattedDate.substring(2, 6)

            val cardInfo = CardInfo(cardNumber, month, year)

            // Show success if data is valid, otherwise show error
            if (cardInfo.pan.isNotEmpty() && cardInfo.month.isNotEmpty() && cardInfo.year.isNotEmpty()) {
                runOnUiThread {
                    NFCActivity.showSuccess(this, cardInfo)
                }
            } else {
                notifyReadFailed()
            }
        } catch (exception: Exception) {
            // Handle any exceptions during NFC reading
            Log.d("NFC READING FAILED", exception.toString())
            notifyReadFailed()
        } finally {
            // Closing is tried on every path, with close errors ignored, before the finish is
            // scheduled.
            runCatching { connectedTag?.close() }
        }

        // Finish after showing success or error
        scheduleFinish()
    }

}
