package com.payu.checkoutpro.reConverter;

import com.payu.india.Model.QuickPay.QuickPaySavedOption;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Sorts ascending by m() read as an int, so "3" comes before "12", unlike string order. A null or
 * non-numeric m() throws NumberFormatException. Objects of any other type throw
 * ClassCastException.
 */
public final class QuickPaySavedOptionComparator implements Comparator { @Override public final int compare(Object first, Object second) {  int firstValue = Integer.parseInt(((QuickPaySavedOption)first).m());  int secondValue = Integer.parseInt(((QuickPaySavedOption)second).m()); return ComparisonsKt.compareValues(firstValue, secondValue);  } }
