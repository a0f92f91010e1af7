/*
 * Abstract class with no members; it holds no constants and cannot be instantiated directly.
 */
package com.payu.checkoutpro.utils;

public abstract class CheckoutConstants {}
