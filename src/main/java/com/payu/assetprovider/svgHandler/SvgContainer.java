/*
 * An SVG element that holds child elements.
 */
package com.payu.assetprovider.svgHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class SvgContainer extends SvgElement {
    public final List<SvgElement> children = new ArrayList<>();
}
