/*
 * Base of the SVG elements; each names its tag.
 */
package com.payu.assetprovider.svgHandler;

public abstract class SvgElement {
    public abstract String getTagName();
}
