/*
 * Provides fixed lists of UPI handle suffixes and app names, plus a parser that merges a
 * '|'-separated app list with a set of lowercase defaults. Each getter builds a new ArrayList on
 * every call, so a caller can change the result without affecting later calls.
 */
package com.payu.checkoutpro.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Declared abstract with only static members, so it is never instantiated directly.
 */
public abstract class UpiUtils {

    public static ArrayList<String> getWalletHandles() {
        return CollectionsKt.arrayListOf(
                "@okicici",
                "@okhdfcbank",
                "@oksbi",
                "@okaxis",
                "@paytm",
                "@ybl",
                "@ibl",
                "@axl",
                "@upi",
                "@icici",
                "@waicici",
                "@waaxis",
                "@wahdfcbank",
                "@wasbi",
                "@apl",
                "@yapl"
        );
    }

    /**
     * Returns a fresh mutable list on each call, kept in the order written and with no
     * deduplication.
     */
    public static ArrayList<String> getUpiHandles() {
        return CollectionsKt.arrayListOf(
                "@upi",
                "@ybl",
                "@ibl",
                "@axl",
                "@okhdfcbank",
                "@okicici",
                "@apl",
                "@okaxis",
                "@boi",
                "@cnrb",
                "@axisbank",
                "@postbank",
                "@ikwik",
                "@sliceaxis",
                "@dbs",
                "@indus",
                "@icici",
                "@dlb",
                "@pz",
                "@yesg",
                "@yapl",
                "@oksbi",
                "@equitas",
                "@niyoicici",
                "@naviaxis",
                "@waicici",
                "@centralbank",
                "@pingpay",
                "@iob",
                "@yespay",
                "@kotak",
                "@kotak811",
                "@shriramhdfcbank",
                "@axisb",
                "@abcdicici",
                "@sbipa",
                "@payu",
                "@timecosmos",
                "@sib",
                "@ptaxis",
                "@ptyes",
                "@ptsbi",
                "@freoicici",
                "@pthdfc",
                "@mboi",
                "@superyes",
                "@seyes",
                "@fkaxis",
                "@yesfam",
                "@jkb",
                "@hsbc",
                "@slicepay",
                "@yespop",
                "@oneyes",
                "@bpunity",
                "@kphdfc",
                "@gwaxis",
                "@mvhdfc",
                "@paulpay",
                "@yestp",
                "@sib"
        );
    }

    // Splits a '|'-separated list of app names, trims them and adds the default apps.
    public static List parseAppList(String str) {
        // str must be non-null because length is called on it.
        List appList = new ArrayList();
        // Skipping the split for an empty string avoids adding a lone empty entry, so an empty
        // string yields only the five defaults.
        if (!(str.length() == 0)) {
            // Empty segments are kept. For example, "b||a" splits into "b", "" and "a", and the
            // empty entry survives distinct and sorts first.
            List parts = StringsKt.split(str, new char[]{'|'}, false, 0);
            // Presized to the number of split parts.
            Collection trimmedParts = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            Iterator it = parts.iterator();
            while (it.hasNext()) {
                trimmedParts.add(StringsKt.trim((CharSequence) it.next()).toString());
            }
            // Copied into a mutable list because the defaults are appended next.
            appList = CollectionsKt.toMutableList((Iterable) trimmedParts);
        }
        // The defaults are lowercase while parsed names keep their case, so an input name that
        // differs from a default only in case is kept alongside it.
        appList.add("GPay".toLowerCase(Locale.ROOT));
        appList.add("Paytm".toLowerCase(Locale.ROOT));
        appList.add("PhonePe".toLowerCase(Locale.ROOT));
        appList.add("Amazon".toLowerCase(Locale.ROOT));
        appList.add("CRED".toLowerCase(Locale.ROOT));
        // distinct is case-sensitive and keeps the first occurrence of each name.
        Iterable processed = kotlin.collections.CollectionsKt.distinct(appList);
        // Natural String order puts uppercase before lowercase. For example, input "Zed | abc"
        // yields "Zed", then "abc", then the five defaults in alphabetical order.
        return CollectionsKt.toMutableList((Iterable) kotlin.collections.CollectionsKt.sorted(processed));
    }

    /**
     * Names are in display case, unlike the lowercase defaults that parseAppList adds.
     */
    public static ArrayList<String> getUpiAppNames() {
        return CollectionsKt.arrayListOf(
                "Paytm",
                "Bhim",
                "Phonepe",
                "Gpay",
                "Amazonpay",
                "BHIM BOI",
                "BHIM Canara",
                "BHIM AxisPay",
                "Dak Pay",
                "Mobikwik",
                "Slice",
                "DBS",
                "BHIM Indus Pay",
                "ICICI iMobile",
                "BHIM DLB",
                "Payzapp",
                "Groww"
        );
    }
}
