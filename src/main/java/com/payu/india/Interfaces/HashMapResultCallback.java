/*
 * Callback interface that hands one raw HashMap result to onResult.
 */
package com.payu.india.Interfaces;

import java.util.HashMap;

public interface HashMapResultCallback {
    void onResult(HashMap value);
}
