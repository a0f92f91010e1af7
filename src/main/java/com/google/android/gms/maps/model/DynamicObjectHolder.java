/*
 * Holds one reference of the dynamic b type, set once in the constructor after passing through
 * m.m, and returns it unchanged from getWrapped.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.common.internal.m;

public final class DynamicObjectHolder {
    private final com.google.android.gms.dynamic.b wrapped;

    public DynamicObjectHolder(com.google.android.gms.dynamic.b wrapped) {
        this.wrapped = (com.google.android.gms.dynamic.b) m.m(wrapped);
    }

    public final com.google.android.gms.dynamic.b getWrapped() {
        return this.wrapped;
    }
}
