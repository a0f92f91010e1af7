package com.payu.upisdk.upiinterface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that asks its parents not to intercept its touch events, so it keeps scrolling
 * inside scrollable containers.
 */
public class TouchyWebView extends WebView {

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Called on every touch event, so ancestors such as scroll containers cannot take over the
        // gesture while it lasts.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
