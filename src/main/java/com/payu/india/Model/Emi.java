/*
 * Holds one Emi entry, extending PaymentProductDetails: bank code, name, image and logo URLs,
 * title, subtitle, message, description, a tenures list, an enabled flag, a reference and a list
 * of supported bins. writeToParcel and the private Parcel constructor handle these twelve values
 * in the same order. Tenures are rebuilt through PayUEmiTenures.CREATOR and supportedBins as
 * strings.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Emi extends PaymentProductDetails implements Parcelable {

    /**
     * Defualt constructor
     */
    public Emi() {

    }

    public void setName(String name) {
        this.name = name;
    }

    private String bankCode;
    private String name;

    /**
     *
     * @return bank code
     */
    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
    /**
     *
     * @return bank name
     */
    public String getName() {
        return name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String imageUrl;

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;

    private String description;

    /**
     *
     * @return bank image url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     *
     * @return bank message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @return subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private String title;
    private String subtitle;

    /**
     *
     * @return tenures list
     */
    public ArrayList getTenures() {
        return tenures;
    }

    public void setTenures(ArrayList tenures) {
        this.tenures = tenures;
    }

    private ArrayList tenures;

    /**
     * @return logo url
     */
    public String getLogoUrl() {
        return logoUrl;
    }


    private String logoUrl;
    /**
     * enabled must be non-null before writeToParcel runs, because it is unboxed into a byte there.
     * After a round trip it is always true or false, never null.
     */
    private Boolean enabled;

    private String reference;

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    private ArrayList supportedBins;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, and the private constructor reads the twelve values in
        // the same sequence.
        dest.writeString(this.bankCode);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeString(this.logoUrl);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.message);
        dest.writeString(this.description);
        // The tenures elements must be Parcelable; they are read back as PayUEmiTenures.
        dest.writeTypedList(this.tenures);
        // A true flag writes 1 and a false flag writes 0; the reader maps any nonzero byte to
        // Boolean.TRUE.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(reference);
        dest.writeStringList(supportedBins);
    }

    /**
     * Private, so a Parcel becomes an Emi only through CREATOR.
     */
    private Emi(Parcel in) {
        this.bankCode = in.readString();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.logoUrl = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.message = in.readString();
        this.description = in.readString();
        this.tenures = in.createTypedArrayList(PayUEmiTenures.CREATOR);
        this.enabled = in.readByte() != 0;
        reference = in.readString();
        supportedBins = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Emi> CREATOR = new Parcelable.Creator<Emi>() {
        @Override
        public Emi createFromParcel(Parcel source) {
            return new Emi(source);
        }

        @Override
        public Emi[] newArray(int size) {
            return new Emi[size];
        }
    };
}
