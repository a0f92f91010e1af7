/*
 * Enumerates the four kinds of bottom sheet the checkout can show.
 */
package com.payu.base.models

enum class BottomSheetType {
    L1_BOTTOM_SHEET,
    L2_TOP_BANKS,
    PAY_WITH_UPI,
    OTHERS
}
