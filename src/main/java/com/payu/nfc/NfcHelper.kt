/*
 * Offers static NFC entry points for Kotlin and Java callers: checking whether an adapter exists
 * and is switched on, asking the user to enable it, and starting the card-reading activity with a
 * listener. loadSmartCardList downloads an ATR list in the background and parses it into
 * NfcConstants.multimap, mapping each normalized ATR to its description lines. The download
 * callback records its progress in the shared state field. isNfcReady reads that field, so
 * readiness depends on a finished download.
 */
package com.payu.nfc

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.provider.Settings
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.payu.nfc.interfaces.CardReadListener
import com.payu.nfc.tasks.SmartcardListDownloadTask
import com.payu.nfc.tasks.base.BackgroundTask
import com.payu.nfc.utils.NfcConstants
import com.payu.nfc.utils.ResultStatus
import com.payu.nfc.view.NFCActivity
import org.apache.commons.io.IOUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import org.apache.commons.lang3.StringUtils

object NfcHelper {

   /**
    * Starts as FAILED. In this file only the download callback writes it, so it stays FAILED until
    * loadSmartCardList runs and the download succeeds.
    */
   @JvmStatic
   var state = ResultStatus.FAILED

   /** Where loadSmartCardList downloads the ATR list from. */
   @JvmStatic
   var smartCardListUrl = "https://web-assets.example/sdkAssets/smartcard_list.txt"

    @JvmStatic
    fun requestNfcAccess(context: Context) {
        // Allow opens the NFC settings screen only when the adapter is missing or switched off.
        // The trailing empty lambda makes Don't Allow only close the dialog.
        NfcHelper.showPermissionDialog(
            context,
            title = "Allow NFC Access",
            message = "This app needs access to NFC to read card details.",
            onAllow = {
                if(! isNfcEnabled(context))
                {
                    val intent = Intent(Settings.ACTION_NFC_SETTINGS)
                    context.startActivity(intent)
                }
            }
        ) {}
    }

