package com.payu.ui;

/**
 * Style ids, each copied from the R.style entry of the same name when the class initializes.
 */
public abstract class StyleIds {
    public static int PayU_BottomSheetDialogTheme = R.style.PayU_BottomSheetDialogTheme;
    public static int Theme_AppCompat_Light_NoActionBar = R.style.Theme_AppCompat_Light_NoActionBar;
}
