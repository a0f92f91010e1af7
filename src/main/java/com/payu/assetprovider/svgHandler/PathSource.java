/*
 * A path that can replay its commands into a PathHandler.
 */
package com.payu.assetprovider.svgHandler;

public interface PathSource {
    void replay(PathHandler handler);
}
