/*
 * Orders EMI options by month count ascending, so a 3-month plan sorts before a 12-month one;
 * arguments that are not EMIOption throw ClassCastException.
 */
package com.payu.checkoutpro.utils;

import com.payu.base.models.EMIOption;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class EmiMonthsComparator implements Comparator { @Override public final int compare(Object first, Object second) {  int firstMonths = ((EMIOption)first).getMonths();  int secondMonths = ((EMIOption)second).getMonths(); return ComparisonsKt.compareValues(firstMonths, secondMonths);  } }
