package com.payu.commonui;

/**
 * Style ids, read at each use (the fields are not final). Each value must equal the ID the
 * resource table assigns to that name.
 */
public abstract class Styles {
    public static int PayU_BottomSheetDialogTheme = 0x7f130131;
}
