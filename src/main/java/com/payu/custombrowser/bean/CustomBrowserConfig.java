/*
 * Carries one payment's settings as plain fields with getters and setters, built from a key and
 * transaction id and filled in by the host before launch. Parcelling writes the fields in one
 * fixed sequence, and the Parcel constructor reads them back in that sequence: fifteen strings,
 * the bank code list, nine booleans packed in one array, then four ints.
 * isProtectedScreen(Context) reads the host app's build type to override the stored
 * protectedScreen flag.
 */
package com.payu.custombrowser.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.List;

/**
 * What the custom browser needs for one payment: where to post and what, the merchant and payer,
 * and how the browser behaves. Passed to CBFragment and Bank under "cb_config"; the two views
 * (toolbar, progress) stay in this process and are not parcelled.
 */
public class CustomBrowserConfig implements Parcelable {
    private String merchantKey;
    private String transactionId;
    private String postURL;
    private String payuPostData;
    private String htmlData;
    private String merchantCheckoutActivityPath;
    private String merchantName;
    private String userCredential;
    private String firstName;
    private String phoneNumber;
    private String email;
    private String primaryColor;
    private String baseTextColor;
    private String toolbarTitle;
    private String packageNameForSpecificApp;
    private List<String> oneClickPayBankCodes;
    private boolean viewPortWideEnable;
    private boolean autoApprove;
    private boolean autoSelectOTP;
    private boolean production;
    private boolean merchantSMSPermission;
    /**
     * Defaults to true, unlike most booleans here. An object made with the public constructor
     * stays protected until setProtectedScreen(false), and even then only outside release builds.
     */
    private boolean protectedScreen = true;
    private boolean genericIntent;
    /**
     * Also true by default; the other seven flags start false.
     */
    private boolean actionBarPresent = true;
    private boolean enableSslDialog;
    /**
     * Kept as an int though its setter takes a boolean, so only 0 or 1 arrive through the setter.
     */
    private int disableBackButtonDialog;
    private int enableSurePay;
    /**
     * Default 10000 for objects built in code; a copy rebuilt from a Parcel takes the sender's
     * value instead.
     */
    private int merchantResponseTimeout = 10000;
    private int disableIntentSeamlessFailure;
    /**
     * Both views are held by reference and never parcelled. A copy rebuilt from a Parcel, such as
     * the one CBActivity gets from its intent extras, has null here and in
     * progressDialogCustomView.
     */
    private View toolBarView;
    private View progressDialogCustomView;

    /**
     * Every other string and the list start null, and booleans start false except the two
     * defaulted true. Ints start at 0 except the timeout.
     */
    public CustomBrowserConfig(String merchantKey, String transactionId) {
        this.merchantKey = merchantKey;
        this.transactionId = transactionId;
    }

