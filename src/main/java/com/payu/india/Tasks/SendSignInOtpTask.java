/*
 * Posts a JSON body from the config to an OTP endpoint and reports the outcome, as a PayuResponse,
 * to a StatusResponseCallback on the main thread. The public constructor targets the send path
 * with the send_sign_in_otp hash name. The protected one lets a subclass reuse the same flow with
 * another path, hash name and extra headers. sendOtp builds the headers, posts, and maps the body
 * or any failure to a PostData code, and deliverResponse passes the result on.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.StatusResponseCallback;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuHeaders;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Payu.PayuRequest;
import com.payu.india.Tasks.base.BaseTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send the sign-in OTP to a mobile number. As with the OTP check, success is
 * read from the body's httpStatusCode; the result is the uuid that the check needs.
 */
public class SendSignInOtpTask extends BaseTask {

    private final String tag = this.getClass().getSimpleName();
    private final StatusResponseCallback listener;
    /**
     * Extra headers put in last, so they can replace auth headers or clientType with the same key.
     * Null means none.
     */
    private final HashMap<String, String> apiHeaders;
    /**
     * Appended to the chosen host to form the request URL.
     */
    private final String path;
    /**
     * Name passed to buildAuthHeaders for this endpoint.
     */
    private final String hashName;

    public SendSignInOtpTask(StatusResponseCallback listener) {
        this(listener, null, "otp/sdk/send", "send_sign_in_otp");
    }

    protected SendSignInOtpTask(StatusResponseCallback listener, HashMap<String, String> apiHeaders, String path, String hashName) {
        this.listener = listener;
        this.apiHeaders = apiHeaders;
        this.path = path;
        this.hashName = hashName;
    }

    @Override
    protected Object doInBackground(Object[] payuConfigs) {
        return sendOtp((PayuConfig[]) payuConfigs);
    }

    @Override
    protected void onPostExecute(Object payuResponse) {
        deliverResponse((PayuResponse) payuResponse);
    }

    protected PayuResponse sendOtp(PayuConfig... payuConfigs) {
        PayuResponse payuResponse = new PayuResponse();
        PostData postData = new PostData();
        try {
            PayuConfig payuConfig = payuConfigs[0];
            URL url;
            switch (payuConfig.getEnvironment()) {
                case 2:
                    url = new URL("https://sandbox.payu.in/");
                    break;
                default:
                    url = new URL("https://api.payu.in/");
                    break;
            }

            HashMap<String, String> headers = PayuHeaders.getInstance().buildAuthHeaders(hashName);
            // Added after the auth headers and before the caller's headers, so a caller header
            // named clientType replaces it.
            headers.put("clientType", "payu");
            if (apiHeaders != null) {
                headers.putAll(apiHeaders);
            }

            HttpsURLConnection connection = PayuHttp.openRequest(new PayuRequest.RequestBuilder()
                    .setMethod(PayuRequest.HttpMethod.POST)
                    .setUrl(url + path)
                    .setBody(payuConfig.getData())
                    .setHeaders(headers)
                    .setContentType("application/json")
                    .build());

            if (connection != null) {
                StringBuffer result = PayuHttp.readResponseText(connection, Boolean.TRUE);
                JSONObject responseJSON = new JSONObject(result.toString());
                payuResponse.setRawResponse(responseJSON);
                // getInt throws when httpStatusCode is missing or not a number, which ends in the
                // JSONException branch with code 5014. Any value other than 200 is treated as an
                // error.
                if (responseJSON.getInt("httpStatusCode") == 200) {
                    postData.setCode(0);
                    postData.setStatus("SUCCESS");
                    // Falls back to responseMessage when uuid is absent, and to an empty string
                    // when both are absent.
                    postData.setResult(responseJSON.optString("uuid", responseJSON.optString("responseMessage")));
                } else {
                    // The server's responseCode becomes the PostData code. Both keys are read
                    // strictly here, so a missing one also ends as code 5014.
                    postData.setCode(responseJSON.getInt("responseCode"));
                    postData.setStatus("ERROR");
                    postData.setResult(responseJSON.getString("responseMessage"));
                }
            }
        } catch (MalformedURLException e) {
            Log.d(tag, " MalformedURLException" + e.getMessage());
            // Same codes as the other tasks: 5022 for a malformed URL, 5016 for I/O and 5014 for
            // bad JSON, each with the exception message as the result.
            postData.setCode(5022);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (IOException e) {
            Log.d(tag, " IOException " + e.getMessage());
            postData.setCode(5016);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (JSONException e) {
            Log.d(tag, " JSONException " + e.getMessage());
            postData.setCode(5014);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        }
        // Attached on every path, including when no connection was opened.
        payuResponse.setPostData(postData);
        return payuResponse;
    }

    protected void deliverResponse(PayuResponse payuResponse) {
        // The base hook runs first, then the listener gets the response.
        super.onPostExecute(payuResponse);
        listener.onResponse(payuResponse);
    }
}
