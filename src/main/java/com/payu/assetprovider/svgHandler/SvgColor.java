/*
 * An immutable paint that holds one packed ARGB int, with shared BLACK and TRANSPARENT instances.
 */
package com.payu.assetprovider.svgHandler;

public final class SvgColor extends SvgPaint {
    public static final SvgColor BLACK = new SvgColor(-16777216);
    public static final SvgColor TRANSPARENT = new SvgColor(0);
    public final int argb;

    public SvgColor(int i) {
        this.argb = i;
    }

    @Override
    public final String toString() {
        // %08x prints the int as unsigned hex padded to eight digits, so BLACK (-16777216, which
        // is 0xFF000000) prints as #ff000000 and TRANSPARENT prints as #00000000.
        return String.format("#%08x", this.argb);
    }
}
