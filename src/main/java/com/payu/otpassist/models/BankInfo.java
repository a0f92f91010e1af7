/*
 * Plain mutable holder for a bank's value, name and numeric code.
 */
package com.payu.otpassist.models;

public final class BankInfo {

    public String value;
    public String name;
    public Integer code;
}
