/*
 * Parcelable.Creator that rebuilds TokenizedCardAdditionalParam through its Parcel constructor and
 * supplies correctly typed arrays for Parcel array reads.
 */
package com.payu.paymentparamhelper;

import android.os.Parcel;
import android.os.Parcelable;

public final class TokenizedCardAdditionalParamCreator implements Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return new TokenizedCardAdditionalParam(parcel);
   }

   @Override
   public final Object[] newArray(int size) {
      return new TokenizedCardAdditionalParam[size];
   }
}
