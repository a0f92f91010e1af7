/*
 * Empty interface with no methods, declaring only the callback type.
 */
package com.prirador.authfusion;

public interface AuthFusionCallback {
}
