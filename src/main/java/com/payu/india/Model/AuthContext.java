package com.payu.india.Model;

import java.util.HashMap;

/**
 * What the signed headers of a request are built from: the date of the signing string, the
 * merchant key (the user name) and the hashes the caller computed over the signing string, keyed by
 * hash name.
 */
public class AuthContext {

    private String date;
    private String body;
    private HashMap params;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The merchant key the dispatcher was given.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public void setParams(HashMap params) {
        this.params = params;
    }

    public String getUsername() {
        return body;
    }

    /**
     * The caller's hash for this hash name, or null when it gave none.
     */
    public String getSignature(String hashName) {
        return params == null ? null : (String) params.get(hashName);
    }
}
