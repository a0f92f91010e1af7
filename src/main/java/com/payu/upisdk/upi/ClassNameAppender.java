/*
 * Appends a class's canonical name and then a suffix to the given builder, returning that same
 * builder.
 */
package com.payu.upisdk.upi;

public abstract class ClassNameAppender {

    public static StringBuilder appendClassName(Class cls, StringBuilder stringBuilder, String suffix) {
        stringBuilder.append(cls.getCanonicalName());
        stringBuilder.append(suffix);
        return stringBuilder;
    }
}
