package com.payu.custombrowser.cbinterface;

/** Told when the user cancels the OTP bottom sheet. */
public interface CbBottomSheetEventListener {
    void onCbBottomSheetCancel();
}
