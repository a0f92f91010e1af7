package com.payu.socketverification.interfaces;

import android.app.Activity;

/**
 * The lifecycle of the activity that waits for the socket result.
 */
public interface ActivityCallbacks {
    void onActivityCreated(Activity activity, PayUSocketEventListener eventListener);

    void onActivityPaused(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
