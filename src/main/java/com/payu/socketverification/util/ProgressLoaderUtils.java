/*
 * Static helper that makes a loader image visible and starts its animation when it has one; the
 * private constructor stops instantiation.
 */
package com.payu.socketverification.util;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public final class ProgressLoaderUtils {
    private ProgressLoaderUtils() {
    }

    /**
     * Shows the loader image and starts it when its drawable is animated.
     */
    public static void showLoader(ImageView loader, Activity activity) {
        // Either argument null is a silent no-op.
        if (loader == null || activity == null) return;
        loader.setVisibility(View.VISIBLE);
        Drawable drawable = loader.getDrawable();
        // A static drawable is only shown.
        if (drawable instanceof Animatable) ((Animatable) drawable).start();
    }
}
