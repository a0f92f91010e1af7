package com.payu.ui.model.models

/**
 * Enum for List order.
 */
enum class ListOrder {
    /**
     * Used for order summary view
     */
    Summary,

    /**
     * Enum ordinals and compareTo follow declaration order, so inserting, removing or moving any
     * constant here shifts the ordinal of every constant after it.
     */
    TPVAccounts,

    /**
     * Used for offer header
     */
    Offer,

    /**
     * Used for TPV login view
     */
    LoginSection,

    /**
     * Used to display Header Message view for OTP Less Wallet
     */
    OTMMessage,

    AddMoreSection,

    /**
     * Used for Top Banks Label
     */
    TopBanks,

    /**
     * Used for Search View
     */
    Search,

    /**
     * Used for Error display section
     */
    ListErrorSection,

    /**
     * Used for Bank list view
     */
    BankListItems,

    /**
     * Used for Offer list view
     */
    OfferListItems,

    /**
     * Used for SKU Offer List view
     */
    SKUOfferListItems,

    /**
     * Used for UPI collect view
     */
    UPICollectView
}
