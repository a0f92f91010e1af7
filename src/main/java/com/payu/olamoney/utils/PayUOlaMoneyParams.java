/*
 * A mutable holder for one payment's customer, merchant and transaction values, all kept as
 * Strings. Reads and writes go through plain getters and setters. The fields are package-private,
 * so code in this package can also access them directly.
 */
package com.payu.olamoney.utils;

public class PayUOlaMoneyParams {

    /**
     * Every field starts as "", so an unset value reads as empty rather than null. Setters store
     * whatever they are given, including null, with no checks.
     */
    String hash             = "";
    String firstName        = "";
    String lastName         = "";
    String email            = "";
    String mobile           = "";
    String merchantKey      = "";
    String txnId            = "";
    /**
     * The amount is kept as text, and nothing here checks its format.
     */
    String amount           = "";

    public String getAmount() {
        return amount;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getHash() {
        return hash;

    }

    public String getLastName() {
        return lastName;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

}
