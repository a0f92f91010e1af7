/*
 * Mutable holder of a bank URL, code and name, all null until set.
 */
package com.payu.otpassist.models;

public final class UserDetails2 {
    public String bankUrl;
    public String bankCode;
    public String bankName;
}
