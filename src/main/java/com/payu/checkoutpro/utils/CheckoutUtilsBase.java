/*
 * Empty abstract base class; it declares no state or behavior of its own.
 */
package com.payu.checkoutpro.utils;

public abstract class CheckoutUtilsBase {}
