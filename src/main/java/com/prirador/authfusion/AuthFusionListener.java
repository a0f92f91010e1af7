/*
 * Empty interface with no methods, declaring only the listener type.
 */
package com.prirador.authfusion;

public interface AuthFusionListener {
}
