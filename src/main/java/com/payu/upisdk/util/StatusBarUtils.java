/*
 * Colors an activity's status bar and switches its icons between dark and light to match. On API
 * 35 and later the window is drawn edge to edge, and the color comes from a tagged scrim view
 * pinned to the top of the content frame and sized by the status-bar inset. On older versions the
 * window's own status-bar color is set. Each branch picks the icon style from the luminance of the
 * opaque form of the color.
 */
package com.payu.upisdk.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class StatusBarUtils {

    /**
     * Looks the scrim up by its tag first, so calling this again reuses one view and only updates
     * its color and listener instead of stacking new views. The view starts 0 pixels high and gets
     * its height only from the insets listener below.
     */
    public static void addStatusBarScrim(Activity activity, @ColorInt int scrimColor) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View scrimView = contentView.findViewWithTag("statusBarScrimView");
        if (scrimView == null) {
            scrimView = new View(activity);
            scrimView.setTag("statusBarScrimView");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP
            );
            contentView.addView(scrimView, params);
        }
        scrimView.setBackgroundColor(scrimColor);
        // bringToFront makes the scrim the last child of the content frame, so it draws over the
        // activity's own layout.
        scrimView.bringToFront();
        // Sets the height to the top system-bar inset, so a 63 px status bar gives a 63 px scrim.
        // It re-lays out only when the height actually changed, and returns the insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(scrimView, (v, insets) -> {
            int statusBarHeight = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
            ).top;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp.height != statusBarHeight) {
                lp.height = statusBarHeight;
                v.setLayoutParams(lp);
            }
            return insets;
        });
        // Asks for a new insets pass so the listener runs now rather than on the next system
        // change.
        ViewCompat.requestApplyInsets(contentView);
    }

    /**
     * Sets the light-status-bar flag, which gives dark icons, when the composited color's
     * luminance is at least 0.5. For example, opaque white has luminance 1.0 and gets the flag.
     * 50% white (0x80FFFFFF) over black becomes a gray with luminance about 0.22, so the flag is
     * cleared and the icons stay light.
     */
    public static void setLightStatusBar(Activity activity, @ColorInt int color) {
        // Translucent colors are judged as drawn over black
        int appliedColor = Color.alpha(color) < 255
                ? ColorUtils.compositeColors(color, Color.BLACK)
                : color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Window window = activity.getWindow();
            // Edge-to-edge: the status bar color is drawn by a scrim view behind it
            WindowCompat.setDecorFitsSystemWindows(window, false);
            // The scrim gets the original color, alpha included; only the icon decision uses the
            // composited value.
            addStatusBarScrim(activity, color);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                android.view.WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController != null) {
                    // The mask limits the change to the light-status-bar bit, so other appearance
                    // bits already set on the window stay as they are.
                    insetsController.setSystemBarsAppearance(
                            ColorUtils.calculateLuminance(appliedColor) >= 0.5
                                    ? android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                                    : 0,
                            android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    );
                }
            } else {
                View decorView = window.getDecorView();
                // Reads the current flags so that the OR or AND-NOT below changes only the
                // light-status-bar bit and keeps the rest.
                int systemUiVisibility = decorView.getSystemUiVisibility();
                if (ColorUtils.calculateLuminance(appliedColor) >= 0.5) {
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(systemUiVisibility);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = activity.getWindow();
            // Below API 35 the window paints the bar itself, so no scrim view is added on this
            // path.
            window.setStatusBarColor(color);
            android.view.WindowInsetsController insetsController = window.getInsetsController();
            if (insetsController != null) {
                insetsController.setSystemBarsAppearance(
                        ColorUtils.calculateLuminance(appliedColor) >= 0.5
                                ? android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                                : 0,
                        android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                );
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
            // Turns off the system's own contrast handling for the status bar, so the color is
            // shown as given.
            window.setStatusBarContrastEnforced(false);
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (ColorUtils.calculateLuminance(appliedColor) >= 0.5) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(systemUiVisibility);
        } else {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (ColorUtils.calculateLuminance(appliedColor) >= 0.5) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }
}
