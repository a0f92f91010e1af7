/*
 * A Parcelable holder for one SKU: id, quantity, amount text, name and an auto-apply flag.
 * Instances are filled through setters or rebuilt from a Parcel by CREATOR. CREATOR calls the
 * protected constructor, which reads the fields in the order writeToParcel writes them.
 */
package com.payu.paymentparamhelper;

import android.os.Parcel;
import android.os.Parcelable;

/** One SKU of a cart as the offer validation answers it. */
public class Sku implements Parcelable {
    public static final Creator<Sku> CREATOR = new Creator<Sku>() {
        public Sku createFromParcel(Parcel in) {
            return new Sku(in);
        }

        public Sku[] newArray(int size) {
            return new Sku[size];
        }
    };

    private String skuId;
    /**
     * quantity is 0 until set, and no range is enforced, so a negative value is kept as given.
     */
    private int quantity;
    private String skuAmount;
    private String name;
    private boolean autoApply;

    public Sku() {
    }

    /**
     * The read order string, int, string, string, byte must match writeToParcel exactly.
     */
    protected Sku(Parcel in) {
        skuId = in.readString();
        quantity = in.readInt();
        skuAmount = in.readString();
        name = in.readString();
        // A boolean travels as one byte: writeToParcel stores 1 for true and 0 for false, and here
        // any nonzero byte reads back as true.
        autoApply = in.readByte() != 0;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSkuAmount() {
        return skuAmount;
    }

    public void setSkuAmount(String skuAmount) {
        this.skuAmount = skuAmount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAutoApply() {
        return autoApply;
    }

    public void setAutoApply(boolean autoApply) {
        this.autoApply = autoApply;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(skuId);
        dest.writeInt(quantity);
        dest.writeString(skuAmount);
        dest.writeString(name);
        dest.writeByte((byte) (autoApply ? 1 : 0));
    }
}
