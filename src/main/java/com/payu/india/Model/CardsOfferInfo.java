/*
 * Groups a BankOfferInfoCards and a NetworkOfferInfoCards into one Parcelable object. Each part is
 * written as a nested Parcelable, with the bank part first, and is read back in the same order
 * using its own class loader.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardsOfferInfo implements Parcelable {
    private BankOfferInfoCards bankOffers;
    private NetworkOfferInfoCards networkOffers;

    /**
     * @return cards offer info
     */
    public BankOfferInfoCards getBankOffers() {
        return bankOffers;
    }

    /**
     * @return cards network offer info
     */
    public NetworkOfferInfoCards getNetworkOffers() {
        return networkOffers;
    }

    public void setBankOffers(BankOfferInfoCards bankOffers) {
        this.bankOffers = bankOffers;
    }

    public void setNetworkOffers(NetworkOfferInfoCards networkOffers) {
        this.networkOffers = networkOffers;
    }

    public CardsOfferInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class before the data, and a null field is written
        // as null and read back as null.
        dest.writeParcelable(this.bankOffers, flags);
        dest.writeParcelable(this.networkOffers, flags);
    }

    public static final Parcelable.Creator<CardsOfferInfo> CREATOR = new Parcelable.Creator<CardsOfferInfo>() {
        @Override
        public CardsOfferInfo createFromParcel(Parcel source) {
            return new CardsOfferInfo(source);
        }

        @Override
        public CardsOfferInfo[] newArray(int size) {
            return new CardsOfferInfo[size];
        }
    };

    protected CardsOfferInfo(Parcel in) {
        // The bank offers must be read before the network offers, matching the write order.
        this.bankOffers = in.readParcelable(BankOfferInfoCards.class.getClassLoader());
        this.networkOffers = in.readParcelable(NetworkOfferInfoCards.class.getClassLoader());
    }
}
