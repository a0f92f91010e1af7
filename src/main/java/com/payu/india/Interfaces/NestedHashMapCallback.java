/*
 * Callback that receives a HashMap key plus a HashMapResultCallback for replying.
 */
package com.payu.india.Interfaces;

import java.util.HashMap;

public interface NestedHashMapCallback {
    public void onResultWithCallback(HashMap key, HashMapResultCallback callback);
}
