/*
 * Looks up an IFSC code with a GET to the verifyIFSC endpoint and turns the reply into
 * IFSCCodeDetails and a PostData outcome on a PayuResponse for an OfferResponseCallback.
 * doInBackground runs fetchIfscDetails with the first PayuConfig, whose data is the code itself,
 * and onPostExecute passes the result through deliverResponse after the base class's
 * onPostExecute. The HTTP status picks the outcome: 200 with a result object succeeds, while 429,
 * 400 and other codes become errors.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.OfferResponseCallback;
import com.payu.india.Model.IFSCCodeDetails;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuHeaders;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Payu.PayuRequest;
import com.payu.india.Tasks.base.BaseTask;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class IfscCodeTask extends BaseTask {

    OfferResponseCallback listener;

    public IfscCodeTask(OfferResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchIfscDetails((PayuConfig[]) params);
    }

    @Override
    protected void onPostExecute(Object ifscRespponse) {
        deliverResponse((PayuResponse) ifscRespponse);
    }

    protected PayuResponse fetchIfscDetails(PayuConfig... params) {
        PayuResponse payuResponse = new PayuResponse();
        PostData postData = new PostData();
        try {
            PayuConfig payuConfig = params[0];

            URL url = null;
            // 2 selects the sandbox base URL; 0 and any other value use the api base URL.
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

            HttpsURLConnection httpsURLConnection = PayuHttp.openGetConnection(
                    new PayuRequest.RequestBuilder()
                            .setMethod(PayuRequest.HttpMethod.GET)
                            .setContentType("application/json")
                            .setUrl(url + "sdk/verifyIFSC?ifscCode=" + payuConfig.getData())
                            .setHeaders(PayuHeaders.getInstance().buildAuthHeaders("fetch_IFSC"))
                            .build());

            if (httpsURLConnection != null) {
                StringBuilder response = PayuHttp.readResponseBuilder(httpsURLConnection, true);
                // The body is parsed before the status code is checked. A non-JSON body is
                // treated as an empty object, so the status branches still run.
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.toString());
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                payuResponse.setRawResponse(jsonObject);

                // A 200 without a response object does not succeed; it skips the 429 and 400
                // checks and lands in the last branch. For example, a 200 body of {} gives code
                // 200, status ERROR and an empty description, because optString returns an empty
                // string for a missing key.
                if (httpsURLConnection.getResponseCode() == 200 && jsonObject.optJSONObject("response") != null) {
                    // getJSONObject cannot throw here, because the condition above already found
                    // response to be an object.
                    JSONObject responseObject = jsonObject.getJSONObject("response").optJSONObject("result");
                    if (responseObject != null) {
                        IFSCCodeDetails ifscCodeDetails = new IFSCCodeDetails();
                        // Missing fields become empty strings through optString, so each setter
                        // receives a non-null value.
                        ifscCodeDetails.setBank(responseObject.optString("bank"));
                        ifscCodeDetails.setCity(responseObject.optString("city"));
                        ifscCodeDetails.setIfsc(responseObject.optString("ifsc"));
                        ifscCodeDetails.setMicr(responseObject.optString("micr"));
                        ifscCodeDetails.setState(responseObject.optString("state"));
                        ifscCodeDetails.setBranch(responseObject.optString("branch"));
                        ifscCodeDetails.setOffice(responseObject.optString("office"));
                        ifscCodeDetails.setAddress(responseObject.optString("address"));
                        ifscCodeDetails.setContact(responseObject.optString("contact"));
                        ifscCodeDetails.setDistrict(responseObject.optString("district"));
                        payuResponse.setIfscCodeDetails(ifscCodeDetails);
                        postData.setCode(0);
                        postData.setStatus("SUCCESS");
                    } else {
                        // A response object with no result object is reported as invalid, using
                        // the fixed code 5051 rather than the HTTP status.
                        postData.setCode(5051);
                        postData.setResult("Invalid IFSC Details");
                        postData.setStatus("ERROR");
                    }
                } else if (httpsURLConnection.getResponseCode() == 429) {
                    // For 429 and 400 the HTTP status is reused as the PostData code, and a fixed
                    // message replaces anything in the body.
                    postData.setCode(httpsURLConnection.getResponseCode());
                    postData.setResult("Oops! Too many requests. Please try after sometime");
                    postData.setStatus("ERROR");
                } else if (httpsURLConnection.getResponseCode() == 400) {
                    postData.setCode(httpsURLConnection.getResponseCode());
                    postData.setResult("IFSC not found");
                    postData.setStatus("ERROR");
                } else {
                    postData.setCode(httpsURLConnection.getResponseCode());
                    // Any other status takes its message from the body's description field, which
                    // is empty when the field is absent or the body was not JSON.
                    postData.setResult(jsonObject.optString("description"));
                    postData.setStatus("ERROR");
                }

                // postData is attached here. A null connection returns a response with no
                // postData set.
                payuResponse.setPostData(postData);
            }
        } catch (IOException e) {
            // Exceptions are logged and reported as an error in postData.
            Log.d(getClass().getSimpleName(), "Exception " + e.getMessage());
            // getResponseCode can also throw IOException, so a request that fails after connecting
            // ends here with code 5016 and the exception message.
            postData.setCode(5016);
            postData.setResult(e.getMessage());
            postData.setStatus("ERROR");
            payuResponse.setPostData(postData);
        } catch (JSONException e) {
            Log.d(getClass().getSimpleName(), "Exception " + e.getMessage());
            postData.setCode(5014);
            postData.setResult(e.getMessage());
            postData.setStatus("ERROR");
            payuResponse.setPostData(postData);
        }

        return payuResponse;
    }

    // deliver reponse
    protected void deliverResponse(PayuResponse payuResponse) {
        super.onPostExecute(payuResponse);
        listener.onResponse(payuResponse);
    }
}
