/*
 * Marks an SVG element that draws something.
 */
package com.payu.assetprovider.svgHandler;

public interface Renderable {
}
