/*
 * Returns a new array holding the first n values of DEFAULT_SEQUENCE, e.g. n=3 gives {1,2,3}; n
 * above 6 makes arraycopy throw.
 */
package com.payu.paymentparamhelper;

public abstract class NumberSequence {

    public static int[] copyLeadingValues(int numberOfValues) {
        int[] values = new int[numberOfValues];
        System.arraycopy(DEFAULT_SEQUENCE, 0, values, 0, numberOfValues);
        return values;
    }

    public static final int[] DEFAULT_SEQUENCE = {
            1, 2, 3, 4, 5, 6
    };
}
