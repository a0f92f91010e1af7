package com.payu.custombrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.payu.custombrowser.bean.CustomBrowserConfig;
import com.payu.custombrowser.bean.CustomBrowserSingleton;

/** The custom browser's entry: in the host's own screen, or in CBActivity. */
public class CustomBrowser {

    /** The browser as a fragment for the host to show; results go to callback. */
    public Fragment addSeamlessCustomBrowser(CustomBrowserConfig config, PayUCustomBrowserCallback callback, Activity activity) {
        CustomBrowserSingleton.SINGLETON.setPayuCustomBrowserCallback(callback);
        // A UPI payment is the UPI SDK's: its fragment (or the payment app it starts) in place of the browser
        if (com.payu.custombrowser.wrapper.UpiPaymentHandOver.isUpiPayment(config)) {
            return new com.payu.custombrowser.wrapper.UpiPaymentHandOver().makeSeamlessPayment(config, callback, activity);
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("cb_config", config);
        return CBFragment.newInstance(arguments);
    }

    /** The browser in a screen of its own. */
    public void addCustomBrowser(Activity activity, CustomBrowserConfig config, PayUCustomBrowserCallback callback) {
        CustomBrowserSingleton.SINGLETON.setPayuCustomBrowserCallback(callback);
        activity.startActivity(new Intent(activity, CBActivity.class).putExtra("cb_config", config));
    }
}
