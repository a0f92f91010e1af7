/*
 * Single-method callback that receives whether the PhonePe option should be shown.
 */
package com.payu.phonepe.callbacks;

public interface PhonePeIntentListener {

    void onResult(boolean shouldShow);
}
