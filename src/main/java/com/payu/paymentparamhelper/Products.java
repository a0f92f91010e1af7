/*
 * Holds one product's fields as plain strings with getters and setters, and turns them into a
 * JSONObject in toJson. No setter checks or converts its value. toJson is the only method that
 * reads the fields together, mapping each camel-case field to a snake_case key, for example
 * mfMemberId to "mf_member_id" and mfAmcCode to "mf_amc_code".
 */
package com.payu.paymentparamhelper;

import org.json.JSONException;
import org.json.JSONObject;

/** One wealth product of a payment; toJson gives it under the names the parameter map uses. */
public class Products {
    /**
     * Every field starts as null and stays null until its setter runs, and toJson leaves out each
     * one still null.
     */
    private String type;
    private String amount;
    private String receipt;
    private String mfMemberId;
    private String mfUserId;
    private String mfPartner;
    private String mfInvestmentType;
    private String mfAmcCode;
    private String plan;
    private String folio;
    private String option;
    private String scheme;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getMfMemberId() {
        return mfMemberId;
    }

    public void setMfMemberId(String mfMemberId) {
        this.mfMemberId = mfMemberId;
    }

    public String getMfUserId() {
        return mfUserId;
    }

    public void setMfUserId(String mfUserId) {
        this.mfUserId = mfUserId;
    }

    public String getMfPartner() {
        return mfPartner;
    }

    public void setMfPartner(String mfPartner) {
        this.mfPartner = mfPartner;
    }

    public String getMfInvestmentType() {
        return mfInvestmentType;
    }

    public void setMfInvestmentType(String mfInvestmentType) {
        this.mfInvestmentType = mfInvestmentType;
    }

    public String getMfAmcCode() {
        return mfAmcCode;
    }

    public void setMfAmcCode(String mfAmcCode) {
        this.mfAmcCode = mfAmcCode;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * putOpt skips each null value, so a product with only type and amount set gives an object
     * with just those two keys, while an empty string is still written under its key. The key
     * literals here are the names the output carries: renaming a field leaves its key as it is,
     * but editing a literal changes the JSON.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("type", type);
        json.putOpt("amount", amount);
        json.putOpt("receipt", receipt);
        json.putOpt("mf_member_id", mfMemberId);
        json.putOpt("mf_user_id", mfUserId);
        json.putOpt("mf_partner", mfPartner);
        json.putOpt("mf_investment_type", mfInvestmentType);
        json.putOpt("mf_amc_code", mfAmcCode);
        json.putOpt("plan", plan);
        json.putOpt("folio", folio);
        json.putOpt("option", option);
        json.putOpt("scheme", scheme);
        return json;
    }
}
