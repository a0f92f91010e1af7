/*
 * The root svg element, carrying origin and view-size lengths, whose tag name is "svg".
 */
package com.payu.assetprovider.svgHandler;

public final class SvgRootElement extends SvgElement {
    public SvgLength originX;
    public SvgLength originY;
    public SvgLength viewWidth;
    public SvgLength viewHeight;

    @Override
    public final String getTagName() {
        return "svg";
    }
}
