/*
 * Base of the paints an SVG fill or stroke can carry, such as SvgColor.
 */
package com.payu.assetprovider.svgHandler;

public abstract class SvgPaint {
}
