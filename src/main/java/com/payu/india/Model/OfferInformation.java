/*
 * Holds one offer's data as 31 fields set one by one, and moves it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same fields in the same order:
 * eleven strings, three doubles, status, the nce flag, the category, five more flags, four nested
 * Parcelable objects and five lists of PaymentOptionOfferinfo. A Parcel carries no field names, so
 * each read takes whatever the matching write put at that position; adding, removing or reordering
 * a field on one side shifts every later value.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * What every offer carries, whether fetched or validated: its key, texts, validity, limits, discount
 * and where it applies.
 */
public class OfferInformation implements Parcelable {

    private String offerKey;
    private String type;
    private String offerType;
    private String title;
    private String description;
    private String validFrom;
    private String validTo;
    private String tnc;
    private String tncLink;
    private String discountType;
    /**
     * Kept as text, not a number; any arithmetic on it needs parsing by the reader, and a
     * malformed value is stored without complaint.
     */
    private String offerPercentage;
    /**
     * The three amounts are doubles that read 0.0 while unset, so 0 cannot be told apart from not
     * given; doubles also hold decimal amounts only approximately.
     */
    private double maxDiscountPerTxn;
    private double maxTxnAmount;
    private double minTxnAmount;
    private String status;
    /**
     * Primitive flags read false while unset, so an absent flag and an explicit false look the
     * same.
     */
    private boolean nce;
    private String offerCategory;
    private boolean skuOffer;
    private boolean allPaymentMethodsAvailable;
    private boolean disallowTransactionInvalidOffer;
    private boolean toDisplay;
    private boolean userVerificationRequired;
    /**
     * The four nested objects stay null until set and are parcelled as whole Parcelable values,
     * null included.
     */
    private OfferUserDetail userDetail;
    private DiscountDetailsofOffers discountDetailsOfOffers;
    private CardsOfferInfo cardsOfferInfo;
    private EmiOfferInfo emiOfferInfo;
    /**
     * Offer lists per payment method; each stays null until set, and getters hand back the stored
     * list itself, so caller changes show here.
     */
    private ArrayList<PaymentOptionOfferinfo> netBankingOffers;
    private ArrayList<PaymentOptionOfferinfo> upiOffers;
    private ArrayList<PaymentOptionOfferinfo> walletOffers;
    private ArrayList<PaymentOptionOfferinfo> bnplOffers;
    private ArrayList<PaymentOptionOfferinfo> clwOffers;

    public OfferInformation() {
    }

    public String getOfferKey() {
        return offerKey;
    }

