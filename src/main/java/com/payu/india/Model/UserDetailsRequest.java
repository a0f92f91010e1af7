/*
 * Builds the JSON body for a user details request. It uses a user token given to the Builder, plus
 * an optional email, phone number and logged-in phone number.
 */
package com.payu.india.Model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsRequest {

    private String email;
    private String loggedInPhoneNumber;
    private String phoneNo;
    private String userToken;

    /**
     * email and phoneNo are put unconditionally, so they appear whenever they are non-null, even
     * if empty. userToken only needs to be non-null, while loggedInPhoneNumber must also be
     * non-blank, so " " is dropped. A JSONException is logged, and the object filled so far is
     * returned.
     */
    public JSONObject toJson() {
        JSONObject request = new JSONObject();
        try {
            request.put("email", email);
            request.put("phoneNo", phoneNo);
            if (userToken != null) {
                request.put("userToken", userToken);
            }
            if (loggedInPhoneNumber != null && !loggedInPhoneNumber.trim().isEmpty()) {
                request.put("loggedInPhoneNumber", loggedInPhoneNumber);
            }
        } catch (JSONException e) {
            Log.d(getClass().getSimpleName(), "IOException " + e.getMessage());

        }
        return request;
    }

    private UserDetailsRequest(Builder builder) {
        email = builder.email;
        phoneNo = builder.phoneNo;
        userToken = builder.userToken;
        loggedInPhoneNumber = builder.loggedInPhoneNumber;
    }

    public static class Builder {

        private String email;

        private String loggedInPhoneNumber;

        private String phoneNo;

        private final String userToken;

        /**
         * The token may be null; toJson then leaves it out.
         */
        public Builder(String userToken) {
            this.userToken = userToken;
        }

        public UserDetailsRequest build() {
            return new UserDetailsRequest(this);
        }

        public UserDetailsRequest.Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public UserDetailsRequest.Builder setLoggedInPhoneNumber(String loggedInPhoneNumber) {
            this.loggedInPhoneNumber = loggedInPhoneNumber;
            return this;
        }

        public UserDetailsRequest.Builder setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
            return this;
        }

    }

}
