/*
 * Registers a single RalneRoModule, built with the React context, as a native module for React
 * Native, and registers no view managers.
 */
package com.ralneRo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RalneRoReactPackage implements ReactPackage {
    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        return CollectionsKt.listOf(new RalneRoModule(reactContext));
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return CollectionsKt.emptyList();
    }
}
