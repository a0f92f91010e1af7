package com.payu.ui;

/**
 * Dimension ids, each copied from the R.dimen entry of the same name when the class initializes.
 */
public abstract class DimenRes {
    public static int payu_dimen_10dp = R.dimen.payu_dimen_10dp;
    public static int payu_dimen_18dp = R.dimen.payu_dimen_18dp;
    public static int payu_dimen_19dp = R.dimen.payu_dimen_19dp;
    public static int payu_dimen_20dp = R.dimen.payu_dimen_20dp;
    public static int payu_dimen_26dp = R.dimen.payu_dimen_26dp;
    public static int payu_dimen_7dp = R.dimen.payu_dimen_7dp;
    public static int payu_dimen_8dp = R.dimen.payu_dimen_8dp;
    public static int payu_dimen_minus_12dp = R.dimen.payu_dimen_minus_12dp;
}
