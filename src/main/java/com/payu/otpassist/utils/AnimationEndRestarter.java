/*
 * Animation callback that restarts its stored animated vector drawable each time an animation
 * ends, so once registered on that drawable the animation loops endlessly.
 */
package com.payu.otpassist.utils;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnimationEndRestarter extends Animatable2Compat.AnimationCallback {

    @NotNull
    public final AnimatedVectorDrawableCompat animatedDrawable;

    public AnimationEndRestarter(@NotNull AnimatedVectorDrawableCompat animatedDrawable) {
        this.animatedDrawable = animatedDrawable;
    }

    @Override
    public void onAnimationEnd(@Nullable Drawable drawable) {
        this.animatedDrawable.start();
    }
}
