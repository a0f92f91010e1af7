package com.payu.india.Model;

import android.util.Log;
import com.payu.paymentparamhelper.BaseApiRequest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer part of the checkout details request: the phone and the IFSC codes of the
 * beneficiaries whose banks may take the payment.
 */
public class CustomerDetails extends BaseApiRequest {

    private final String phone;
    private final ArrayList<String> beneficiaryIfscList;

    private CustomerDetails(Builder builder) {
        this.phone = builder.phone;
        this.beneficiaryIfscList = builder.beneficiaryIfscList;
    }

    public String getPhone() {
        return phone;
    }

    public ArrayList<String> getBeneficiaryIfscList() {
        return beneficiaryIfscList;
    }

    /**
     * The JSON body; keys whose value is null are left out.
     */
    public String toRequestString() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (phone != null) jsonObject.put("phone", phone);
            if (beneficiaryIfscList != null) jsonObject.put("customAcsWhiteListInfo", new JSONArray(beneficiaryIfscList));
        } catch (JSONException e) {
            Log.d("CustomerDetails", "JSONException " + e.getMessage());
        }
        return jsonObject.toString();
    }

    public JSONObject toJson() {
        try {
            return new JSONObject(toRequestString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static class Builder {
        private String phone;
        private ArrayList<String> beneficiaryIfscList;

        public Builder() {
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setBeneficiaryIfscList(ArrayList<String> beneficiaryIfscList) {
            this.beneficiaryIfscList = beneficiaryIfscList;
            return this;
        }

        public CustomerDetails build() {
            return new CustomerDetails(this);
        }
    }
}