    /**
     * Must mirror writeToParcel step for step. Reading one field out of place shifts every later
     * read, so a new field has to go at the same position in both methods.
     */
    protected CustomBrowserConfig(Parcel in) {
        merchantKey = in.readString();
        transactionId = in.readString();
        postURL = in.readString();
        payuPostData = in.readString();
        htmlData = in.readString();
        merchantCheckoutActivityPath = in.readString();
        merchantName = in.readString();
        userCredential = in.readString();
        firstName = in.readString();
        phoneNumber = in.readString();
        email = in.readString();
        primaryColor = in.readString();
        baseTextColor = in.readString();
        toolbarTitle = in.readString();
        packageNameForSpecificApp = in.readString();
        // A list written as null comes back null, not empty.
        oneClickPayBankCodes = in.createStringArrayList();
        // The length must equal the nine booleans written, or readBooleanArray fails. Indexes 0 to
        // 8 follow the order of the array built in writeToParcel.
        boolean[] flags = new boolean[9];
        in.readBooleanArray(flags);
        viewPortWideEnable = flags[0];
        autoApprove = flags[1];
        autoSelectOTP = flags[2];
        production = flags[3];
        merchantSMSPermission = flags[4];
        // Whatever the sender held replaces the true default.
        protectedScreen = flags[5];
        genericIntent = flags[6];
        actionBarPresent = flags[7];
        enableSslDialog = flags[8];
        // The four ints follow the flag array, in the same order they are written.
        disableBackButtonDialog = in.readInt();
        enableSurePay = in.readInt();
        merchantResponseTimeout = in.readInt();
        disableIntentSeamlessFailure = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantKey);
        dest.writeString(transactionId);
        dest.writeString(postURL);
        dest.writeString(payuPostData);
        dest.writeString(htmlData);
        dest.writeString(merchantCheckoutActivityPath);
        dest.writeString(merchantName);
        dest.writeString(userCredential);
        dest.writeString(firstName);
        dest.writeString(phoneNumber);
        dest.writeString(email);
        dest.writeString(primaryColor);
        dest.writeString(baseTextColor);
        dest.writeString(toolbarTitle);
        dest.writeString(packageNameForSpecificApp);
        dest.writeStringList(oneClickPayBankCodes);
        // Adding a flag means growing this array and the nine-element array in the Parcel
        // constructor together, keeping the same index.
        dest.writeBooleanArray(new boolean[]{viewPortWideEnable, autoApprove, autoSelectOTP, production,
                merchantSMSPermission, protectedScreen, genericIntent, actionBarPresent, enableSslDialog});
        dest.writeInt(disableBackButtonDialog);
        dest.writeInt(enableSurePay);
        dest.writeInt(merchantResponseTimeout);
        dest.writeInt(disableIntentSeamlessFailure);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR. Bundle and Intent use it to rebuild the
     * config through the Parcel constructor.
     */
    public static final Creator<CustomBrowserConfig> CREATOR = new Creator<CustomBrowserConfig>() {
        @Override
        public CustomBrowserConfig createFromParcel(Parcel in) {
            return new CustomBrowserConfig(in);
        }

        @Override
        public CustomBrowserConfig[] newArray(int size) {
            return new CustomBrowserConfig[size];
        }
    };

    /**
     * Release builds (BuildConfig.BUILD_TYPE "release", or no BuildConfig to read) are always
     * protected; the flag decides only in other builds.
     */
    public boolean isProtectedScreen(Context context) {
        try {
            // Loads packageName + ".BuildConfig" by reflection and reads its static BUILD_TYPE.
            // "debug" or a null value returns the stored flag. "release" skips the early return
            // and gives true. A missing class or field throws and also ends at true.
            Object buildType = Class.forName(context.getPackageName() + ".BuildConfig").getField("BUILD_TYPE").get(null);
            if (!"release".equals(buildType)) return protectedScreen;
        } catch (Exception e) {
            // no BuildConfig: counted as a release build
        }
        // Reached for release builds and for every exception above.
        return true;
    }

