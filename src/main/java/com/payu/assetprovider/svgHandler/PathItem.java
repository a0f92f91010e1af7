/*
 * One entry of an SvgPathData segment list; its toString is the text written for it.
 */
package com.payu.assetprovider.svgHandler;

public interface PathItem {
}
