/*
 * Sends an OTP for verification in the background and reports the outcome to a
 * StatusResponseCallback. verifyOtp takes the first PayuConfig: its environment picks the base
 * URL, and its data string is posted as JSON with auth headers plus two added entries. The reply
 * body's httpStatusCode decides the outcome. A success carries the returned token, while an error
 * carries the server's own code and message, and exceptions map to fixed codes instead.
 * onPostExecute passes the response through deliverResponse, which calls the base task's
 * onPostExecute and then the listener.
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
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOtpTask extends BaseTask {

    /**
     * deliverResponse calls this on each delivery without checking whether the task was cancelled.
     */
    private final StatusResponseCallback listener;

    /**
     * A constructor
     *
     * @param listener payuVerifyOtpListener
     */
    public VerifyOtpTask(StatusResponseCallback listener) {
        this.listener = listener;
    }

    /**
     * This initializer runs before the constructor body even though it is declared after the
     * constructor, so tag is set before any method logs with it.
     */
    private final String tag = this.getClass().getSimpleName();

    /**
     * Adds clientType and Content-Type to the map it is given and returns that same map. The auth
     * headers built for verify_sign_in_otp are therefore extended in place.
     */
    private HashMap addHeaders(HashMap postHeader) {
        /* adding header values*/
        postHeader.put("clientType", "payu");
        postHeader.put("Content-Type", "application/json");
        return postHeader;
    }

    /**
     * Verify Otp
     *
     * @param payuConfigs configuration objects
     * @return PayuResponse
     */
    @Override
    protected Object doInBackground(Object[] payuConfigs) {
        // Only the first element is read by verifyOtp, so the task must be executed with at least
        // one PayuConfig.
        return verifyOtp((PayuConfig[]) payuConfigs);
    }

    protected PayuResponse verifyOtp(PayuConfig... payuConfigs) {
        Log.d(tag, "doInBackground");
        PayuResponse payuResponse = new PayuResponse();
        PostData verifyOtpPostData = new PostData();

        try {
            URL url;
            PayuConfig payuConfig = payuConfigs[0];

            // Environment 2 selects the sandbox base URL, and 0 or any other value selects the api
            // base URL.
            switch (payuConfig.getEnvironment()) {
                case 0:
                    url = new URL("https://api.payu.in/");
                    break;
                case 2:
                    url = new URL("https://sandbox.payu.in/");
                    break;
                default:
                    url = new URL("https://api.payu.in/");
                    break;
            }

            HashMap<String, String> header = PayuHeaders.getInstance().buildAuthHeaders("verify_sign_in_otp");
            HashMap<String, String> postHeader = addHeaders(header);

            HttpsURLConnection connection = PayuHttp.openRequest(new PayuRequest.RequestBuilder()
                    .setMethod(PayuRequest.HttpMethod.POST)
                    .setUrl(url + "otp/sdk/verify")
                    .setBody(payuConfig.getData())
                    .setHeaders(postHeader)
                    .setContentType("application/json")
                    .build());

            // When openRequest returns null, nothing is parsed and the PostData attached below
            // stays as newly constructed.
            if (connection != null) {

                StringBuffer result = PayuHttp.readResponseText(connection,Boolean.TRUE);
                JSONObject responseJSON = new JSONObject(result.toString());


                // httpStatusCode is read from the JSON body, not from the connection. A value of
                // 200 gives code 0 with the token as the result. Any other value copies
                // responseCode and responseMessage from the body. If a key read by the chosen
                // branch is missing, getInt or getString throws and the reply ends as code 5014.
                if (responseJSON.getInt("httpStatusCode") == 200) {
                    verifyOtpPostData.setCode(0);
                    verifyOtpPostData.setStatus("SUCCESS");
                    verifyOtpPostData.setResult(responseJSON.getString("token"));
                } else {
                    verifyOtpPostData.setCode(responseJSON.getInt("responseCode"));
                    verifyOtpPostData.setStatus("ERROR");
                    verifyOtpPostData.setResult(responseJSON.getString("responseMessage"));
                }
            }

        } catch (MalformedURLException e) {
            // MalformedURLException and ProtocolException are subclasses of IOException, so they
            // must be caught before it. ProtocolException and IOException share code 5016.
            Log.d(tag, " MalformedURLException" + e.getMessage());
            verifyOtpPostData.setCode(5022);
            verifyOtpPostData.setStatus("ERROR");
            verifyOtpPostData.setResult(e.getMessage());
        } catch (ProtocolException e) {
            Log.d(tag, " ProtocolException " + e.getMessage());
            verifyOtpPostData.setCode(5016);
            verifyOtpPostData.setStatus("ERROR");
            verifyOtpPostData.setResult(e.getMessage());
        } catch (IOException e) {
            Log.d(tag, " IOException " + e.getMessage());
            verifyOtpPostData.setCode(5016);
            verifyOtpPostData.setStatus("ERROR");
            verifyOtpPostData.setResult(e.getMessage());
        } catch (JSONException e) {
            Log.d(tag, " JSONException " + e.getMessage());
            verifyOtpPostData.setCode(5014);
            verifyOtpPostData.setStatus("ERROR");
            verifyOtpPostData.setResult(e.getMessage());
        }


        // The PostData is attached on every path that reaches this point, whether the request
        // succeeded, failed or was never sent.
        payuResponse.setPostData(verifyOtpPostData);
        return payuResponse;
    }

    @Override
    protected void onPostExecute(Object payuResponse) {
        deliverResponse((PayuResponse) payuResponse);
    }

    /**
     * Deliver the Otp response using listener
     *
     * @param payuResponse payuResponse
     */

    protected void deliverResponse(PayuResponse payuResponse) {
        // The base class's onPostExecute handles the response before the listener is called.
        super.onPostExecute(payuResponse);


        Log.d(tag, " onPostExecute ");
        listener.onResponse(payuResponse);
    }

}
