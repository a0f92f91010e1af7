/*
 * Callback interface that delivers one result of any type as Object.
 */
package com.payu.india.Interfaces;

public interface ObjectResultCallback {
    void onObjectResult(Object result);
}
