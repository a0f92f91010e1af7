/*
 * Turns a chosen payment option into PayU post data and starts the matching payment screen or
 * flow. prepareCardPayment and prepareBeneficiaryPayment copy option details, the merchant hash
 * and, when standing-instruction params exist, SI params into the shared paymentParams, then call
 * makePayment. makePayment picks a post-data builder from the paymentType field and stores the
 * built request in payuConfig. It then runs the PPINTENT flow, opens OTP assist, or launches the
 * custom browser, and it reports build failures through uiListener.onError. makePayment reads the
 * public activity, paymentOption, toolbar and paymentType fields, so they need to hold current
 * values before it runs. getPostData and getPaymentSource are read-only helpers over the same
 * state.
 */
package com.payu.checkoutpro.models;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.BaseConfig;
import com.payu.base.models.CardBinInfo;
import com.payu.base.models.CardOption;
import com.payu.base.models.EMIOption;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.InternalConfig;
import com.payu.base.models.PayUBeneficiaryAccountType;
import com.payu.base.models.PayUBeneficiaryDetail;
import com.payu.base.models.PayUBeneficiaryVerificationMode;
import com.payu.base.models.PayUSIParams;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentType;
import com.payu.base.models.PayuBillingRule;
import com.payu.base.models.PayuToolbar;
import com.payu.base.models.UPIOption;
import com.payu.checkoutpro.layers.RalreRelApiLayer;
import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.checkoutpro.utils.ColorCodeUtils;
import com.payu.checkoutpro.utils.EnumSwitchMaps;
import com.payu.checkoutpro.utils.OtpAssistCheckoutCallback;
import com.payu.checkoutpro.utils.PaymentFlowHelper;
import com.payu.checkoutpro.utils.PaymentModeBuilder;
import com.payu.olamoney.utils.PayUOlaMoneyPaymentParams;
import com.payu.otpassist.PayUOtpAssist;
import com.payu.otpassist.PayUOtpAssistConfig;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PostData;
import com.payu.paymentparamhelper.siparams.BeneficiaryDetails;
import com.payu.paymentparamhelper.siparams.SIParams;
import com.payu.paymentparamhelper.siparams.SIParamsDetails;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public final class MakePaymentApi extends BasePaymentApi {

    /**
     * Supplies PayUPaymentParams (SI params, wealth products, the native OTP flag) and the
     * checkout-pro config used when launching flows.
     */
    public final RalreRelApiLayer apiLayer;
    public final PayUCheckoutProListener checkoutProListener;
    /**
     * Wraps this object so that every transaction callback it receives is posted to the main
     * looper and then forwarded to listener.
     */
    public final UiThreadListener uiListener;
    /**
     * Final receiver of callbacks relayed by uiListener; when it is null, UiThreadListener drops
     * those callbacks.
     */
    public final BaseTransactionListener listener;

    /**
     * Host activity passed to the intent, browser and OTP assist launches, and used to load the
     * merchant logo drawable.
     */
    public Activity activity;
    /**
     * Read only in the UPI_INTENT branch, for bank name, user agent and UPI app name.
     */
    public PaymentOption paymentOption;
    public PayuToolbar toolbar;

    public final String logTag;
    /**
     * Chooses the post-data builder in makePayment; a null value falls to the default "CC"
     * builder.
     */
    public PaymentType paymentType;

    /**
     * uiListener gets a Handler on the main looper, so forwarded callbacks run on the UI thread
     * whichever thread calls them.
     */
    public MakePaymentApi(PaymentParams paymentParams, BaseTransactionListener baseTransactionListener, RalreRelApiLayer ralreRelApiLayer, PayUCheckoutProListener checkoutProListener) {
        super(paymentParams);
        this.apiLayer = ralreRelApiLayer;
        this.checkoutProListener = checkoutProListener;
        this.logTag = "MakePaymentApiObject";
        this.uiListener = new UiThreadListener(new Handler(Looper.getMainLooper()), this);
        this.listener = baseTransactionListener;
    }

    /**
     * Creates a new SIParams on each call and copies billing amount, currency, interval, dates,
     * remarks, pre-auth and date across unchanged. Cycle and limit go through CheckoutUtils
     * converters, and the free-trial flag is set on both the outer params and the details.
     */
    public static SIParams buildSiParams(PayUSIParams payUSIParams) {
        SIParams sIParams = new SIParams();
        sIParams.setFreeTrial(payUSIParams.isFreeTrial());
        SIParamsDetails sIParamsDetails = new SIParamsDetails();
        sIParamsDetails.setAmount(payUSIParams.getBillingAmount());
        sIParamsDetails.setCurrency(payUSIParams.getBillingCurrency());
        sIParamsDetails.setCycle(CheckoutUtils.toSiBillingCycle(payUSIParams.getBillingCycle()));
        sIParamsDetails.setInterval(payUSIParams.getBillingInterval());
        sIParamsDetails.setStartDate(payUSIParams.getPaymentStartDate());
        sIParamsDetails.setEndDate(payUSIParams.getPaymentEndDate());
        sIParamsDetails.setRemarks(payUSIParams.getRemarks());
        sIParamsDetails.setLimit(CheckoutUtils.toSiBillingLimit(payUSIParams.getBillingLimit()));
        PayuBillingRule billingRule = payUSIParams.getBillingRule();
        // A null billing rule becomes -1 so ordinal() is never called on null. Slot value 1 maps
        // to EXACT and 2 to MAX; -1 or any other value leaves the rule null.
        int i = billingRule == null ? -1 : EnumSwitchMaps.$SwitchMap$com$payu$base$models$PayuBillingRule[billingRule.ordinal()];
        sIParamsDetails.setRule(i != 1 ? i != 2 ? null : com.payu.paymentparamhelper.siparams.enums.BillingRule.MAX : com.payu.paymentparamhelper.siparams.enums.BillingRule.EXACT);
        sIParamsDetails.setPreAuthTxn(payUSIParams.isPreAuthTxn());
        sIParamsDetails.setFreeTrial(payUSIParams.isFreeTrial());
        sIParamsDetails.setDate(payUSIParams.getBillingDate());
        sIParams.setDetails(sIParamsDetails);
        return sIParams;
    }

    /**
     * Overwrites the card fields of the shared paymentParams with this option's values, with
     * storeCard as 1 when the card should be saved and 0 otherwise. Returns whatever makePayment
     * returns, which can be null.
     */
    public final Fragment prepareCardPayment(CardOption option, String merchantHash) {
        boolean isNativeOTPEligible;
        paymentParams.setStoreCard(option.getShouldSaveCard() ? 1 : 0);
        paymentParams.setCardNumber(option.getCardNumber());
        paymentParams.setNameOnCard(option.getNameOnCard());
        paymentParams.setExpiryMonth(option.getExpiryMonth());
        paymentParams.setExpiryYear(option.getExpiryYear());
        paymentParams.setCvv(option.getCvv());
        paymentParams.setCardName(option.getCardAlias());
        paymentParams.setLookupId(option.getLookupId());
        paymentParams.setBankCode(option.getBankCode());
        // isNativeOTPEligible here is true only for an EMIOption whose PAN is non-empty; for any
        // other option setPanNumber is not called, so an earlier PAN value stays in place.
        if (((option instanceof EMIOption) ? (EMIOption) option : null) == null) {
            isNativeOTPEligible = false;
        } else {
            EMIOption option2 = option instanceof EMIOption ? (EMIOption) option : null;
            String panNumber = option2 != null ? option2.getPanNumber() : null;
            isNativeOTPEligible = !(panNumber == null || panNumber.length() == 0);
        }
        if (isNativeOTPEligible) {
            PaymentParams paymentParams = this.paymentParams;
            EMIOption option3 = option instanceof EMIOption ? (EMIOption) option : null;
            paymentParams.setPanNumber(option3 != null ? option3.getPanNumber() : null);
        }
        paymentParams.setHash(merchantHash);
        // Only this card path also copies the card type and category into the SI params; the
        // beneficiary path does not.
        PayUSIParams pParams = this.apiLayer.getPayUPaymentParams().getPayUSIParams();
        if (pParams != null) {
            SIParams sIParams = buildSiParams(pParams);
            sIParams.setCcCardType(pParams.getCcCardType());
            sIParams.setCcCategory(pParams.getCcCategory());
            this.paymentParams.setSiParams(sIParams);
        }
        return makePayment(option);
    }

    /**
     * The loader check uses the option's own payment type, while the builder switch below uses the
     * paymentType field, so the two can differ.
     */
    public final Fragment makePayment(PaymentOption option) {
        try {
            PostData postParamsBuilder;
            // The loader is skipped for UPI intent and for TEZ or PPINTENT bank codes, compared
            // ignoring case; every other path hides it again before launching or reporting an
            // error.
            if (option.getPaymentType() != PaymentType.UPI_INTENT && !StringsKt.equals(this.paymentParams.getBankCode(), "TEZ", true) && !StringsKt.equals(this.paymentParams.getBankCode(), "PPINTENT", true)) {
                UiThreadListener uiThreadListener = this.uiListener;
                if (uiThreadListener != null) {
                    uiThreadListener.showLoaderScreen(true);
                }
            }
            String str = this.logTag;
            Log.d(str, "PaymentType =" + this.paymentType);
            PaymentParams paymentParams = this.paymentParams;
            // Marked as a retry when InternalConfig reports a retry or any payment mode index
            // above 0 is selected; for example, selectedIndex 1 sets the flag even when isRetryTxn
            // is false.
            boolean isRetryPayment = InternalConfig.INSTANCE.isRetryTxn() || PaymentModeBuilder.selectedIndex > 0;
            paymentParams.setIsRetryPayment(isRetryPayment);
            PaymentType type = this.paymentType;
            // Case numbers come from PaymentTypeMap, 1 for NB through 11 for OPEN_LOOP_WALLET; a
            // null type gives -1 and an unmapped type gives 0, and both reach the default "CC"
            // builder.
            int typeIndex = type == null ? -1 : PaymentTypeMap.$SwitchMap$com$payu$base$models$PaymentType[type.ordinal()];
            switch (typeIndex) {
                case 1: // NB
                    postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "NB").getPaymentPostParams();
                    break;
                case 2: { // UPI_INTENT
                    PaymentOption selectedOption = this.paymentOption;
                    String bankName = selectedOption != null ? selectedOption.getBankName() : null;
                    // User agent and app name are copied only when the selected option has a
                    // non-empty bank name; the app name is null when that option is not a
                    // UPIOption.
                    if (bankName != null && bankName.length() != 0) {
                        this.paymentParams.setUserAgent(selectedOption != null ? selectedOption.getUserAgent() : null);
                        UPIOption uPIOption = selectedOption instanceof UPIOption ? (UPIOption) selectedOption : null;
                        this.paymentParams.setAppName(uPIOption != null ? uPIOption.getAppName() : null);
                    }
                    postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "INTENT").getPaymentPostParams();
                    break;
                }
                case 3: // NEFTRTGS
                    postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "NEFTRTGS").getPaymentPostParams();
                    break;
                case 4: // WALLET
                    // The Ola Money params builder is used only when the bank code is OLAM and its
                    // module class is present at runtime; otherwise the wallet goes through the
                    // generic "CASH" builder.
                    if (StringsKt.equals(this.paymentParams.getBankCode(), "OLAM", true) && CheckoutUtils.isClassAvailable(SdkModule.OLAMONEY.getClassName())) {
                        postParamsBuilder = new PayUOlaMoneyPaymentParams().getPaymentPostData(this.paymentParams);
                    } else {
                        postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "CASH").getPaymentPostParams();
                    }
                    break;
                case 5: // CARD
                    postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "CC").getPaymentPostParams();
                    break;
                case 6: { // UPI
                    if (StringsKt.equals(this.paymentParams.getBankCode(), "TEZ", true)) {
                        postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "TEZ").getPaymentPostParams();
                        break;
                    }
                    if (StringsKt.equals(this.paymentParams.getBankCode(), "TEZOMNI", true)) {
                        // Without a VPA, the TEZOMNI flow needs a 10-digit phone number
                        String vpa = this.paymentParams.getVpa();
                        // The phone must be exactly ten digits; with a VPA present, or a phone
                        // such as one with a leading plus sign, TEZOMNI falls through to the plain
                        // "upi" builder.
                        if ((vpa == null || StringsKt.isBlank(vpa)) && Pattern.compile("^\\d{10}$").matcher(this.paymentParams.getPhone()).matches()) {
                            postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "TEZOMNI").getPaymentPostParams();
                            break;
                        }
                    }
                    postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "upi").getPaymentPostParams();
                    break;
                }
                case 7: // EMI
                    // Within EMI, only the LAZYPAY bank code, compared ignoring case, switches to
                    // the "lazypay" builder.
                    if (StringsKt.equals(this.paymentParams.getBankCode(), "LAZYPAY", true)) {
                        postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "lazypay").getPaymentPostParams();
                    } else {
                        postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "EMI").getPaymentPostParams();
                    }
                    break;
                case 8: // SODEXO
                    postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "SODEXO").getPaymentPostParams();
                    break;
                case 9: // CLOSED_LOOP_WALLET
                    postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "clw").getPaymentPostParams();
                    break;
                case 10: // BNPL
                    postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "BNPL").getPaymentPostParams();
                    break;
                case 11: // OPEN_LOOP_WALLET
                    postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "olw").getPaymentPostParams();
                    break;
                default:
                    postParamsBuilder = new com.payu.paymentparamhelper.PaymentPostBuilder(this.paymentParams, "CC").getPaymentPostParams();
                    break;
            }
            // Code 0 is the builder's success signal; the result string then becomes the request
            // string, and payuConfig.getData() is what the later flows post.
            if (postParamsBuilder != null && postParamsBuilder.getCode() == 0) {
                this.payuConfig.setRequestString(postParamsBuilder.getResult());
                UiThreadListener uiThreadListener2 = this.uiListener;
                if (uiThreadListener2 != null) {
                    uiThreadListener2.showLoaderScreen(false);
                }
                String bankCode = this.paymentParams.getBankCode();
                // PPINTENT returns null without a fragment because its flow is started directly on
                // the main thread.
                if (StringsKt.equals(bankCode, "PPINTENT", true)) {
                    new PaymentFlowHelper().runPaymentOnMainThread(this.activity, this.uiListener, this.payuConfig.getData());
                    return null;
                }
                // SDK-less and secure webview flows always go through OTP assist
                boolean useOtpAssist = StringsKt.equals(bankCode, "PPSDKLES", false) || option.isSecureWebview();
                if (!useOtpAssist) {
                    CardBinInfo cardBinInfo = option.getCardBinInfo();
                    // Native OTP needs domestic card BIN info and enableNativeOTP set on the
                    // payment params; a missing CardBinInfo rules it out.
                    boolean isNativeOtpEligible = cardBinInfo != null && cardBinInfo.isDomestic() && this.apiLayer.getPayUPaymentParams().getEnableNativeOTP();
                    if (isNativeOtpEligible && !CollectionsKt.contains(ArraysKt.asList(new PaymentType[]{PaymentType.CARD, PaymentType.BNPL}), this.paymentType)) {
                        // Other payment types support native OTP only for these bank codes
                        isNativeOtpEligible = false;
                        // contains is a case-sensitive substring test, so any bank code that
                        // contains one of these values qualifies.
                        for (String supportedBankCode : new String[]{"HDFCCL", "ICICIC", "ZESTMON"}) {
                            if (StringsKt.contains(bankCode, supportedBankCode, false)) {
                                isNativeOtpEligible = true;
                                break;
                            }
                        }
                    }
                    // OTP assist is then chosen only with no SI params, a non-quick-pay
                    // transaction, an empty lookup id and the OTP assist module class present;
                    // failing any of these leads to the custom browser.
                    if (isNativeOtpEligible && this.paymentParams.getSiParams() == null && !option.isQuickPayTxn()) {
                        String lookupId = this.paymentParams.getLookupId();
                        useOtpAssist = (lookupId == null || lookupId.length() == 0) && CheckoutUtils.isClassAvailable(SdkModule.OTP_ASSIST.getClassName());
                    }
                }
                if (!useOtpAssist) {
                    // Default route: the custom browser receives the shared config, toolbar,
                    // checkout-pro config and the payment params built above.
                    return new PaymentFlowHelper().launchCustomBrowser(this.activity, option, this.uiListener, this.payuConfig, this.toolbar, this.apiLayer.getPayUCheckoutProConfig(), this.paymentParams);
                }
                PaymentFlowHelper paymentFlowHelper = new PaymentFlowHelper();
                Activity activity = this.activity;
                PayUCheckoutProConfig checkoutProConfig = this.apiLayer.getPayUCheckoutProConfig();
                // The callback gets the same helper, activity, option, config, toolbar and params
                // that the browser launch uses.
                OtpAssistCheckoutCallback callback = new OtpAssistCheckoutCallback(this.checkoutProListener, this.uiListener, paymentFlowHelper, activity, option, this.payuConfig, this.toolbar, checkoutProConfig, this.paymentParams);
                PayUOtpAssistConfig payUOtpAssistConfig = new PayUOtpAssistConfig();
                // The checkout-pro autoApprove setting drives whether OTP assist may submit
                // automatically.
                payUOtpAssistConfig.setShouldAllowAutoSubmit(checkoutProConfig.getAutoApprove());
                payUOtpAssistConfig.setPostData(this.payuConfig.getData());
                payUOtpAssistConfig.setShouldShowMerchantSummary(false);
                Number merchantLogo = checkoutProConfig.getMerchantLogo();
                // The merchant logo is a resource id resolved against the activity; when none is
                // set the logo stays null.
                payUOtpAssistConfig.setMerchantLogo(merchantLogo == null ? null : androidx.core.content.ContextCompat.getDrawable(activity, merchantLogo.intValue()));
                payUOtpAssistConfig.setWaitingTime((long) checkoutProConfig.getWaitingTime());
                payUOtpAssistConfig.setMerchantResponseTimeout((long) checkoutProConfig.getMerchantResponseTimeout());
                BaseApiLayer baseApiLayer = SdkUiInitializer.INSTANCE.getApiLayer();
                BaseConfig baseConfig = baseApiLayer != null ? baseApiLayer.getConfig() : null;
                String primaryColor = baseConfig != null ? baseConfig.getPrimaryColor() : null;
                // The configured primary color is applied only when it is non-empty and matches
                // COLOR_CODE_PATTERN; otherwise no primary color is set on the OTP assist config.
                if (primaryColor != null && primaryColor.length() != 0 && ColorCodeUtils.COLOR_CODE_PATTERN.matcher(primaryColor).matches()) {
                    payUOtpAssistConfig.setPrimaryColor(Color.parseColor(primaryColor));
                }
                payUOtpAssistConfig.setShouldShowSecureWebView(option.isSecureWebview());
                payUOtpAssistConfig.setSdkLessFlow(StringsKt.equals(this.paymentParams.getBankCode(), "PPSDKLES", false));
                // An environment value of 0 is treated as production.
                payUOtpAssistConfig.setProduction(this.payuConfig.getEnvironment() == 0);
                payUOtpAssistConfig.setProtectedScreen(checkoutProConfig.isProtectedScreen());
                return PayUOtpAssist.INSTANCE.openSeamless(activity, callback, payUOtpAssistConfig);
            }
            // Failure path: the error message is the builder's result text, or null when no
            // builder output exists. The loader hide and the error are both posted to the same
            // handler and run in that order.
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setErrorMessage(postParamsBuilder == null ? null : postParamsBuilder.getResult());
            UiThreadListener uiThreadListener3 = this.uiListener;
            if (uiThreadListener3 != null) {
                uiThreadListener3.showLoaderScreen(false);
            }
            UiThreadListener uiThreadListener4 = this.uiListener;
            if (uiThreadListener4 != null) {
                uiThreadListener4.onError(errorResponse);
            }
            return null;
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the original throwable unchanged, including checked exceptions,
            // without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Requires otherParams to be a HashMap holding a String under "bankCode". Otherwise it returns
     * null without touching paymentParams or calling makePayment.
     */
    public final Fragment prepareBeneficiaryPayment(PaymentOption option, String merchantHash) {
        Object otherParams = option.getOtherParams();
        HashMap map = otherParams instanceof HashMap ? (HashMap) otherParams : null;
        if (!(map == null || map.isEmpty()) && map.containsKey("bankCode")) {
            if ((map.get("bankCode") instanceof String ? (String) map.get("bankCode") : null) != null) {
                this.paymentParams.setBankCode(map.get("bankCode") instanceof String ? (String) map.get("bankCode") : null);
                this.paymentParams.setHash(merchantHash);
                PayUSIParams pParams = this.apiLayer.getPayUPaymentParams().getPayUSIParams();
                if (pParams != null) {
                    SIParams sIParams = buildSiParams(pParams);
                    PayUBeneficiaryDetail beneficiaryDetail = pParams.getBeneficiaryDetail();
                    String name = beneficiaryDetail == null ? null : beneficiaryDetail.getBeneficiaryName();
                    PayUBeneficiaryDetail beneficiaryDetail2 = pParams.getBeneficiaryDetail();
                    String accountNumber = beneficiaryDetail2 == null ? null : beneficiaryDetail2.getBeneficiaryAccountNumber();
                    PayUBeneficiaryDetail beneficiaryDetail3 = pParams.getBeneficiaryDetail();
                    String ifsc = beneficiaryDetail3 == null ? null : beneficiaryDetail3.getBeneficiaryIfsc();
                    PayUBeneficiaryDetail beneficiaryDetail4 = pParams.getBeneficiaryDetail();
                    PayUBeneficiaryAccountType beneficiaryAccountType = beneficiaryDetail4 == null ? null : beneficiaryDetail4.getBeneficiaryAccountType();
                    // Account type slot value 1 maps to CURRENT and 2 to SAVINGS; a missing
                    // beneficiary detail or type gives -1 and a null account type.
                    int i = beneficiaryAccountType != null ? EnumSwitchMaps.$SwitchMap$com$payu$base$models$PayUBeneficiaryAccountType[beneficiaryAccountType.ordinal()] : -1;
                    BeneficiaryDetails details = new BeneficiaryDetails(accountNumber, name, ifsc, i != 1 ? i != 2 ? null : com.payu.paymentparamhelper.siparams.enums.AccountType.SAVINGS : com.payu.paymentparamhelper.siparams.enums.AccountType.CURRENT);
                    PayUBeneficiaryDetail beneficiaryDetail5 = pParams.getBeneficiaryDetail();
                    PayUBeneficiaryVerificationMode verificationMode = beneficiaryDetail5 == null ? null : beneficiaryDetail5.getVerificationMode();
                    // The verification mode is sent as its payment API parameter, and only when
                    // one is set.
                    if (verificationMode != null) {
                        details.setVerificationMode(verificationMode.getPaymentApiParam());
                    }
                    sIParams.setBeneficiary(details);
                    this.paymentParams.setSiParams(sIParams);
                }
                return makePayment(option);
            }
        }
        return null;
    }

    /**
     * The fields of the payment that its hash covers, as post data for AssetConfig.buildHashRequest.
     */
    public final String getPostData() {
        // Pairs are emitted in this fixed order from key to udf5.
        PaymentParams p = this.paymentParams;
        String[][] fields = {{"key", p.getKey()}, {"txnid", p.getTxnId()}, {"amount", p.getAmount()},
                {"productinfo", p.getProductInfo()}, {"firstname", p.getFirstName()}, {"email", p.getEmail()},
                {"udf1", p.getUdf1()}, {"udf2", p.getUdf2()}, {"udf3", p.getUdf3()}, {"udf4", p.getUdf4()},
                {"udf5", p.getUdf5()}};
        StringBuilder postData = new StringBuilder();
        for (String[] field : fields) {
            // The separator goes only between pairs, so the string never starts with '&'.
            if (postData.length() > 0) postData.append('&');
            // Null values become empty and others are URI-encoded; for example firstname "A B"
            // with a null txnid yields "txnid=&" followed later by "firstname=A%20B".
            postData.append(field[0]).append('=').append(field[1] == null ? "" : Uri.encode(field[1]));
        }
        return postData.toString();
    }

    /**
     * Checks in priority order: non-empty wealth products, then SI params, then a non-empty user
     * account info list, else the plain source. For example, a payment with both wealth products
     * and SI params reports the wealth source.
     */
    public final String getPaymentSource() {
        PayUSIParams payUSIParams = this.apiLayer.getPayUPaymentParams().getPayUSIParams();
        Collection<?> payUWealthProducts = this.apiLayer.getPayUPaymentParams().getPayUWealthProducts();
        if (!(payUWealthProducts == null || payUWealthProducts.isEmpty())) {
            return "wealth_tech_payment_source";
        }
        if (payUSIParams != null) {
            return "si_payment_source";
        }
        Collection<?> userAccountInfoList = InternalConfig.INSTANCE.getUserAccountInfoList();
        return !(userAccountInfoList == null || userAccountInfoList.isEmpty()) ? "tpv_payment_source" : "payment_source";
    }

    // Rethrows checked exceptions from the SDK calls without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, which satisfies checked-exception
        // rules, while the erased cast lets the original object be thrown as is.
        throw (T) thrown;
    }
}
