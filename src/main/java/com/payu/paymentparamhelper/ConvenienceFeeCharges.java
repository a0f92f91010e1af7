/*
 * Holds one fee charge as immutable values and writes it as a JSON object for the SI
 * convenience-fee part of the payment form.
 */
package com.payu.paymentparamhelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One convenience-fee charge of an SI payment, as the payment form sends it.
 */
public class ConvenienceFeeCharges {
    private final String chargeUuid;
    private final String chargeName;
    private final double baseFee;
    private final double taxAmount;
    private final String ruleId;

    public ConvenienceFeeCharges(String chargeUuid, String chargeName, double baseFee, double taxAmount, String ruleId) {
        this.chargeUuid = chargeUuid;
        this.chargeName = chargeName;
        this.baseFee = baseFee;
        this.taxAmount = taxAmount;
        this.ruleId = ruleId;
    }

    public String getChargeUuid() {
        return chargeUuid;
    }

    public String getChargeName() {
        return chargeName;
    }

    public double getBaseFee() {
        return baseFee;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public String getRuleId() {
        return ruleId;
    }

    /**
     * putOpt leaves out any null string, so a null ruleId gives an object without "ruleId", while
     * both amounts are always written; a NaN or infinite amount makes put throw JSONException. The
     * id goes out under "chargeUUID".
     */
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("chargeUUID", chargeUuid);
        object.putOpt("chargeName", chargeName);
        object.put("baseFee", baseFee);
        object.put("taxAmount", taxAmount);
        object.putOpt("ruleId", ruleId);
        return object;
    }
}
