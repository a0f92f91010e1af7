/*
 * An SVG length: a number and its unit ("px" when none is given).
 */
package com.payu.assetprovider.svgHandler;

public final class SvgLength {
    public final float value;
    public final String unit;

    public SvgLength(float value, String unit) {
        this.value = value;
        this.unit = unit;
    }
}
