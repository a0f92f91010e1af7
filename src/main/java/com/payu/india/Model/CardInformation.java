/*
 * Carries one payment card's number, holder, expiry, CVV, issuer and type flags, along with
 * capability flags, fee strings and identifiers, and parcels all 25 fields. writeToParcel and the
 * Parcel constructor must list these fields in a single shared order. Flags typed as Boolean
 * travel through writeValue, so null survives the round trip. Primitive boolean flags travel as
 * one byte and are false when unset.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardInformation implements Parcelable {

    /**
     * @return card brand
     */
    public String getCardBrand() {
        return cardBrand;
    }

    private String cardBrand;

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    private String cardNumber;
    private String cardHolderName;
    private String expiryMonth;
    private String expiryYear;
    private String cvv;
    /**
     * These Boolean wrappers can hold null, which lets an unknown flag stay distinct from false.
     */
    private Boolean domesticCard;
    private Boolean creditCard;
    private Boolean commercialCard;
    private Boolean prepaidCard;
    private String bankName;
    private String cardType;
    private Boolean cardEnabled;

    /**
     * @return card holder name
     */
    public String getCardHolderName() {
        return cardHolderName;
    }

    /**
     * @return expiry month
     */
    public String getExpiryMonth() {
        return expiryMonth;
    }

    /**
     * @return bank name
     */
    public String getBankName() {
        return bankName;
    }

    /**
     * @return card type
     */
    public String getCardType() {
        return cardType;
    }

    /**
     * @return card enabled
     */
    public Boolean getCardEnabled() {
        return cardEnabled;
    }

    /**
     * @return domestic card
     */
    public Boolean getDomesticCard() {
        return domesticCard;
    }

    /**
     * @return card number
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * @return is emi eligible
     */
    public boolean isEmiEligible() {
        return emiEligible;
    }

    private boolean emiEligible;

    /**
     * The parameter is named validEmi, but it sets the emiEligible field.
     */
    public void setEmiEligible(boolean validEmi) {
        this.emiEligible = validEmi;
    }

    public CardInformation() {
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setPrepaidCard(Boolean prepaidCard) {
        this.prepaidCard = prepaidCard;
    }

    public void setCardEnabled(Boolean cardEnabled) {
        this.cardEnabled = cardEnabled;
    }

    public void setCommercialCard(Boolean commercialCard) {
        this.commercialCard = commercialCard;
    }

    public void setDomesticCard(Boolean domesticCard) {
        this.domesticCard = domesticCard;
    }

    public void setCreditCard(Boolean creditCard) {
        this.creditCard = creditCard;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    private String cardBin;

    public String getCardBin() {
        return cardBin;
    }

    public void setCardBin(String cardBin) {
        this.cardBin = cardBin;
    }

    private String cardCategory;

    public String getCardCategory() {
        return cardCategory;
    }

    public void setCardCategory(String cardCategory) {
        this.cardCategory = cardCategory;
    }

    /**
     * This and the other primitive boolean flags below default to false until a setter runs.
     */
    private boolean zeroRedirectSupported;

    public boolean isZeroRedirectSupported() {
        return zeroRedirectSupported;
    }

    public void setZeroRedirectSupported(boolean zeroRedirectSupported) {
        this.zeroRedirectSupported = zeroRedirectSupported;
    }

    private boolean otpOnTheFly;

    public boolean isOtpOnTheFly() {
        return otpOnTheFly;
    }

    public void setOtpOnTheFly(boolean otpOnTheFly) {
        this.otpOnTheFly = otpOnTheFly;
    }

    private boolean atmPinCard;

    public boolean isAtmPinCard() {
        return atmPinCard;
    }

    public void setAtmPinCard(boolean atmPinCard) {
        this.atmPinCard = atmPinCard;
    }

    private boolean siSupported;

    public boolean isSiSupported() {
        return siSupported;
    }

    public void setSiSupported(boolean siSupported) {
        this.siSupported = siSupported;
    }

    private String pgId;

    public String getPgId() {
        return pgId;
    }

    public void setPgId(String pgId) {
        this.pgId = pgId;
    }

    private String ibiboCode;

    public String getIbiboCode() {
        return ibiboCode;
    }

    public void setIbiboCode(String ibiboCode) {
        this.ibiboCode = ibiboCode;
    }

    private String convenienceFee;

    public String getConvenienceFee() {
        return convenienceFee;
    }

    public void setConvenienceFee(String convenienceFee) {
        this.convenienceFee = convenienceFee;
    }

    private String gst;

    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    private boolean binLevel;

    public boolean isBinLevel() {
        return binLevel;
    }

    public void setBinLevel(boolean binLevel) {
        this.binLevel = binLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All 25 fields are written here, and the Parcel constructor reads them back in exactly
        // this sequence. Moving one line shifts every later read, for example a string read where
        // a byte was written.
        dest.writeString(cardNumber);
        dest.writeString(cardHolderName);
        dest.writeString(expiryMonth);
        dest.writeString(expiryYear);
        dest.writeString(cvv);
        // These Boolean fields are written as values, so an unset (null) flag stays null.
        dest.writeValue(domesticCard);
        dest.writeValue(creditCard);
        dest.writeValue(commercialCard);
        dest.writeValue(prepaidCard);
        dest.writeString(bankName);
        dest.writeString(cardType);
        dest.writeString(cardBrand);
        // emiEligible is written after cardBrand.
        dest.writeByte(emiEligible ? (byte) 1 : (byte) 0);
        dest.writeValue(cardEnabled);
        dest.writeString(cardBin);
        dest.writeString(cardCategory);
        // These four primitive flags are each written as one byte; for example, true writes 1, and
        // the reader turns 1 into true through readByte() != 0.
        dest.writeByte(zeroRedirectSupported ? (byte) 1 : (byte) 0);
        dest.writeByte(otpOnTheFly ? (byte) 1 : (byte) 0);
        dest.writeByte(atmPinCard ? (byte) 1 : (byte) 0);
        dest.writeByte(siSupported ? (byte) 1 : (byte) 0);
        dest.writeString(pgId);
        dest.writeString(ibiboCode);
        dest.writeString(convenienceFee);
        dest.writeString(gst);
        // binLevel is the last value written and must stay the last value read.
        dest.writeByte(binLevel ? (byte) 1 : (byte) 0);
    }

    /**
     * cvv has no getter here; it is set and then carried through the parcel with the other
     * strings.
     */
    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public static final Parcelable.Creator<CardInformation> CREATOR = new Parcelable.Creator<CardInformation>() {
        @Override
        public CardInformation createFromParcel(Parcel source) {
            return new CardInformation(source);
        }

        @Override
        public CardInformation[] newArray(int size) {
            return new CardInformation[size];
        }
    };

    /**
     * Mirrors writeToParcel one value at a time, so each read's type and position must match its
     * write.
     */
    protected CardInformation(Parcel in) {
        this.cardNumber = in.readString();
        this.cardHolderName = in.readString();
        this.expiryMonth = in.readString();
        this.expiryYear = in.readString();
        this.cvv = in.readString();
        // readValue returns null where a null Boolean was written, and the cast keeps that null.
        this.domesticCard = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.creditCard = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.commercialCard = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.prepaidCard = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.bankName = in.readString();
        this.cardType = in.readString();
        this.cardBrand = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        this.emiEligible = in.readByte() != 0;
        this.cardEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.cardBin = in.readString();
        this.cardCategory = in.readString();
        this.zeroRedirectSupported = in.readByte() != 0;
        this.otpOnTheFly = in.readByte() != 0;
        this.atmPinCard = in.readByte() != 0;
        this.siSupported = in.readByte() != 0;
        this.pgId = in.readString();
        this.ibiboCode = in.readString();
        this.convenienceFee = in.readString();
        this.gst = in.readString();
        this.binLevel = in.readByte() != 0;
    }

}
