/*
 * Holds the parsed fee answer. It contains raw fee maps for cards and netbanking, status and
 * message, the offer result, two maps of FetchConvFeeCombinations (one of them for SI), and
 * convenience fee and GST strings. It is Parcelable, so writeToParcel and the Parcel constructor
 * must handle the nine fields in the same order with matching methods. Each field uses a different
 * Parcel mechanism depending on its type.
 */
package com.payu.india.Model.fetchConvenienceFee;

import android.os.Parcel;
import android.os.Parcelable;

import com.payu.india.Model.validateOffer.ValidateOfferDetails;

import java.util.HashMap;

public class FetchConvFeeResponse implements Parcelable {
    /**
     * These are raw HashMaps written with writeSerializable, so every key and value inside must be
     * Serializable or writing throws.
     */
    private HashMap cardFees;

    private HashMap netbankingFees;

    private String status;

    private String message;

    private ValidateOfferDetails offerDetails;

    public FetchConvFeeResponse() {
    }

    public HashMap getCardFees() {
        return cardFees;
    }

    public HashMap getNetbankingFees() {
        return netbankingFees;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ValidateOfferDetails getOfferDetails() {
        return offerDetails;
    }

    public void setCardFees(HashMap cardFees) {
        this.cardFees = cardFees;
    }

    public void setNetbankingFees(HashMap netbankingFees) {
        this.netbankingFees = netbankingFees;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOfferDetails(ValidateOfferDetails offerDetails) {
        this.offerDetails = offerDetails;
    }

    /**
     * Keyed by string. The values are written through writeValue, which writes each
     * FetchConvFeeCombinations with its own writeToParcel.
     */
    private HashMap<String, FetchConvFeeCombinations> convFeeCombinations;

    public HashMap<String, FetchConvFeeCombinations> getConvFeeCombinations() {
        return convFeeCombinations;
    }

    public void setConvFeeCombinations(HashMap<String, FetchConvFeeCombinations> convFeeCombinations) {
        this.convFeeCombinations = convFeeCombinations;
    }

    private HashMap<String, FetchConvFeeCombinations> siConvFeeCombinations;

    public HashMap<String, FetchConvFeeCombinations> getSiConvFeeCombinations() {
        return siConvFeeCombinations;
    }

    public void setSiConvFeeCombinations(HashMap<String, FetchConvFeeCombinations> siConvFeeCombinations) {
        this.siConvFeeCombinations = siConvFeeCombinations;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (offerDetails, cardFees, netbankingFees, status, message,
        // convFeeCombinations, siConvFeeCombinations, convenienceFee, gst) must match the
        // constructor's read order.
        dest.writeParcelable(this.offerDetails, flags);
        // readSerializable hands back a newly deserialized HashMap, so the receiving side never
        // shares the sender's instance.
        dest.writeSerializable(this.cardFees);
        dest.writeSerializable(this.netbankingFees);
        dest.writeString(this.status);
        dest.writeString(this.message);
        // writeValue records a type tag before the map, which readValue uses to decide how to read
        // it. A null map is written as a null tag and reads back as null.
        dest.writeValue(this.convFeeCombinations);
        dest.writeValue(this.siConvFeeCombinations);
        dest.writeString(this.convenienceFee);
        dest.writeString(this.gst);
    }

    protected FetchConvFeeResponse(Parcel in) {
        // Class loaders are passed so the Parcel can find ValidateOfferDetails and
        // FetchConvFeeCombinations when creating them.
        this.offerDetails = in.readParcelable(ValidateOfferDetails.class.getClassLoader());
        this.cardFees = (HashMap) in.readSerializable();
        this.netbankingFees = (HashMap) in.readSerializable();
        this.status = in.readString();
        this.message = in.readString();
        // readValue returns Object and this cast is unchecked, so the entries are whatever the
        // writer stored under each key.
        this.convFeeCombinations = (HashMap<String, FetchConvFeeCombinations>) in.readValue(FetchConvFeeCombinations.class.getClassLoader());
        this.siConvFeeCombinations = (HashMap<String, FetchConvFeeCombinations>) in.readValue(FetchConvFeeCombinations.class.getClassLoader());
        this.convenienceFee = in.readString();
        this.gst = in.readString();
    }

    public static final Parcelable.Creator<FetchConvFeeResponse> CREATOR = new Parcelable.Creator<FetchConvFeeResponse>() {
        @Override
        public FetchConvFeeResponse createFromParcel(Parcel source) {
            return new FetchConvFeeResponse(source);
        }

        @Override
        public FetchConvFeeResponse[] newArray(int size) {
            return new FetchConvFeeResponse[size];
        }
    };
}
