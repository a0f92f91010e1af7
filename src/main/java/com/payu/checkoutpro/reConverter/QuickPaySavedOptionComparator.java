package com.payu.checkoutpro.reConverter;

import com.payu.india.Model.QuickPay.QuickPaySavedOption;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Sorts ascending by the pg id read as an int, so "3" comes before "12", unlike string order. A null or
 * non-numeric id throws NumberFormatException. Objects of any other type throw
 * ClassCastException.
 */
public final class QuickPaySavedOptionComparator implements Comparator { @Override public final int compare(Object first, Object second) {  int firstValue = Integer.parseInt(((QuickPaySavedOption)first).getPgId());  int secondValue = Integer.parseInt(((QuickPaySavedOption)second).getPgId()); return ComparisonsKt.compareValues(firstValue, secondValue);  } }