    public void setOfferKey(String offerKey) {
        this.offerKey = offerKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public String getTncLink() {
        return tncLink;
    }

    public void setTncLink(String tncLink) {
        this.tncLink = tncLink;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getOfferPercentage() {
        return offerPercentage;
    }

    public void setOfferPercentage(String offerPercentage) {
        this.offerPercentage = offerPercentage;
    }

    public double getMaxDiscountPerTxn() {
        return maxDiscountPerTxn;
    }

    public void setMaxDiscountPerTxn(double maxDiscountPerTxn) {
        this.maxDiscountPerTxn = maxDiscountPerTxn;
    }

    public double getMaxTxnAmount() {
        return maxTxnAmount;
    }

    public void setMaxTxnAmount(double maxTxnAmount) {
        this.maxTxnAmount = maxTxnAmount;
    }

    public double getMinTxnAmount() {
        return minTxnAmount;
    }

    public void setMinTxnAmount(double minTxnAmount) {
        this.minTxnAmount = minTxnAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isNce() {
        return nce;
    }

    public void setNce(boolean nce) {
        this.nce = nce;
    }

    public String getOfferCategory() {
        return offerCategory;
    }

    public void setOfferCategory(String offerCategory) {
        this.offerCategory = offerCategory;
    }

    public boolean isSkuOffer() {
        return skuOffer;
    }

    public void setSkuOffer(boolean skuOffer) {
        this.skuOffer = skuOffer;
    }

    public boolean isAllPaymentMethodsAvailable() {
        return allPaymentMethodsAvailable;
    }

    public void setAllPaymentMethodsAvailable(boolean allPaymentMethodsAvailable) {
        this.allPaymentMethodsAvailable = allPaymentMethodsAvailable;
    }

    public boolean isDisallowTransactionInvalidOffer() {
        return disallowTransactionInvalidOffer;
    }

    public void setDisallowTransactionInvalidOffer(boolean disallowTransactionInvalidOffer) {
        this.disallowTransactionInvalidOffer = disallowTransactionInvalidOffer;
    }

    public boolean isToDisplay() {
        return toDisplay;
    }

    public void setToDisplay(boolean toDisplay) {
        this.toDisplay = toDisplay;
    }

    public boolean isUserVerificationRequired() {
        return userVerificationRequired;
    }

    public void setUserVerificationRequired(boolean userVerificationRequired) {
        this.userVerificationRequired = userVerificationRequired;
    }

    public OfferUserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(OfferUserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public DiscountDetailsofOffers getDiscountDetailsOfOffers() {
        return discountDetailsOfOffers;
    }

    public void setDiscountDetailsOfOffers(DiscountDetailsofOffers discountDetailsOfOffers) {
        this.discountDetailsOfOffers = discountDetailsOfOffers;
    }

    public CardsOfferInfo getCardsOfferInfo() {
        return cardsOfferInfo;
    }

    public void setCardsOfferInfo(CardsOfferInfo cardsOfferInfo) {
        this.cardsOfferInfo = cardsOfferInfo;
    }

    public EmiOfferInfo getEmiOfferInfo() {
        return emiOfferInfo;
    }

    public void setEmiOfferInfo(EmiOfferInfo emiOfferInfo) {
        this.emiOfferInfo = emiOfferInfo;
    }

    public ArrayList<PaymentOptionOfferinfo> getNetBankingOffers() {
        return netBankingOffers;
    }

    public void setNetBankingOffers(ArrayList<PaymentOptionOfferinfo> netBankingOffers) {
        this.netBankingOffers = netBankingOffers;
    }

    public ArrayList<PaymentOptionOfferinfo> getUpiOffers() {
        return upiOffers;
    }

    public void setUpiOffers(ArrayList<PaymentOptionOfferinfo> upiOffers) {
        this.upiOffers = upiOffers;
    }

    public ArrayList<PaymentOptionOfferinfo> getWalletOffers() {
        return walletOffers;
    }

    public void setWalletOffers(ArrayList<PaymentOptionOfferinfo> walletOffers) {
        this.walletOffers = walletOffers;
    }

    public ArrayList<PaymentOptionOfferinfo> getBnplOffers() {
        return bnplOffers;
    }

    public void setBnplOffers(ArrayList<PaymentOptionOfferinfo> bnplOffers) {
        this.bnplOffers = bnplOffers;
    }

    public ArrayList<PaymentOptionOfferinfo> getClwOffers() {
        return clwOffers;
    }

    public void setClwOffers(ArrayList<PaymentOptionOfferinfo> clwOffers) {
        this.clwOffers = clwOffers;
    }

    /**
     * The reference of a fetched offer; a validated one has none.
     */
    public String getOfferReference() {
        // Always null in this class, and it is not a field, so it is neither written to nor read
        // from the parcel.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is fixed and must match the Parcel constructor's reads step by step; the
        // field declarations above follow the same order.
        dest.writeString(offerKey);
        dest.writeString(type);
        dest.writeString(offerType);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(validFrom);
        dest.writeString(validTo);
        dest.writeString(tnc);
        dest.writeString(tncLink);
        dest.writeString(discountType);
        dest.writeString(offerPercentage);
        // Doubles are written at full precision, so the amounts come back bit for bit as they went
        // in.
        dest.writeDouble(maxDiscountPerTxn);
        dest.writeDouble(maxTxnAmount);
        dest.writeDouble(minTxnAmount);
        dest.writeString(status);
        // Each boolean becomes one byte, 1 for true and 0 for false, since Parcel is written here
        // with writeByte rather than a boolean call.
        dest.writeByte(nce ? (byte) 1 : (byte) 0);
        dest.writeString(offerCategory);
        dest.writeByte(skuOffer ? (byte) 1 : (byte) 0);
        dest.writeByte(allPaymentMethodsAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(disallowTransactionInvalidOffer ? (byte) 1 : (byte) 0);
        dest.writeByte(toDisplay ? (byte) 1 : (byte) 0);
        dest.writeByte(userVerificationRequired ? (byte) 1 : (byte) 0);
        // writeParcelable records the object's class name with its data so the reader can find the
        // right creator; a null object is written as a null marker and read back as null.
        dest.writeParcelable(userDetail, flags);
        dest.writeParcelable(discountDetailsOfOffers, flags);
        dest.writeParcelable(cardsOfferInfo, flags);
        dest.writeParcelable(emiOfferInfo, flags);
        // writeTypedList writes each list's size and then each element through its own
        // writeToParcel; a null list is written as size -1 and read back as null rather than
        // empty.
        dest.writeTypedList(netBankingOffers);
        dest.writeTypedList(upiOffers);
        dest.writeTypedList(walletOffers);
        dest.writeTypedList(bnplOffers);
        dest.writeTypedList(clwOffers);
    }

    /**
     * Rebuilds an offer by reading the values in exactly the order writeToParcel wrote them; it is
     * protected, so code outside the package and its subclasses goes through CREATOR.
     */
    protected OfferInformation(Parcel in) {
        offerKey = in.readString();
        type = in.readString();
        offerType = in.readString();
        title = in.readString();
        description = in.readString();
        validFrom = in.readString();
        validTo = in.readString();
        tnc = in.readString();
        tncLink = in.readString();
        discountType = in.readString();
        offerPercentage = in.readString();
        // The three doubles are read as maxDiscountPerTxn, maxTxnAmount, minTxnAmount, as written;
        // swapping two here would swap the limits unnoticed since all three share a type.
        maxDiscountPerTxn = in.readDouble();
        maxTxnAmount = in.readDouble();
        minTxnAmount = in.readDouble();
        status = in.readString();
        // Any non-zero byte reads as true, so the 1 written for true comes back as true and the 0
        // for false as false.
        nce = in.readByte() != 0;
        offerCategory = in.readString();
        skuOffer = in.readByte() != 0;
        allPaymentMethodsAvailable = in.readByte() != 0;
        disallowTransactionInvalidOffer = in.readByte() != 0;
        toDisplay = in.readByte() != 0;
        userVerificationRequired = in.readByte() != 0;
        // The class loader of each nested type is passed so the Parcel can load the class whose
        // name was written with the object.
        userDetail = in.readParcelable(OfferUserDetail.class.getClassLoader());
        discountDetailsOfOffers = in.readParcelable(DiscountDetailsofOffers.class.getClassLoader());
        cardsOfferInfo = in.readParcelable(CardsOfferInfo.class.getClassLoader());
        emiOfferInfo = in.readParcelable(EmiOfferInfo.class.getClassLoader());
        // PaymentOptionOfferinfo.CREATOR builds each element, matching the writeTypedList calls
        // that wrote the lists in the same order.
        netBankingOffers = in.createTypedArrayList(PaymentOptionOfferinfo.CREATOR);
        upiOffers = in.createTypedArrayList(PaymentOptionOfferinfo.CREATOR);
        walletOffers = in.createTypedArrayList(PaymentOptionOfferinfo.CREATOR);
        bnplOffers = in.createTypedArrayList(PaymentOptionOfferinfo.CREATOR);
        clwOffers = in.createTypedArrayList(PaymentOptionOfferinfo.CREATOR);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild offers from a parcel, so it
     * must stay public, static and so named; newArray serves for arrays of offers.
     */
    public static final Parcelable.Creator<OfferInformation> CREATOR = new Parcelable.Creator<OfferInformation>() {
        @Override
        public OfferInformation createFromParcel(Parcel source) {
            return new OfferInformation(source);
        }

        @Override
        public OfferInformation[] newArray(int size) {
            return new OfferInformation[size];
        }
    };
}
