/*
 * Registers one RalreRelSdkModule with React Native, built from the application context it is
 * given, and offers no view managers to the host.
 */
package com.ralrerel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RalreRelReactPackage implements ReactPackage {

    @Override
    public List createNativeModules(ReactApplicationContext reactApplicationContext) {
        return Arrays.asList(new NativeModule[]{
                new RalreRelSdkModule(reactApplicationContext)
        });
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactApplicationContext) {
        // The raw shared empty list is immutable, so adding a view manager means returning a new
        // list.
        return Collections.EMPTY_LIST;
    }
}
