/*
 * Records, for one Sku, its discount details, whether the offer was applied, and the list of offer
 * infos. ValidateOfferDetails parcels a list of these through writeTypedList and this CREATOR. The
 * write and read order here (offerInfos, applied, sku, discountDetails) must therefore stay in
 * step.
 */
package com.payu.india.Model.validateOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.payu.india.Model.ValidateOfferInfo;
import com.payu.paymentparamhelper.Sku;
import com.payu.paymentparamhelper.SkuDiscountDetails;

import java.util.List;

/**
 * This class holds the offer details applied on a particular SKU.
 */

public class SKUOfferDetails implements Parcelable {

    private Sku sku;

    private SkuDiscountDetails discountDetails;

    private boolean applied;

    /**
     * This is a raw list read back with ValidateOfferInfo.CREATOR, so it must hold only
     * ValidateOfferInfo elements to survive a parcel round trip.
     */
    private List offerInfos;

    public SKUOfferDetails() {
    }

    public Sku getSku() {
        return sku;
    }

    public List getOfferInfos() {
        return offerInfos;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setSku(Sku sku) {
        this.sku = sku;
    }

    public void setDiscountDetails(SkuDiscountDetails discountDetails) {
        this.discountDetails = discountDetails;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public void setOfferInfos(List offerInfos) {
        this.offerInfos = offerInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.offerInfos);
        // The boolean travels as a byte, 1 or 0; on read, any nonzero byte counts as true.
        dest.writeByte(this.applied ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.sku, flags);
        dest.writeParcelable(this.discountDetails, flags);
    }

    protected SKUOfferDetails(Parcel in) {
        this.offerInfos = in.createTypedArrayList(ValidateOfferInfo.CREATOR);
        this.applied = in.readByte() != 0;
        // Class loaders let the Parcel find the Sku and SkuDiscountDetails classes, which are
        // written with their own writeToParcel.
        this.sku = in.readParcelable(Sku.class.getClassLoader());
        this.discountDetails = in.readParcelable(SkuDiscountDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<SKUOfferDetails> CREATOR = new Parcelable.Creator<SKUOfferDetails>() {
        @Override
        public SKUOfferDetails createFromParcel(Parcel source) {
            return new SKUOfferDetails(source);
        }

        @Override
        public SKUOfferDetails[] newArray(int size) {
            return new SKUOfferDetails[size];
        }
    };
}
