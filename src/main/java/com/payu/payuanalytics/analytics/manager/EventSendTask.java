/*
 * Runs one flush of buffered analytics events on a Timer thread. It claims the manager's writing
 * flag, checks for an active network, merges the events read from the manager's file with those
 * held in encrypted preferences, and then either uploads the merged JSON array or, when nothing is
 * left, cancels the flush timer. The writing flag is shared with EventBufferManager: this task
 * clears it only when it is offline or the batch is empty, and the upload path leaves it set.
 * Parse and upload-setup errors are reported through the analytics listener's failure callback.
 */
package com.payu.payuanalytics.analytics.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.payu.payuanalytics.analytics.network.EventUploader;
import com.payu.payuanalytics.analytics.utils.AnalyticsUtils2;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.text.StringsKt;

import org.json.JSONArray;

public final class EventSendTask extends TimerTask {
    /**
     * Supplies every input the task uses: context, file name, buffer key, the writing and storing
     * flags, the flush timer and the analytics listener.
     */
    public final EventBufferManager eventSender;

    public EventSendTask(EventBufferManager eventBufferManager) {
        this.eventSender = eventBufferManager;
    }

    @Override
    public final void run() {
        EventBufferManager manager = this.eventSender;
        Log.d(EventBufferManager.class.getSimpleName(), "send events");
        // wait until no other send is running, then take the flag
        while (manager.writing) {
        }
        // The flag is checked again while holding the manager's monitor, so the check and the set
        // happen together and two tasks cannot both claim it.
        synchronized (manager) {
            while (manager.writing) {
            }
            manager.writing = true;
        }
        Context context = manager.context;
        // A null context, a missing connectivity service or no active connection all fall through
        // to the reset below, so an offline tick releases the flag and tries again on the next
        // tick.
        Object systemService = context != null ? context.getSystemService("connectivity") : null;
        ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager
                ? (ConnectivityManager) systemService : null;
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() && manager.context != null) {
                String events = "";
                try {
                    events = EventBufferManager.readFile(manager.context, manager.fileName);
                } finally {
                    // also runs with an empty batch when reading failed; that failure is rethrown afterwards
                    try {
                        JSONArray array;
                        // A null or empty file read gives an empty array, because the JSONArray
                        // constructor would throw on an empty string.
                        if (events != null && !StringsKt.equals(events, "", true)) {
                            array = new JSONArray(events);
                        } else {
                            array = new JSONArray();
                        }
                        String storedEvents = AnalyticsUtils2.loadEvents(manager.context, manager.fileName,
                                manager.bufferKey);
                        // Preference events are merged only when the stored string is longer than
                        // one character. For example, "[]" has length 2 and is merged, while null
                        // counts as length 0 and is skipped.
                        if ((storedEvents != null ? storedEvents.length() : 0) > 1) {
                            manager.storing = true;
                            String reloadedEvents = AnalyticsUtils2.loadEvents(manager.context, manager.fileName,
                                    manager.bufferKey);
                            // The merged array returned by the manager replaces the batch from the
                            // file. The preferences are read a second time here, so the merged
                            // events are the current ones, not the value checked above.
                            array = manager.copyBufferToFile(array,
                                    new JSONArray(reloadedEvents == null ? "" : reloadedEvents));
                        }
                        // After an upload, writing is left true. The uploader's callbacks reach
                        // the manager's listener, and the flag stays claimed until something there
                        // clears it.
                        if (array.length() > 0) {
                            Log.d(EventBufferManager.class.getSimpleName(), "uploading - " + array);
                            new EventUploader(manager.analytics, array.toString(), manager.analytics).send();
                        } else {
                            Log.d(EventBufferManager.class.getSimpleName(), "cancel timer");
                            Timer timer = manager.flushTimer;
                            if (timer != null) {
                                timer.cancel();
                            }
                            manager.writing = false;
                        }
                    } catch (Throwable e) {
                        Log.d(EventBufferManager.class.getSimpleName(),
                                "sendEventsToAnalyticsPortal:Throwable" + e.getLocalizedMessage());
                        manager.analytics.onEventsLoggedFailed();
                    }
                }
                // Skips the reset below, so the flag stays as the branches above set it.
                return;
            }
        }
        manager.writing = false;
    }
}
