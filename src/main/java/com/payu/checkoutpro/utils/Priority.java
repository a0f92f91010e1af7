/*
 * Two-level priority value, High or Low, with High at ordinal 0.
 */
package com.payu.checkoutpro.utils;

public enum Priority { High, Low }
