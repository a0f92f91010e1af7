package com.payu.commonui;

/**
 * Color ids, read at each use (the fields are not final). Each value must equal the ID the
 * resource table assigns to that name.
 */
public abstract class Colors {
    public static int one_payu_baseTextColor = 0x7f06028d;

    public static int one_payu_colorPrimary = 0x7f06028e;

    public static int payu_color_7B7B7B = 0x7f0602bd;
}
