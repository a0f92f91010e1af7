/*
 * Declares an empty abstract class with no fields or methods, so it can only serve as a supertype.
 */
package com.prirador.v2.android.sdk.network.cellular;

public abstract class CellularRequestBase {
}
