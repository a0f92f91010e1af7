/*
 * Checks the four fields of a MerchantWebService in a fixed order and joins the present ones into
 * a form body, returning the outcome as a PostData.
 */
package com.payu.india.PostParams;

import com.payu.india.Model.MerchantWebService;
import com.payu.paymentparamhelper.PostData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns a web service command into the form the form tasks post: code 0 with
 * key=…&command=…&var1=…&hash=… (values URL-encoded, var1 left out when unset), or code 5001 with the
 * first missing field.
 */
public class WebServicePostParams {

    public static final int ERROR_CODE = 5001;

    private final MerchantWebService merchantWebService;

    public WebServicePostParams(MerchantWebService merchantWebService) {
        this.merchantWebService = merchantWebService;
    }

    public PostData getPostData() {
        // A null service fails at once, with the same error code, before any field is read.
        if (merchantWebService == null) return result(ERROR_CODE, "ERROR", "MANDATORY_PRAMS_NOT_PASSED");
        String[][] fields = {{"key", merchantWebService.getKey()}, {"command", merchantWebService.getCommand()},
                {"var1", merchantWebService.getVar1()}, {"hash", merchantWebService.getHash()}};
        StringBuilder form = new StringBuilder();
        try {
            for (String[] field : fields) {
                // Blank counts as missing, so a value of only spaces fails like null. Fields are
                // checked in the order key, command, var1, hash, so if command and hash are both
                // empty, the message names command.
                if (field[1] == null || field[1].trim().isEmpty()) {
                    if (field[0].equals("var1")) continue;
                    return result(ERROR_CODE, "ERROR", "Mandatory param " + field[0] + " is missing");
                }
                if (form.length() > 0) form.append('&');
                // Example: key "abc", command "verify_payment", no var1 and hash "h" give
                // key=abc&command=verify_payment&hash=h.
                form.append(field[0]).append('=').append(URLEncoder.encode(field[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            return result(ERROR_CODE, "ERROR", e.getMessage());
        }
        return result(0, "SUCCESS", form.toString());
    }

    private PostData result(int code, String status, String result) {
        PostData postData = new PostData();
        postData.setCode(code);
        postData.setStatus(status);
        postData.setResult(result);
        return postData;
    }
}
