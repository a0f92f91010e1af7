/*
 * A renderable mask container with two object-bounding-box flags and an x/y position, whose tag
 * name is "mask".
 */
package com.payu.assetprovider.svgHandler;

public final class SvgMask extends SvgContainer implements Renderable {
    public Boolean contentObjectBoundingBox;
    public Boolean unitsObjectBoundingBox;
    public SvgLength maskX;
    public SvgLength maskY;

    @Override
    public final String getTagName() {
        return "mask";
    }
}