    @JvmStatic
    fun loadSmartCardList(context: Context) {
        val task = SmartcardListDownloadTask(context,
            object: SmartcardListDownloadTask.DownloadCallback {
                override fun onStart() {
                    state = ResultStatus.IN_PROGRESS
                }

                override fun onFailure(errorMessage: String) {
                    state = ResultStatus.FAILED
                }

                override fun onSuccess(tempFile: File) {
                    // SUCCESS is set before the file is parsed, so isNfcReady does not wait for
                    // the multimap to be filled.
                    state = ResultStatus.SUCCESS
                    val logger = NfcConstants.logger
                    var currentAtr: String? = null
                    // Counts every line read, skipped ones included, so the number in the error
                    // log is the 1-based line position in the file. Any line containing http is
                    // dropped by the check below, even an indented description line.
                    var i = 0
                    var fileInputStream: FileInputStream? = null
                    var inputStreamReader: InputStreamReader? = null
                    var bufferedReader: BufferedReader? = null
                    try {
                        fileInputStream = FileInputStream(tempFile)
                        inputStreamReader = InputStreamReader(fileInputStream, "UTF-8")
                        bufferedReader = BufferedReader(inputStreamReader)
                        var line: String? = null
                        while ((bufferedReader.readLine().also { line = it }) != null) {
                            i++
                            if (line!!.startsWith("#") || line!!.trim { it <= ' ' }.length == 0 || line!!.contains(
                                    "http"
                                )
                            ) {
                                // skip comments, blank lines and URLs
                                continue
                            }
                            // An indented line is a description of the most recent ATR line.
                            // Indented lines that come before the first ATR fail both tests and
                            // are logged.
                            if (line!!.startsWith("\t") && currentAtr != null) {
                                NfcConstants.multimap.put(
                                    currentAtr!!,
                                    line!!.replace("\t", "").trim { it <= ' ' })
                            } else if (line!!.startsWith("3")) {
                                // Normalizes the key: upper-cased with the default locale,
                                // whitespace removed, then a trailing 9000 stripped. For example,
                                // "3b 02 14 50 90 00" becomes 3B021450.
                                currentAtr = StringUtils.deleteWhitespace(line!!.uppercase(Locale.getDefault()))
                                    .replace(Regex("9000$"), "")
                            } else {
                                logger.error(
                                    "Encountered unexpected line in atr list: currentATR=" +
                                            currentAtr + " Line(" + i + ") = " + line
                                )
                            }
                        }
                    } catch (e: IOException) {
                        // A read failure leaves the callback as an unchecked exception, after the
                        // finally block has closed the readers.
                        throw RuntimeException(e)
                    } finally {
                        // Closes in reverse order of opening. closeQuietly accepts the nulls left
                        // by a failed open and ignores errors from close.
                        IOUtils.closeQuietly(bufferedReader)
                        IOUtils.closeQuietly(inputStreamReader)
                        IOUtils.closeQuietly(fileInputStream)
                    }
                }
            })

        // Start sequence: check the status, mark the task RUNNING, notify the listener, copy the
        // arguments, and finally submit the future to the task's own executor.
        val params = arrayOf(smartCardListUrl)
        val executor = task.executor
        // a task may only be started once, from the pending state
        if (task.status != BackgroundTask.TaskStatus.PENDING) {
            when (task.status) {
                BackgroundTask.TaskStatus.PENDING -> throw IllegalStateException("Task is already in pending state")
                BackgroundTask.TaskStatus.RUNNING -> throw IllegalStateException("Cannot execute task: the task is already running.")
                else -> throw IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)")
            }
        }
        // RUNNING is set before submission, so starting the same task a second time fails the
        // check above.
        task.status = BackgroundTask.TaskStatus.RUNNING
        // The listener's onStart, if one is set, runs on the calling thread before the download is
        // submitted.
        task.listener?.onStart()
        task.worker.args = params.copyOf()
        executor.execute(task.future)
    }

    @JvmStatic
    fun isNfcReady(context: Context): Boolean {
        // True only when the device has an NFC adapter and the last recorded download result is
        // SUCCESS. Whether NFC is switched on is not checked here.
        return NfcAdapter.getDefaultAdapter(context) != null && state == ResultStatus.SUCCESS
    }

    @JvmStatic
    fun isNfcEnabled(context: Context): Boolean {
        val nfcAdapter = NfcAdapter.getDefaultAdapter(context)
        // A device without NFC hardware has no default adapter, and that counts as not enabled.
        return nfcAdapter != null && nfcAdapter.isEnabled
    }

    @JvmStatic
    fun launchNfcActivity(context: Context?, listener: CardReadListener) {
        // A null context returns without storing the listener or opening anything.
        if(context == null) return
        NfcListenerHolder.listener = listener // Set the listener before launching
        val intent = Intent(context, NFCActivity::class.java)
        context.startActivity(intent)
    }


    fun showPermissionDialog(
        context: Context,
        title: String,
        message: String,
        onAllow: () -> Unit,
        onDeny: () -> Unit
    ) {
        // Inflated with no parent because the AlertDialog hosts the view itself.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.permission_dialog_layout, null)

        val dialogTitle = dialogView.findViewById<AppCompatTextView>(R.id.dialogTitle)
        val dialogMessage = dialogView.findViewById<AppCompatTextView>(R.id.dialogMessage)

        dialogTitle.text = title
        dialogMessage.text = message

        // Not cancelable, so the back key and outside touches do nothing. The user must pick Allow
        // or Don't Allow, and each button runs its callback and closes the dialog.
        AlertDialog.Builder(context, R.style.PermissionDialogTheme)
            .setView(dialogView)
            .setPositiveButton("Allow") { _, _ -> onAllow() }
            .setNegativeButton("Don't Allow") { _, _ -> onDeny() }
            .setCancelable(false)
            .create()
            .show()
    }
}
