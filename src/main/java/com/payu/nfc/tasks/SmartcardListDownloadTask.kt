/*
 * Returns a smartcard list file from app-private storage, downloading it from the URL in the first
 * parameter only when no copy exists yet. The download runs on the BackgroundTask worker thread.
 * The resulting File, or null, reaches onPostExecute on the main looper, because this class passes
 * no looper to the base constructor. There it becomes one DownloadCallback call. A partial file is
 * deleted on cancel or error so that a later run does not take it for a finished copy.
 */
package com.payu.nfc.tasks

import android.content.Context
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.payu.nfc.tasks.base.BackgroundTask
import com.payu.nfc.utils.FileUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

class SmartcardListDownloadTask(val context: Context, val listener: DownloadCallback?) : BackgroundTask() {

    val logger2: Logger = LoggerFactory.getLogger(SmartcardListDownloadTask::class.java)

    /**
     * Holds the target path so that the cancel and catch paths can delete it. It stays null when
     * the cached file is returned or when params[0] is null.
     */
    var outputFile: File? = null

    interface DownloadCallback {
        fun onSuccess(file: File)
        fun onFailure(message: String)
        fun onStart()
    }

    override fun doInBackground3(vararg params: String?): File? {
        // File checking...
        val file = File(context.filesDir, "smartcard_list.txt")
        // An existing file is returned as is, with no check of its content or age, so onSuccess
        // fires without any network call.
        if (file.exists()) {
            return file
        }

        val urlString: String = params[0] ?: return null
        var openInput: InputStream? = null
        var openOutput: OutputStream? = null
        try {
            outputFile = File(context.filesDir, "smartcard_list.txt")
            val url = URL(urlString)
            val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection

            connection.connect()

            // File Download
            return if (connection.responseCode == 200) {
                val inputStream: InputStream = BufferedInputStream(connection.inputStream)
                openInput = inputStream
                val outputStream: OutputStream = FileOutputStream(outputFile)
                openOutput = outputStream
                val buffer = ByteArray(4096)
                var bytesRead: Int
                // Reads 4096 bytes at a time until read returns -1. Cancellation is checked only
                // after each chunk arrives, so a cancel takes effect at the next chunk.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    if (cancelled.get()) {
                        inputStream.close()
                        outputStream.close()
                        FileUtils.INSTANCE.deleteFile(outputFile)
                        return null // Download was cancelled
                    }
                    outputStream.write(buffer, 0, bytesRead)
                }
                outputStream.close()
                inputStream.close()

                outputFile

            } else {
                // No output stream has been opened on this path, so there is no partial file to
                // delete.
                logger2.debug("Server returned HTTP " + connection.responseCode + ": " + connection.responseMessage)
                null
            }
        } catch (e: Exception) {
            logger2.debug("Error: ${e.message}")
            runCatching { openInput?.close() }
            runCatching { openOutput?.close() }
            FileUtils.INSTANCE.deleteFile(outputFile)
            return null
        }
    }

    override fun onPostExecute(result: Any?) {
        val file = result as File?
        status = TaskStatus.FINISHED
        // A null result from any cause, such as a cancel, a non-200 reply or an exception, leads
        // to the same fixed failure message.
        if (file != null && listener != null) {
            logger2.debug( "File downloaded successfully..")
            listener.onSuccess(file)
        } else {
            logger2.debug( "File download failed...")
            listener?.onFailure( "File download failed...")
        }
    }

}
