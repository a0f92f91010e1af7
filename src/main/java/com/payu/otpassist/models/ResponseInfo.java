/*
 * Title, message and success flag; strings start empty so they meet their non-null annotations.
 */
package com.payu.otpassist.models;

import androidx.annotation.NonNull;

public final class ResponseInfo {
    @NonNull
    public String title = "";
    @NonNull
    public String message = "";
    public boolean success;
}
