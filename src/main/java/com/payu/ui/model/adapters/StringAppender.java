/*
 * Joins two strings onto a builder the caller supplies and returns everything the builder now
 * holds.
 */
package com.payu.ui.model.adapters;

import org.jetbrains.annotations.NotNull;

public abstract class StringAppender {

    @NotNull
    public static String concatenate(@NotNull StringBuilder stringBuilder, @NotNull String string1,
                              @NotNull String string2) {

        // Earlier contents of the builder stay, so a builder holding "x" given "a" and "b" returns
        // "xab".
        stringBuilder.append(string1);
        stringBuilder.append(string2);
        return stringBuilder.toString();
    }

}
