/*
 * Mutable holder of an id, type and url string, all null by default.
 */
package com.payu.otpassist.models;

public final class ResultData {
    public String id;
    public String type;
    public String url;
}
