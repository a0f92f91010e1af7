/*
 * Stores analytics event JSON in a private file named per analytics instance and initiator, with
 * an encrypted SharedPreferences buffer used while the file is busy or a file write fails. log
 * appends to the file on a background thread and then calls scheduleFlush, which restarts a Timer
 * that runs EventSendTask after analytics.timerDelay. The volatile writing and storing flags,
 * claimed inside synchronized blocks, keep one thread at a time on the file and on the buffer.
 * copyBufferToFile merges the buffer into the file and clears storing. An uncaught-exception
 * handler installed at construction moves buffered events into the file before passing the crash
 * to the previous handler.
 */
package com.payu.payuanalytics.analytics.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.payu.payuanalytics.analytics.model.BaseAnalytics
import com.payu.payuanalytics.analytics.utils.AnalyticsUtils2
import com.payu.payuanalytics.analytics.utils.EncryptionUtils
import com.payu.payuanalytics.analytics.utils.SharedPrefUtils
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EventBufferManager internal constructor(
    @JvmField val context: Context,
    @JvmField val analytics: BaseAnalytics
) {
    /**
     * Log tag used by scheduleFlush.
     */
    private val tag: String? = EventBufferManager::class.simpleName

    @Volatile
    @JvmField
    var writing = false

    /**
     * Guards the preference buffer the way writing guards the file; storeInBufferAsync and
     * copyBufferToFile both clear it.
     */
    @Volatile
    @JvmField
    var storing = false
    /**
     * Set true only between cancelling the old timer and creating the new one in scheduleFlush.
     */
    private var timerCancelled = false

    /**
     * Replaced on every scheduleFlush, and the old timer is cancelled, so events logged close
     * together postpone the send: with timerDelay 5000 and events at 0 ms and 3000 ms,
     * EventSendTask runs at about 8000 ms.
     */
    @JvmField
    var flushTimer: Timer? = null

    /**
     * Both names end in initiatorIdentifier, so configs with different initiators keep separate
     * buffers and files; fileName is also the SharedPreferences file that holds the buffer.
     */
    @JvmField
    val bufferKey = "analytics_buffer_key" + analytics.analyticsConfig.initiatorIdentifier
    @JvmField
    val fileName = analytics.analyticsFileName + analytics.analyticsConfig.initiatorIdentifier

    init {
        // The previous handler is captured before being replaced so that the crash still reaches
        // it afterwards.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Before the app dies, move the events held in the preference buffer into the events file
        Thread.setDefaultUncaughtExceptionHandler(fun(thread: Thread, ex: Throwable) {
            // Waits for any log write in progress, then claims the flag inside synchronized so
            // that only one thread takes it.
            while (writing) {
            }
            synchronized(this) {
                while (writing) {
                }
                writing = true
            }
            try {
                val eventsBuffer: String? = AnalyticsUtils2.loadEvents(context, fileName, bufferKey)
                if (eventsBuffer != null && eventsBuffer.isNotEmpty()) {
                    // Example: file [a] and buffer [b, c] give file [a, b, c]; an empty file is
                    // read as "[]".
                    val jsonArray = JSONArray(eventsBuffer.toString())
                    // the buffered events are added to those already in the file
                    val eventsArray = JSONArray(readFile(context, fileName).ifEmpty { "[]" })
                    for (i in 0 until jsonArray.length())
                        eventsArray.put(eventsArray.length(), jsonArray.getJSONObject(i))
                    context.openFileOutput(fileName, Context.MODE_PRIVATE).use { fos ->
                        fos.write(eventsArray.toString().toByteArray())
                    }
                    // commit writes synchronously, so the buffer key is gone before the previous
                    // handler runs.
                    deleteSharedPrefKeySync(context, fileName, bufferKey)
                }
            } catch (throwable: Throwable) {
                Log.e(
                    EventBufferManager::class.java.simpleName,
                    "init:Throwable: ${throwable.javaClass.simpleName} + ${throwable.localizedMessage}"
                )
            } finally {
                writing = false
            }
            handler?.uncaughtException(thread, ex)
        })
    }

    /**
     * Clears writing and schedules a flush when the buffer string is longer than one character, so
     * events kept from an earlier run get sent.
     */
    internal fun restoreBuffer() {
        writing = false

        val eventsBuffer: String? = AnalyticsUtils2.loadEvents(context, fileName, bufferKey)
        if (eventsBuffer != null && eventsBuffer.length > 1)
            scheduleFlush()
    }

    internal fun log(eventJson: String) {
        // While the file is held, the event goes straight to the buffer instead of waiting.
        if (writing) {
            storeInBufferAsync(eventJson)
        } else {
            val backgroundThread = Runnable {
                // Wait until no other write to the events file is in progress
                while (writing) {
                }
                synchronized(this) {
                    while (writing) {
                    }
                    writing = true
                }

                try {
                    // The event is parsed before the file is read; invalid JSON raises
                    // JSONException, which is only logged, so that event is neither written nor
                    // buffered.
                    val o = JSONObject(eventJson)
                    var events = readFile(context, fileName)

                    val jsonArray: JSONArray
                    // Example: an empty file gives [] and the write stores [o]; a file holding [a]
                    // gives [a, o].
                    if (events.equals("", ignoreCase = true))
                        jsonArray = JSONArray()
                    else
                        jsonArray = JSONArray(events)

                    var fos: FileOutputStream? = null
                    if (context != null)
                        fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)

                    jsonArray.put(jsonArray.length(), o)

                    fos?.write(jsonArray.toString().toByteArray())
                    fos?.close()
                } catch (e: IOException) {
                    Log.d(
                        EventBufferManager::class.java.simpleName,
                        "log:IOException" + e.localizedMessage
                    )
                    // Only an IOException sends the event to the buffer; other errors log and drop
                    // it.
                    storeInBufferAsync(eventJson)
                } catch (e: JSONException) {
                    Log.d(
                        EventBufferManager::class.java.simpleName,
                        "log:JSONException" + e.localizedMessage
                    )
                } catch (e: Throwable) {
                    Log.d(
                        EventBufferManager::class.java.simpleName,
                        "log:Throwable" + e.localizedMessage
                    )
                } finally {
                    // Whatever the outcome, the file is released and the flush timer restarts.
                    writing = false
                    scheduleFlush()
                }
            }
            val executor = Executors.newSingleThreadExecutor()
            executor.submit(backgroundThread)
        }
    }

    /**
     * Runs on a new thread that locks this manager and claims storing, then reads the buffer,
     * appends the event and writes it back encrypted; example: a null buffer becomes [e], and [a]
     * becomes [a, e].
     */
    fun storeInBufferAsync(eventJson: String) {
        val storeEventThread = Thread {
            synchronized(this) {
                try {
                    Log.d(EventBufferManager::class.java.simpleName, "if locked - $eventJson")
                    while (storing) {
                    }
                    storing = true

                    val eventsBuffer: String? = AnalyticsUtils2.loadEvents(context, fileName, bufferKey)

                    val jsonBuffer: JSONArray

                    if (eventsBuffer == null || eventsBuffer.equals("", ignoreCase = true))
                        jsonBuffer = JSONArray()
                    else
                        jsonBuffer = JSONArray(eventsBuffer.toString())

                    jsonBuffer.put(JSONObject(eventJson))
                    Log.d(EventBufferManager::class.java.simpleName, "saving in buffer - $jsonBuffer")
                    SharedPrefUtils.writeEncryptedPref(context, bufferKey, jsonBuffer.toString(), fileName)

                } catch (exception: Throwable) {
                    Log.d(
                        EventBufferManager::class.java.simpleName,
                        "storeinbuffer:Throwable" + exception.localizedMessage
                    )
                } finally {
                    // Released on every exit, so a failed buffer write does not block later ones.
                    storing = false
                }
            }
        }
        storeEventThread.start()
    }

    fun scheduleFlush() {
        if (flushTimer != null && !timerCancelled) {
            // Cancelling the old timer drops its pending EventSendTask, so only the newest
            // schedule fires.
            flushTimer?.cancel()
            flushTimer?.purge()
            timerCancelled = true
        }

        flushTimer = Timer()
        timerCancelled = false

        try  {
            // Timer.schedule throws on a negative delay; that error is only logged, and no send is
            // scheduled.
            flushTimer?.schedule(EventSendTask(this), analytics.timerDelay)
        }
        catch (e: Throwable){
            Log.d(tag, e.message.toString())
        }
    }

    /**
     * Appends each buffered object to a copy of the file array, rewrites the file, removes
     * bufferKey with apply (asynchronous), and returns the merged array; on any failure it returns
     * the file array it was given. Example: file [a] and buffer [b] return [a, b].
     */
    fun copyBufferToFile(file: JSONArray, buffer: JSONArray): JSONArray {
        var data = file
        var fos: FileOutputStream? = null
        try {
            val merged = JSONArray(data.toString())
            for (i in 0 until buffer.length())
                merged.put(buffer.getJSONObject(i))
            if (context != null) {
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)
            }
            fos?.write(merged.toString().toByteArray())
            if (context != null) {
                // Drop the buffered events now that they are in the file
                EncryptionUtils.getKeys(context)
                val editor: SharedPreferences.Editor? =
                    context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                editor?.remove(bufferKey)
                editor?.apply()
            }
            data = merged
        } catch (throwable: Throwable) {
            Log.d(
                EventBufferManager::class.java.simpleName,
                "copyBufferToFile:Throwable" + throwable.localizedMessage
            )
        } finally {
            try {
                fos?.close()
            } catch (ioException: IOException) {
                Log.d(
                    EventBufferManager::class.java.simpleName,
                    "copyBufferToFile:IOException" + ioException.localizedMessage
                )
            }

            // Cleared on success and failure alike.
            storing = false
        }
        return data
    }
    
    companion object {

        @Suppress("DEPRECATION")
        @JvmStatic
        fun readFile(context: Context?, fileName: String?): String {
            var data: String = ""
            try {
                val externalAbsoluteFile = File(context?.filesDir, fileName)
                var fis: FileInputStream? = null
                if (!externalAbsoluteFile.exists() && context != null) {
                    context.openFileOutput(fileName, Context.MODE_PRIVATE)
                }
                if (context != null)
                    fis = context.openFileInput(fileName)
                if (fis != null) {
                    data = fis.readBytes().toString(Charsets.UTF_8)
                    fis.close()
                }
            } catch (fileNotFoundException: FileNotFoundException) {
                Log.d(
                    EventBufferManager::class.java.simpleName,
                    "readFileInputStream:FileNotFoundException" + fileNotFoundException.localizedMessage
                )
            } catch (ioException: IOException) {
                Log.d(
                    EventBufferManager::class.java.simpleName,
                    "readFileInputStream:IOException" + ioException.localizedMessage
                )
            } catch (throwable: Throwable) {
                Log.d(
                    EventBufferManager::class.java.simpleName,
                    "readFileInputStream:Throwable" + throwable.localizedMessage
                )
            }
            // Returns an empty string for a null context, an empty file or any caught error, and
            // the raw UTF-8 text otherwise.
            return data
        }

        /**
         * Does nothing if fileName or key is null; commit blocks until the removal is written,
         * unlike the apply in copyBufferToFile.
         */
        fun deleteSharedPrefKeySync(context: Context, fileName: String?, key: String?) {
            if (fileName != null && key != null) {
                try {
                    val editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                    editor.remove(key)
                    editor.commit()
                } catch (throwable: Throwable) {
                    Log.e(
                        "PayUAnalyticsUtil",
                        "deleteSharedPrefKeySync failed:" + throwable.javaClass.simpleName + " + " + throwable.localizedMessage
                    )
                }
            }
        }
    }
}
