package com.payu.assetprovider.svgHandler;

/**
 * A renderable element whose tag name is "symbol".
 */
public final class SvgSymbol extends SvgElement implements Renderable {
    @Override
    public final String getTagName() {
        return "symbol";
    }
}
