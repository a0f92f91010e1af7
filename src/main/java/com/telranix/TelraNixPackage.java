/*
 * Supplies a React package that builds a new TelraNixModule from the given context on each call
 * and registers no view managers.
 */
package com.telranix;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TelraNixPackage implements ReactPackage {
    @Override
    public List createNativeModules(ReactApplicationContext context) {
        return CollectionsKt.listOf(new TelraNixModule(context));
    }

    @Override
    public List createViewManagers(ReactApplicationContext context) {
        return CollectionsKt.emptyList();
    }
}
