/*
 * Holds the settings of one UPI payment as plain fields with getters and setters, and flattens
 * them into an Android Parcel so the payment screen can rebuild them. writeToParcel writes seven
 * strings, three ints and four booleans as bytes, and the Parcel constructor reads them back in
 * that same order. CREATOR is the entry point Android uses to reach that constructor.
 */
package com.payu.upisdk.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Everything one UPI payment needs: the post data and its payment type, the merchant key and
 * transaction id, the payment (post) and web service URLs, a specific UPI app, and the flow
 * options. It travels to the payment screen as a parcel; the custom progress view stays behind.
 */
public class UpiConfig implements Parcelable {

    /**
     * The seven strings are parcelled in this field order; a new field must be written and read at
     * the same position in both writeToParcel and the Parcel constructor.
     */
    private String payuPostData;
    private String paymentType;
    private String transactionID;
    private String merchantKey;
    private String packageNameForSpecificApp;
    private String postUrl;
    private String webServiceUrl;
    /**
     * Milliseconds to wait for the merchant's response after the collect page reports.
     */
    private int merchantResponseTimeout = 10000;
    private int gmsProviderUpdatedStatus;
    private int disableIntentSeamlessFailure;
    private boolean phonePeUserCacheEnabled;
    private boolean production;
    private boolean protectedScreen;
    private boolean genericIntent;
    /**
     * The transient modifier affects Java serialization only; the view stays out of the parcel
     * because writeToParcel skips it, so a UpiConfig rebuilt through CREATOR has this field null.
     */
    private transient View progressDialogCustomView;

    public UpiConfig() {
    }

    /**
     * Parcel keeps no field names, so a swapped pair of reads would silently put one value into
     * another field, for example the merchant key into the transaction id.
     */
    protected UpiConfig(Parcel in) {
        payuPostData = in.readString();
        paymentType = in.readString();
        transactionID = in.readString();
        merchantKey = in.readString();
        packageNameForSpecificApp = in.readString();
        postUrl = in.readString();
        webServiceUrl = in.readString();
        // The parcelled value replaces the 10000 default, so a sender that set 0 gets 0 here, not
        // 10000.
        merchantResponseTimeout = in.readInt();
        gmsProviderUpdatedStatus = in.readInt();
        disableIntentSeamlessFailure = in.readInt();
        // Each boolean comes back from one byte and any nonzero byte is true, so the 1 written for
        // production=true reads back as true and 0 reads back as false.
        phonePeUserCacheEnabled = in.readByte() != 0;
        production = in.readByte() != 0;
        protectedScreen = in.readByte() != 0;
        genericIntent = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payuPostData);
        dest.writeString(paymentType);
        dest.writeString(transactionID);
        dest.writeString(merchantKey);
        dest.writeString(packageNameForSpecificApp);
        dest.writeString(postUrl);
        dest.writeString(webServiceUrl);
        dest.writeInt(merchantResponseTimeout);
        dest.writeInt(gmsProviderUpdatedStatus);
        dest.writeInt(disableIntentSeamlessFailure);
        dest.writeByte((byte) (phonePeUserCacheEnabled ? 1 : 0));
        dest.writeByte((byte) (production ? 1 : 0));
        dest.writeByte((byte) (protectedScreen ? 1 : 0));
        dest.writeByte((byte) (genericIntent ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling, so renaming it
     * or making it non-static breaks reading a UpiConfig from an Intent or Bundle.
     */
    public static final Creator<UpiConfig> CREATOR = new Creator<UpiConfig>() {
        @Override
        public UpiConfig createFromParcel(Parcel in) {
            return new UpiConfig(in);
        }

        @Override
        public UpiConfig[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a parcel holds an array
            // of UpiConfig.
            return new UpiConfig[size];
        }
    };

    public String getPayuPostData() {
        return payuPostData;
    }

    public void setPayuPostData(String payuPostData) {
        this.payuPostData = payuPostData;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public String getPackageNameForSpecificApp() {
        return packageNameForSpecificApp;
    }

    public void setPackageNameForSpecificApp(String packageNameForSpecificApp) {
        this.packageNameForSpecificApp = packageNameForSpecificApp;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public String getWebServiceUrl() {
        return webServiceUrl;
    }

    public void setWebServiceUrl(String webServiceUrl) {
        this.webServiceUrl = webServiceUrl;
    }

    public int getMerchantResponseTimeout() {
        return merchantResponseTimeout;
    }

    public void setMerchantResponseTimeout(int merchantResponseTimeout) {
        this.merchantResponseTimeout = merchantResponseTimeout;
    }

    public void setGmsProviderUpdatedStatus(int gmsProviderUpdatedStatus) {
        this.gmsProviderUpdatedStatus = gmsProviderUpdatedStatus;
    }

    public void setDisableIntentSeamlessFailure(int disableIntentSeamlessFailure) {
        this.disableIntentSeamlessFailure = disableIntentSeamlessFailure;
    }

    public boolean isPhonePeUserCacheEnabled() {
        return phonePeUserCacheEnabled;
    }

    public void setPhonePeUserCacheEnabled(boolean phonePeUserCacheEnabled) {
        this.phonePeUserCacheEnabled = phonePeUserCacheEnabled;
    }

    public boolean isProduction() {
        return production;
    }

    public void setProduction(boolean production) {
        this.production = production;
    }

    /**
     * Whether the payment screen blocks screenshots and screen recording.
     */
    public boolean isProtectedScreen(Context context) {
        return protectedScreen;
    }

    public void setProtectedScreen(boolean protectedScreen) {
        this.protectedScreen = protectedScreen;
    }

    /**
     * Whether the seamless intent flow lets the system chooser pick the UPI app.
     */
    public boolean isGenericIntent() {
        return genericIntent;
    }

    public void setGenericIntent(boolean genericIntent) {
        this.genericIntent = genericIntent;
    }

    public View getProgressDialogCustomView() {
        return progressDialogCustomView;
    }

    public void setProgressDialogCustomView(View progressDialogCustomView) {
        this.progressDialogCustomView = progressDialogCustomView;
    }
}
