/*
 * Carries one payment's values as plain mutable fields, each with a getter and setter and no
 * checks or defaults of its own; all validation happens when PaymentPostBuilder reads them. Most
 * fields are strings posted as given under a gateway field name, the int fields act as flags or
 * type numbers, and the nested objects and lists are written as JSON by the builder. Setters store
 * the reference they are given, so a list changed after it is set changes what is posted.
 */
package com.payu.paymentparamhelper;

import java.util.ArrayList;

import com.payu.paymentparamhelper.siparams.SIParams;

/**
 * What one payment carries: the merchant's transaction fields and the fields of the chosen payment
 * mode. PaymentPostBuilder turns it into the form posted to the gateway.
 */
public class PaymentParams {
    /**
     * Mandatory for the form together with txnId, amount, productInfo, firstName, email, surl,
     * furl and hash; any of them null or whitespace-only stops the build.
     */
    private String key;
    private String txnId;
    /**
     * Kept as text but must parse as a number of at least 0: "0" and "99.5" are accepted, "-5" and
     * "abc" are not.
     */
    private String amount;
    private String productInfo;
    /**
     * Optional, unlike firstName; posted as lastname only when non-blank.
     */
    private String firstName;
    private String lastName;
    private String email;
    /**
     * surl and furl are mandatory and posted as given; the builder does not check that they are
     * URLs.
     */
    private String surl;
    private String furl;
    /**
     * Posted exactly as set; nothing in the builder computes or checks it beyond being non-blank.
     */
    private String hash;
    /**
     * The five udf fields are optional and posted under their own names when non-blank.
     */
    private String udf1;
    private String udf2;
    private String udf3;
    private String udf4;
    private String udf5;
    /**
     * Phone through zipCode are optional contact fields; zipCode is posted as zipcode.
     */
    private String phone;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    private String zipCode;
    /**
     * Posted as lookupId in every mode when non-blank.
     */
    private String lookupId;
    /**
     * Read only when cardToken is blank: spaces are removed, then 12 to 19 digits passing the Luhn
     * check are required, so "4111 1111 1111 1111" is accepted.
     */
    private String cardNumber;
    /**
     * Posted as ccvv when non-blank on both card paths; no length or digit check is made.
     */
    private String cvv;
    /**
     * Must parse to a whole number from 1 to 12 for a new card, so "07" and "7.0" both qualify,
     * but the text is posted as set.
     */
    private String expiryMonth;
    /**
     * Must parse to a positive whole number for a new card; with a token it is only posted when
     * non-blank.
     */
    private String expiryYear;
    /**
     * Posted as ccname for a new card only.
     */
    private String nameOnCard;
    /**
     * Posted as card_name only when storeCard is 1 on the new-card path.
     */
    private String cardName;
    /**
     * Posted as user_credentials in every mode when non-blank.
     */
    private String userCredentials;
    /**
     * When non-blank, the card paths (CC, DC, EMI and SODEXO without a source id) post it as
     * store_card_token and skip the number and expiry checks.
     */
    private String cardToken;
    /**
     * Posted as offer_key.
     */
    private String offerKey;
    private String cardBin;
    /**
     * Posted as subvention_amount in EMI mode only.
     */
    private String subventionAmount;
    /**
     * Posted as notifyurl.
     */
    private String notifyURL;
    /**
     * Posted as splitRequest exactly as set.
     */
    private String splitPaymentDetails;
    /**
     * Top-level beneficiary_account_number and beneficiary_ifsc; the SI beneficiary in siParams is
     * sent separately as beneficiaryDetail JSON.
     */
    private String beneficiaryAccountNumber;
    private String ifscCode;
    /**
     * Becomes bankcode for CC, DC, EMI, NB, CASH, BNPL, CLW and OLW, and is required for all of
     * these but CC and DC, which fall back to "CC"; the other modes post their own fixed code and
     * ignore this.
     */
    private String bankCode;
    private String subventionEligibility;
    /**
     * Posted as twid_customer_hash in every mode.
     */
    private String twidCustomerHash;
    /**
     * A non-blank id makes SODEXO mode post it as SodexoSourceId with no card; blank means the
     * card path.
     */
    private String sodexoSourceId;
    /**
     * Posted as walletUrn in CASH and CLW modes only.
     */
    private String walletUrn;
    private String category;
    /**
     * Posted as user_token in OLW mode only; a non-blank token in olwParams replaces it.
     */
    private String userToken;
    /**
     * Required only in UPI mode; TEZ and TEZOMNI post it when non-blank, and other modes ignore
     * it.
     */
    private String vpa;
    /**
     * Posted as payment_code.
     */
    private String paymentCode;
    private String cardHash;
    private String cardMask;
    /**
     * Posted as additional_charges; the percentage variant below goes out as
     * percentage_additional_charges.
     */
    private String additionalCharges;
    private String percentageAdditionalCharges;
    private String skuCartDetails;
    /**
     * The two webhook fields go out as partner_webhook_success and partner_webhook_failure.
     */
    private String partnerWebhookSuccess;
    private String partnerWebhookFailure;
    private String userAgent;
    /**
     * Posted as upiAppName in INTENT mode only.
     */
    private String appName;
    private String panNumber;
    /**
     * Posted as loadAmount in every mode when non-blank.
     */
    private String loadAmount;
    /**
     * Posted as sdk_platform.
     */
    private String sdkPlatformData;
    private String pgAppVersion;
    private String networkToken;
    private String loggedInPhoneNumber;
    private String requestData;
    /**
     * Only the value 1 counts: it posts store_card for a new card; 0 or any other number posts
     * nothing.
     */
    private int storeCard;
    /**
     * Only 1 posts store_card, and only on the SODEXO card path without a source id.
     */
    private int saveSodexoCard;
    /**
     * Posted as card_token_type with a card token, except when 0, which is left out.
     */
    private int cardTokenType;
    private boolean isRetryPayment;
    /**
     * When set, si is posted as its own value or "1" if blank, with optional si_details, card type
     * and category, free_trial and beneficiary JSON.
     */
    private SIParams siParams;
    /**
     * Each product becomes one entry of a JSON array posted as products; a null or empty list
     * posts nothing.
     */
    private ArrayList<Products> productsList;
    private String outletId;
    /**
     * Posted as device_details; device_type is posted as 1 separately.
     */
    private String deviceDetails;
    /**
     * requestUUID and combinationUUID go out under the same names when non-blank.
     */
    private String requestUUID;
    private String combinationUUID;
    /**
     * Posted as one JSON array string, for example ["u1","u2"], when the list has at least one
     * entry.
     */
    private ArrayList<String> chargeUUIDs;
    /**
     * Written as JSON under si_convenience_fee in any mode; a JSON error stops the build.
     */
    private SiConvenienceFeeData siConvenienceFeeData;
    /**
     * Read only in OLW mode, where its non-blank otp, token, mpin and device id are posted as otp,
     * user_token, mpin and device_id.
     */
    private OlwParams olwParams;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getFurl() {
        return furl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUdf1() {
        return udf1;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public String getUdf2() {
        return udf2;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public String getUdf3() {
        return udf3;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public String getUdf4() {
        return udf4;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public String getUdf5() {
        return udf5;
    }

    public void setUdf5(String udf5) {
        this.udf5 = udf5;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getLookupId() {
        return lookupId;
    }

    public void setLookupId(String lookupId) {
        this.lookupId = lookupId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(String userCredentials) {
        this.userCredentials = userCredentials;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getOfferKey() {
        return offerKey;
    }

    public void setOfferKey(String offerKey) {
        this.offerKey = offerKey;
    }

    public String getCardBin() {
        return cardBin;
    }

    public void setCardBin(String cardBin) {
        this.cardBin = cardBin;
    }

    public String getSubventionAmount() {
        return subventionAmount;
    }

    public void setSubventionAmount(String subventionAmount) {
        this.subventionAmount = subventionAmount;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    public String getSplitPaymentDetails() {
        return splitPaymentDetails;
    }

    public void setSplitPaymentDetails(String splitPaymentDetails) {
        this.splitPaymentDetails = splitPaymentDetails;
    }

    public String getBeneficiaryAccountNumber() {
        return beneficiaryAccountNumber;
    }

    public void setBeneficiaryAccountNumber(String beneficiaryAccountNumber) {
        this.beneficiaryAccountNumber = beneficiaryAccountNumber;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getSubventionEligibility() {
        return subventionEligibility;
    }

    public void setSubventionEligibility(String subventionEligibility) {
        this.subventionEligibility = subventionEligibility;
    }

    public String getTwidCustomerHash() {
        return twidCustomerHash;
    }

    public void setTwidCustomerHash(String twidCustomerHash) {
        this.twidCustomerHash = twidCustomerHash;
    }

    public String getSodexoSourceId() {
        return sodexoSourceId;
    }

    public void setSodexoSourceId(String sodexoSourceId) {
        this.sodexoSourceId = sodexoSourceId;
    }

    public String getWalletUrn() {
        return walletUrn;
    }

    public void setWalletUrn(String walletUrn) {
        this.walletUrn = walletUrn;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getVpa() {
        return vpa;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getCardHash() {
        return cardHash;
    }

    public void setCardHash(String cardHash) {
        this.cardHash = cardHash;
    }

    public String getCardMask() {
        return cardMask;
    }

    public void setCardMask(String cardMask) {
        this.cardMask = cardMask;
    }

    public String getAdditionalCharges() {
        return additionalCharges;
    }

    public void setAdditionalCharges(String additionalCharges) {
        this.additionalCharges = additionalCharges;
    }

    public String getPercentageAdditionalCharges() {
        return percentageAdditionalCharges;
    }

    public void setPercentageAdditionalCharges(String percentageAdditionalCharges) {
        this.percentageAdditionalCharges = percentageAdditionalCharges;
    }

    public String getSkuCartDetails() {
        return skuCartDetails;
    }

    public void setSkuCartDetails(String skuCartDetails) {
        this.skuCartDetails = skuCartDetails;
    }

    public String getPartnerWebhookSuccess() {
        return partnerWebhookSuccess;
    }

    public void setPartnerWebhookSuccess(String partnerWebhookSuccess) {
        this.partnerWebhookSuccess = partnerWebhookSuccess;
    }

    public String getPartnerWebhookFailure() {
        return partnerWebhookFailure;
    }

    public void setPartnerWebhookFailure(String partnerWebhookFailure) {
        this.partnerWebhookFailure = partnerWebhookFailure;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public String getLoadAmount() {
        return loadAmount;
    }

    public void setLoadAmount(String loadAmount) {
        this.loadAmount = loadAmount;
    }

    public String getSdkPlatformData() {
        return sdkPlatformData;
    }

    public void setSdkPlatformData(String sdkPlatformData) {
        this.sdkPlatformData = sdkPlatformData;
    }

    public String getPgAppVersion() {
        return pgAppVersion;
    }

    public void setPgAppVersion(String pgAppVersion) {
        this.pgAppVersion = pgAppVersion;
    }

    public String getNetworkToken() {
        return networkToken;
    }

    public void setNetworkToken(String networkToken) {
        this.networkToken = networkToken;
    }

    public String getLoggedInPhoneNumber() {
        return loggedInPhoneNumber;
    }

    public void setLoggedInPhoneNumber(String loggedInPhoneNumber) {
        this.loggedInPhoneNumber = loggedInPhoneNumber;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public int getStoreCard() {
        return storeCard;
    }

    public void setStoreCard(int storeCard) {
        this.storeCard = storeCard;
    }

    public int getSaveSodexoCard() {
        return saveSodexoCard;
    }

    public void setSaveSodexoCard(int saveSodexoCard) {
        this.saveSodexoCard = saveSodexoCard;
    }

    public int getCardTokenType() {
        return cardTokenType;
    }

    public void setCardTokenType(int cardTokenType) {
        this.cardTokenType = cardTokenType;
    }

    public boolean isRetryPayment() {
        return isRetryPayment;
    }

    public void setIsRetryPayment(boolean isRetryPayment) {
        this.isRetryPayment = isRetryPayment;
    }

    public SIParams getSiParams() {
        return siParams;
    }

    public void setSiParams(SIParams siParams) {
        this.siParams = siParams;
    }

    public ArrayList<Products> getProductsList() {
        return productsList;
    }

    public void setProductsList(ArrayList<Products> productsList) {
        this.productsList = productsList;
    }

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public String getDeviceDetails() {
        return deviceDetails;
    }

    public void setDeviceDetails(String deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public String getRequestUUID() {
        return requestUUID;
    }

    public void setRequestUUID(String requestUUID) {
        this.requestUUID = requestUUID;
    }

    public String getCombinationUUID() {
        return combinationUUID;
    }

    public void setCombinationUUID(String combinationUUID) {
        this.combinationUUID = combinationUUID;
    }

    public ArrayList<String> getChargeUUIDs() {
        return chargeUUIDs;
    }

    public void setChargeUUIDs(ArrayList<String> chargeUUIDs) {
        this.chargeUUIDs = chargeUUIDs;
    }

    public SiConvenienceFeeData getSiConvenienceFeeData() {
        return siConvenienceFeeData;
    }

    public void setSiConvenienceFeeData(SiConvenienceFeeData siConvenienceFeeData) {
        this.siConvenienceFeeData = siConvenienceFeeData;
    }

    public OlwParams getOlwParams() {
        return olwParams;
    }

    public void setOlwParams(OlwParams olwParams) {
        this.olwParams = olwParams;
    }
}
