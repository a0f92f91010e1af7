/*
 * Mixes a string's hash code with a seed and a multiplier.
 */
package com.payu.ui.model.models;

public abstract class HashUtils {

    public static int computeHash(String string, int seed, int factor) {
        // Int arithmetic wraps on overflow; "a" (hash 97), seed 3 and factor 2 give 200.
        return (string.hashCode() + seed) * factor;
    }

}
