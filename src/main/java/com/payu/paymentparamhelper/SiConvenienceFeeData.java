/*
 * Holds the result of a fee lookup in final fields set once by the constructor, and serializes it
 * with toJson. The charges list is stored as the very list passed in. The getter returns that same
 * list, so later changes to it show up in toJson.
 */
package com.payu.paymentparamhelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The convenience fee of an SI payment: the SI amount it applies to, its charges and the request
 * and combination UUIDs of the fee lookup.
 */
public class SiConvenienceFeeData {
    private final String amount;
    private final ArrayList<ConvenienceFeeCharges> charges;
    private final String requestUUID;
    private final String combinationUUID;

    public SiConvenienceFeeData(String amount, ArrayList<ConvenienceFeeCharges> charges, String requestUUID, String combinationUUID) {
        this.amount = amount;
        this.charges = charges;
        this.requestUUID = requestUUID;
        this.combinationUUID = combinationUUID;
    }

    public String getAmount() {
        return amount;
    }

    public ArrayList<ConvenienceFeeCharges> getCharges() {
        return charges;
    }

    public String getRequestUUID() {
        return requestUUID;
    }

    public String getCombinationUUID() {
        return combinationUUID;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("amount", amount);
        object.putOpt("requestUUID", requestUUID);
        object.putOpt("combinationUUID", combinationUUID);
        JSONArray array = new JSONArray();
        // put is used rather than putOpt, so chargeUUIDs is always present, and a null charges
        // list gives an empty array. Each charge goes in as its own toJson object, and the first
        // one that throws JSONException ends this method.
        if (charges != null) {
            for (ConvenienceFeeCharges charge : charges) array.put(charge.toJson());
        }
        object.put("chargeUUIDs", array);
        return object;
    }
}
