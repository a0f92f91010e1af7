/*
 * Passes its delegate unchanged to the superclass h constructor and adds nothing else.
 */
package com.google.android.gms.maps.model;

public class ProxyObject extends h {
    public ProxyObject(com.google.android.gms.internal.maps.h delegate) {
        super(delegate);
    }
}
