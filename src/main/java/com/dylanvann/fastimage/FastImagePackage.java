/*
 * Registers FastImage with React Native by returning one native module, built with the application
 * context, and one view manager, each wrapped in a single-element list created anew on every call.
 */
package com.dylanvann.fastimage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class FastImagePackage implements ReactPackage {

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(
                new FastImageViewModule(reactContext)
        );
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.singletonList(
                new FastImageViewManager()
        );
    }
}
