package com.payu.nfc.view

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

/**
 * A custom AnimationCallback that restarts the animation if it is configured to loop.
 *
 * This callback checks if the animation should loop and, if so, restarts the animated drawable.
 *
 * @property loop Boolean flag indicating if the animation should loop.
 * @param animated The AnimatedVectorDrawableCompat instance that is being animated.
 */
class AnimationEndCallback(private val loop: Boolean, private val animated: AnimatedVectorDrawableCompat) :
    Animatable2Compat.AnimationCallback() {

    /**
     * Called when the animation ends.
     *
     * If the animation is configured to loop, this method restarts the animation.
     *
     * @param drawable The drawable that is being animated.
     */
    override fun onAnimationEnd(drawable: Drawable?) {
        // The flag is fixed at construction. A looping drawable restarts from here each time it
        // ends, with no limit, while a non-looping one stops after one run.
        if (loop) {
            animated.start()
        }
    }
}
