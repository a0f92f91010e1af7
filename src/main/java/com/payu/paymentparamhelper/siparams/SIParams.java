/*
 * Bundles mandate settings (a beneficiary, a SIParamsDetails schedule, merchant and redirect
 * strings, card type and category, and the enabled, free-trial and si values) with getters,
 * setters and an Android Parcel round trip. writeToParcel and the Parcel constructor must handle
 * the eleven fields in the same order. The two nested objects go out through writeParcelable and
 * come back through readParcelable with their own class loaders.
 */
package com.payu.paymentparamhelper.siparams;

import android.os.Parcel;
import android.os.Parcelable;

public class SIParams implements Parcelable {

    public static final Creator<SIParams> CREATOR = new Creator<SIParams>() {
        @Override
        public SIParams createFromParcel(Parcel parcel) {
            return new SIParams(parcel);
        }

        @Override
        public SIParams[] newArray(int i) {
            return new SIParams[i];
        }
    };
    public String mandateId = null;
    public BeneficiaryDetails beneficiary;
    public String merchantId;
    public String redirectUrl;
    public boolean enabled;
    /**
     * Defaults to "1" only for the no-arg constructor; the Parcel constructor replaces it with
     * whatever string was written, null included.
     */
    public String apiVersion = "1";
    public SIParamsDetails details;
    public String ccCardType;
    public String ccCategory;
    public boolean freeTrial;
    public String si;

    public SIParams() {
    }

    public String getMandateId() {
        return mandateId;
    }

    public BeneficiaryDetails getBeneficiary() {
        return beneficiary;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public SIParamsDetails getDetails() {
        return details;
    }

    public void setBeneficiary(BeneficiaryDetails beneficiary) {
        this.beneficiary = beneficiary;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setDetails(SIParamsDetails details) {
        this.details = details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mandateId);
        dest.writeString(apiVersion);
        // Booleans travel as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        // A null details or beneficiary is written as a null marker, so readParcelable returns
        // null for it.
        dest.writeParcelable(details, flags);
        dest.writeParcelable(beneficiary, flags);
        dest.writeString(merchantId);
        dest.writeString(redirectUrl);
        dest.writeString(ccCardType);
        dest.writeString(ccCategory);
        dest.writeByte((byte) (freeTrial ? 1 : 0));
        dest.writeString(si);
    }

    public SIParams(Parcel in) {
        mandateId = in.readString();
        apiVersion = in.readString();
        enabled = in.readByte() != 0;
        // The class loader lets the nested type recorded by writeParcelable be found; details is
        // read before beneficiary to mirror the write order.
        details = in.readParcelable(SIParamsDetails.class.getClassLoader());
        beneficiary = in.readParcelable(BeneficiaryDetails.class.getClassLoader());
        merchantId = in.readString();
        redirectUrl = in.readString();
        ccCardType = in.readString();
        ccCategory = in.readString();
        // This freeTrial is kept apart from the one inside details, and each is parcelled by its
        // own class.
        freeTrial = in.readByte() != 0;
        si = in.readString();
    }

    public String getCcCardType() {
        return ccCardType;
    }

    public void setCcCardType(String ccCardType) {
        this.ccCardType = ccCardType;
    }

    public String getCcCategory() {
        return ccCategory;
    }

    public void setCcCategory(String ccCategory) {
        this.ccCategory = ccCategory;
    }

    public boolean isFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    public String getSi() {
        return si;
    }

    public void setSi(String si) {
        this.si = si;
    }
}
