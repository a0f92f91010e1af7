/*
 * Wraps an API layer so NavigationHandler can reach its transaction listener.
 */
package com.payu.checkoutpro.layers;

public final class ApiLayerHolder {
    public final RalreRelApiLayer apiLayer;

    public ApiLayerHolder(RalreRelApiLayer apiLayer) {
        this.apiLayer = apiLayer;
    }
}
