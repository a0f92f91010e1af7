/*
 * Sends one analytics event to CleverTap through the analytics library's factory. The caller's map
 * is enriched in place with device details, amount, transaction ID and merchant key, nested under
 * evtData, and wrapped with the event name, an identity and a type before being serialised as
 * JSON.
 */
package com.payu.custombrowser.analytics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.payu.custombrowser.Bank;
import com.payu.custombrowser.util.BrowserUtils;
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory;
import com.payu.payuanalytics.analytics.model.AnalyticsConfig;
import com.payu.payuanalytics.analytics.model.AnalyticsType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventLogger {

    /**
     * Reads Settings.Secure.ANDROID_ID, the platform's per-device identifier string.
     */
    private String getAndroidId(Context sContext) {
        return Settings.Secure.getString(sContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public void logEvent(Context context,
                         String eventName,
                         Map eventData,
                         String amountString) {
        Map<String, Object> mainEventData = new HashMap<>();
        mainEventData.put("evtName", eventName);
        // These entries are written into the caller's map, so it must be mutable and keeps them
        // after the call.
        eventData.put("Device", "Android");
        eventData.put("Device id",
                getAndroidId(context));
        eventData.put("Device name",
                Build.MANUFACTURER + " " + Build.MODEL);
        eventData.put("Device version",
                Build.VERSION.RELEASE);
        eventData.put("SDK version", "7.16.7");
        eventData.put("Amount",
                amountString);
        eventData.put("Transaction identifier", Bank.transactionID);
        eventData.put("Merchant Identifier", Bank.keyAnalytics);
        mainEventData.put("evtData", eventData);
        // Identity is the transaction ID followed by the merchant key; if either static value is
        // null the placeholder no_txnid is used.
        if (Bank.transactionID != null && Bank.keyAnalytics != null)
        mainEventData.put("identity", Bank.transactionID + Bank.keyAnalytics);
        else
            mainEventData.put("identity", "no_txnid");
        mainEventData.put("type", "event");
        AnalyticsConfig mAnalyticsConfig = new AnalyticsConfig();
        // The account ID and pass code are each rebuilt by joining three parts from BrowserUtils
        // with hyphens.
        mAnalyticsConfig.setInitiatorIdentifier("com.payu.custombrowser" + AnalyticsType.CLEVERTAP.name());
        //Clevertap Config
        //Clevertap Account ID
        mAnalyticsConfig.setCtAccountId(BrowserUtils.
                getCtAccountIdParts().get(0) + "-" + BrowserUtils.getCtAccountIdParts().get(1) +
                "-" + BrowserUtils.getCtAccountIdParts().get(2));
        //Clevertap pass code
        mAnalyticsConfig.setCtPassCode(BrowserUtils.
                getCtPassCodeParts().get(0) + "-" + BrowserUtils.getCtPassCodeParts().get(1) +
                "-" + BrowserUtils.getCtPassCodeParts().get(2));

        // A new factory and config are created per call, and the JSON string goes to the CLEVERTAP
        // logger.
        new AnalyticsFactory(
                context, mAnalyticsConfig).getAnalyticsClass(AnalyticsType.CLEVERTAP)
                .log(new JSONObject(mainEventData).toString());
    }
}
