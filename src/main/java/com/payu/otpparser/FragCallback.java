package com.payu.otpparser;

import android.content.Intent;

/**
 * Lets a fragment start the SMS consent screen itself, so that its result comes back to the
 * fragment's onActivityResult.
 */
public interface FragCallback {

    void onFragCallback(Intent intent, int requestCode);
}
