/*
 * Limits how often clicks are accepted, using one timestamp shared by every caller in the process.
 * isSafeOnClickListener returns false within interval milliseconds of the last accepted call, and
 * rejected calls do not move the timestamp.
 */
package com.payu.ui.model.utils

class MultipleClickHandler {
    companion object {
        private var elapsedLastClickTime = 0L
        fun isSafeOnClickListener(interval: Long = 1000): Boolean {
            if (System.currentTimeMillis() - elapsedLastClickTime < interval) {
                return false
            }

            elapsedLastClickTime = System.currentTimeMillis()
            return true
        }
    }
}