    public String getMerchantKey() { return merchantKey; }
    public void setMerchantKey(String merchantKey) { this.merchantKey = merchantKey; }
    /**
     * transactionId has no setter, so only the constructor or the parcel sets it.
     */
    public String getTransactionId() { return transactionId; }
    public String getPostURL() { return postURL; }
    public void setPostURL(String postURL) { this.postURL = postURL; }
    public String getPayuPostData() { return payuPostData; }
    public void setPayuPostData(String payuPostData) { this.payuPostData = payuPostData; }
    public String getHtmlData() { return htmlData; }
    public void setHtmlData(String htmlData) { this.htmlData = htmlData; }
    public String getMerchantCheckoutActivityPath() { return merchantCheckoutActivityPath; }
    public void setMerchantCheckoutActivityPath(String path) { this.merchantCheckoutActivityPath = path; }
    public String getMerchantName() { return merchantName; }
    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
    public String getUserCredential() { return userCredential; }
    public void setUserCredential(String userCredential) { this.userCredential = userCredential; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPrimaryColor() { return primaryColor; }
    public void setPrimaryColor(String primaryColor) { this.primaryColor = primaryColor; }
    public String getBaseTextColor() { return baseTextColor; }
    public void setBaseTextColor(String baseTextColor) { this.baseTextColor = baseTextColor; }
    public String getToolbarTitle() { return toolbarTitle; }
    public void setToolbarTitle(String toolbarTitle) { this.toolbarTitle = toolbarTitle; }
    public String getPackageNameForSpecificApp() { return packageNameForSpecificApp; }
    public void setPackageNameForSpecificApp(String packageName) { this.packageNameForSpecificApp = packageName; }
    public List<String> getOneClickPayBankCodes() { return oneClickPayBankCodes; }
    /**
     * Holds the caller's list itself, so later changes to that list show here until the config is
     * parcelled.
     */
    public void setOneClickPayBankCodes(List<String> codes) { this.oneClickPayBankCodes = codes; }
    public boolean getViewPortWideEnable() { return viewPortWideEnable; }
    public void setViewPortWideEnable(boolean viewPortWideEnable) { this.viewPortWideEnable = viewPortWideEnable; }
    public boolean isAutoApprove() { return autoApprove; }
    public void setAutoApprove(boolean autoApprove) { this.autoApprove = autoApprove; }
    public boolean isAutoSelectOTP() { return autoSelectOTP; }
    public void setAutoSelectOTP(boolean autoSelectOTP) { this.autoSelectOTP = autoSelectOTP; }
    public boolean isProduction() { return production; }
    public void setProduction(boolean production) { this.production = production; }
    public boolean getMerchantSMSPermission() { return merchantSMSPermission; }
    public void setMerchantSMSPermission(boolean permission) { this.merchantSMSPermission = permission; }
    /**
     * The raw flag, without the release-build override of the Context version.
     */
    public boolean isProtectedScreen() { return protectedScreen; }
    public void setProtectedScreen(boolean protectedScreen) { this.protectedScreen = protectedScreen; }
    public boolean getGenericIntent() { return genericIntent; }
    public void setGenericIntent(boolean genericIntent) { this.genericIntent = genericIntent; }
    public boolean isActionBarPresent() { return actionBarPresent; }
    public void setActionBarPresent(boolean actionBarPresent) { this.actionBarPresent = actionBarPresent; }
    public boolean getEnableSslDialog() { return enableSslDialog; }
    public void setEnableSslDialog(boolean enableSslDialog) { this.enableSslDialog = enableSslDialog; }
    /** 1 when back leaves at once, 0 when it asks first. */
    public int getDisableBackButtonDialog() { return disableBackButtonDialog; }
    /**
     * true stores 1 and false stores 0.
     */
    public void setDisableBackButtonDialog(boolean disable) { this.disableBackButtonDialog = disable ? 1 : 0; }
    /** More than 0 loads the page through PayUSurePayWebViewClient. */
    public int getEnableSurePay() { return enableSurePay; }
    /**
     * No range check: any int, negative included, is kept and parcelled as given.
     */
    public void setEnableSurePay(int enableSurePay) { this.enableSurePay = enableSurePay; }
    public int getMerchantResponseTimeout() { return merchantResponseTimeout; }
    /**
     * No check either; 0 or a negative value is kept as given.
     */
    public void setMerchantResponseTimeout(int timeout) { this.merchantResponseTimeout = timeout; }
    public int getDisableIntentSeamlessFailure() { return disableIntentSeamlessFailure; }
    public void setDisableIntentSeamlessFailure(int value) { this.disableIntentSeamlessFailure = value; }
    public View getToolBarView() { return toolBarView; }
    public void setToolBarView(View toolBarView) { this.toolBarView = toolBarView; }
    public View getProgressDialogCustomView() { return progressDialogCustomView; }
    /**
     * Like the toolbar view, held by reference and lost when parcelled.
     */
    public void setProgressDialogCustomView(View view) { this.progressDialogCustomView = view; }
}
