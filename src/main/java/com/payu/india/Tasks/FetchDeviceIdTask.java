/*
 * Posts device details to a device-details endpoint in the background and turns the reply into a
 * PayuResponse. The first PayuConfig supplies both values the request needs: its environment picks
 * the base URL and its data string becomes the JSON body, which is sent with auth headers. A reply
 * whose status is 1 marks the PostData as a success, any other reply marks it as an error, and
 * each exception type maps to its own error code. onPostExecute passes the result through
 * deliverResponse to the base task's onPostExecute.
 */
package com.payu.india.Tasks;

import android.util.Log;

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

/**
 * This task sends a request to fetch the device details.
 */


public class FetchDeviceIdTask extends BaseTask {

    private final String tag = this.getClass().getSimpleName();

    @Override
    protected Object doInBackground(Object[] payuConfigs) {
        // Only the first element of the array is read, so the task must be executed with at least
        // one PayuConfig.
        return fetchDeviceId((PayuConfig[]) payuConfigs);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResponse((PayuResponse) result);
    }

    protected PayuResponse fetchDeviceId(PayuConfig... payuConfigs) {
        PostData postData = new PostData();
        PayuResponse payuResponse = new PayuResponse();

        try {
            URL url;

            PayuConfig payuConfig = payuConfigs[0];

            // Environment 2 selects the sandbox base URL, and 0 or any other value selects the api
            // base URL. Each base ends with a slash, so the path appended below joins without a
            // separator.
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

            String body = payuConfig.getData();

            /* adding header values*/

            String contentType = "application/json";
            HashMap<String, String> postHeader = PayuHeaders.getInstance().buildAuthHeaders("fetch_device_id");

            HttpsURLConnection connection = PayuHttp.openRequest(new PayuRequest.RequestBuilder()
                    .setMethod(PayuRequest.HttpMethod.POST)
                    .setUrl(url + "fems/sdk/v1/device-details")
                    .setBody(body)
                    .setHeaders(postHeader)
                    .setContentType(contentType)
                    .build());

            // When openRequest returns null, nothing is parsed and the PostData is returned as
            // newly constructed, with no status set.
            if (connection != null) {

                StringBuffer result = PayuHttp.readResponseText(connection,Boolean.TRUE);
                JSONObject jsonResponse = new JSONObject(result.toString());
                payuResponse.setRawResponse(jsonResponse);

                // Success needs a numeric status of exactly 1. A missing status, 0 or any other
                // value goes to the error branch, and the raw JSON is kept on the response in both
                // cases.
                if (jsonResponse.has("status") && (jsonResponse.optInt("status")) == 1) {
                    postData.setCode(0);
                    postData.setStatus("SUCCESS");
                } else {
                    postData.setResult("Invalid GAID Request");
                    postData.setStatus("ERROR");
                }

            }
        } catch (MalformedURLException e) {
            // MalformedURLException and ProtocolException are subclasses of IOException, so they
            // must be caught before it. Code 5022 means a bad URL, 5016 means any other I/O or
            // protocol failure and 5014 means the reply was not the expected JSON.
            Log.d(tag, " MalformedURLException" + e.getMessage());
            postData.setCode(5022);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (ProtocolException e) {
            Log.d(tag, " ProtocolException " + e.getMessage());
            postData.setCode(5016);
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

        payuResponse.setPostData(postData);
        return payuResponse;
    }

    protected void deliverResponse(PayuResponse payuResponse) {
        super.onPostExecute(payuResponse);
    }


}
