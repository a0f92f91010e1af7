/*
 * Severity tag with two levels, Info and Error, stored as event_type on analytics events.
 */
package com.payu.checkoutpro.utils;

public enum LogLevel { Info, Error }
