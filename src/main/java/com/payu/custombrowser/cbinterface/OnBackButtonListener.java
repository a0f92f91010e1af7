package com.payu.custombrowser.cbinterface;

/** A screen that handles the back press itself. */
public interface OnBackButtonListener {
    void onBackButtonClicked();
}
