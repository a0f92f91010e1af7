package com.payu.upisdk.parser;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Result of a check: a valid flag and an error message, which is empty when valid.
 */
public class ParserValidator {

    public final boolean valid;
    public final String message;

    /**
     * Mandatory Parameter Checker.
     *
     * @param valid valid =true if  parameter is not empty.
     * @param message return Error Message for empty Parameter.
     */
    public ParserValidator(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Validate key param, and the vpa param for upi payment mode.
     *
     * @param paymentParams the params
     * @return validation result
     */
    public static ParserValidator validateKey(HashMap paymentParams) {
        // The key must be present and non-empty. Only for payment_mode "upi" is a non-empty vpa
        // also required; other modes skip that check.
        if (paymentParams.containsKey("key") && !TextUtils.isEmpty(String.valueOf(paymentParams.get("key")))) {
            if(String.valueOf(paymentParams.get("payment_mode")).equals("upi") && (!paymentParams.containsKey("vpa")|| TextUtils.isEmpty(String.valueOf(paymentParams.get("vpa"))))) {
                return new ParserValidator(false, "INVALID VPA");
            }
            return new ParserValidator(true, "");
        }
        return new ParserValidator(false, "Mandatory param key is missing");
    }

    /**
     * Validate hashes param.
     *
     * @param paymentParams the params
     * @return true/false status for hash "hashes" params
     */
    public static ParserValidator validateHashParam(HashMap paymentParams, String params) {
        // A missing hashes entry gives its own message. Hashes that is not a HashMap, or that
        // lacks the named hash (e.g. "payment"), gives another.
        if (paymentParams.containsKey("hashes")) {
            if ((paymentParams.get("hashes") instanceof HashMap) && ((HashMap) paymentParams.get("hashes")).containsKey(params)) {
                return new ParserValidator(true, "");
            } else {
                return new ParserValidator(false, "Mandatory param hashes->" + params + " is missing");
            }
        } else {
            return new ParserValidator(false, "Mandatory param hash is missing");
        }
    }

    /**
     * Validate payment params.
     *
     * @param paymentParams the params
     * @return payment params validation result
     */
    public static ParserValidator paymentValidation(HashMap<String, Object> paymentParams) {

        // Checks run in the order key, hashes->payment, then payment_mode. The first failure is
        // returned, so later errors are not reported.
        ParserValidator validatorResult = validateKey(paymentParams);
        if (!validatorResult.isValid()) return validatorResult;

        validatorResult = validateHashParam(paymentParams, "payment");
        if (!validatorResult.isValid()) return validatorResult;

        // payment_mode must be exactly INTENT, upi or INTTPV, matched case-sensitively. Anything
        // else, including a missing value, fails.
        if (paymentParams.containsKey("payment_mode") && !TextUtils.isEmpty(String.valueOf(paymentParams.get("payment_mode")))
                && (paymentParams.get("payment_mode").equals("INTENT") ||paymentParams.get("payment_mode").equals("upi")||paymentParams.get("payment_mode").equals("INTTPV"))) {
            return new ParserValidator(true, "");
        } else {
            return new ParserValidator(false, "Mandatory param payment mode is missing ( ex: INTENT | upi)");
        }
    }

    /**
     * Validate DataParam for verify VPA
     *
     * @param paymentParams requires payment validation
     * @return payment params validation result
     */
    public static ParserValidator validateVPAParams(HashMap<String, Object> paymentParams) {

        // VPA verification needs only the key and the validate_vpa hash. payment_mode matters only
        // through the upi vpa rule in validateKey.
        ParserValidator validatorResult = validateKey(paymentParams);
        if (!validatorResult.isValid()) return validatorResult;

        validatorResult = validateHashParam(paymentParams, "validate_vpa");

        if (!validatorResult.isValid()) return validatorResult;
        return new ParserValidator(true, "");
    }

}
