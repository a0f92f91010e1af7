/*
 * Implements PayUScannerListener and keeps the Activity passed to its constructor in a public
 * final field, adding no method bodies.
 */
package com.payu.ui;

import android.app.Activity;

import com.payu.ppiscanner.interfaces.PayUScannerListener;

public final class ScannerActivityListener implements PayUScannerListener {

    public final Activity activity;

    public ScannerActivityListener(Activity activity) {
        this.activity = activity;
    }
}
