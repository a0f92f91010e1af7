/*
 * Declares an empty abstract class with no fields or methods; it can only serve as a supertype.
 */
package com.prirador.v2.android.sdk.utils;

public abstract class SdkUtilsBase {
}
