/*
 * Transaction record with nested user details; amount, id and status start as empty strings rather
 * than null.
 */
package com.payu.otpassist.models;

import androidx.annotation.NonNull;

public final class Transaction {
    public UserDetails2 details;

    @NonNull
    public String amount = "";

    @NonNull
    public String transactionId = "";

    @NonNull
    public String transactionStatus = "";
}
