/*
 * Holds the display and state fields of one Bnpl entry, extending PaymentProductDetails, and moves
 * them through a Parcel. writeToParcel and the private Parcel constructor handle the same twelve
 * fields in the same order, with the two booleans packed as one byte each. CREATOR is the route by
 * which a Parcel becomes an instance, since that constructor is private.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Bnpl extends PaymentProductDetails implements Parcelable {
        private String reference;
        private String bankCode;
        private String name;
        private String message;
        private String status;
        private String imageUrl;
        private String logoUrl;
        private String title;
        private String subtitle;
        /**
         * enabled and active are primitives, so they default to false and never hold null.
         */
        private boolean enabled;
        private boolean active;
        private String extraInfo;

    /**
     * @return reference reference
     */
    public String getReference() {
        return reference;
    }
    /**
     * @return bank code
     */
    public String getBankCode() {
        return bankCode;
    }
    /**
     * @return bank name
     */
    public String getName() {
        return name;
    }
    /**
     * @return message
     */
    public String getMessage() {
        return message;
    }
    /**
     * @return status
     */
    public String getStatus() {
        return status;
    }
    /**
     * @return enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor reads the same sequence, so
        // adding, moving or removing a field requires the same change there.
        dest.writeString(this.name);
        dest.writeString(this.bankCode);
        dest.writeString(this.imageUrl);
        dest.writeString(this.logoUrl);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.status);
        dest.writeString(this.message);
        dest.writeString(this.reference);
        // Each boolean becomes a single byte: true writes 1 and false writes 0, and the reader
        // treats any nonzero byte as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraInfo);
    }

    public Bnpl() {
    }

    /**
     * Private, so instances are rebuilt from a Parcel only through CREATOR; every read mirrors a
     * write in writeToParcel.
     */
    private Bnpl(Parcel in) {
        this.name = in.readString();
        this.bankCode = in.readString();
        this.imageUrl = in.readString();
        this.logoUrl = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.status = in.readString();
        this.message = in.readString();
        this.reference = in.readString();
        this.enabled = in.readByte() != 0;
        this.active = in.readByte() != 0;
        this.extraInfo = in.readString();
    }

    public static final Parcelable.Creator<Bnpl> CREATOR = new Parcelable.Creator<Bnpl>() {
        @Override
        public Bnpl createFromParcel(Parcel source) {
            return new Bnpl(source);
        }

        @Override
        public Bnpl[] newArray(int size) {
            return new Bnpl[size];
        }
    };
}
