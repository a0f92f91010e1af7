/*
 * Two-valued outcome of a callback, with Success at ordinal 0 and Failure at 1.
 */
package com.payu.checkoutpro.utils;

public enum CallbackStatus { Success, Failure }
