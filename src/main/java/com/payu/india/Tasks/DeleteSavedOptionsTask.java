/*
 * Posts a consent request about saved payment options and returns the raw reply, wrapped in a
 * PayuResponse, to a DetailsResponseCallback. The host follows the config's environment, the path
 * is fixed, and the headers are the auth headers for the "deleteSavedOptions" hash name. A reply
 * that parses returns at once with only the raw JSON set. A null connection, an I/O failure or bad
 * JSON instead yields a PostData marked "ERROR" with a code.
 */
package com.payu.india.Tasks;

import com.payu.india.Interfaces.DetailsResponseCallback;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Payu.PayuHeaders;
import com.payu.india.Payu.PayuRequest;
import com.payu.india.Tasks.base.BaseTask;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteSavedOptionsTask extends BaseTask {

    /**
     * Package-private and not final; set once by the constructor and used only in deliverResult.
     */
    DetailsResponseCallback listener;

    public DeleteSavedOptionsTask(DetailsResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestDeleteOptions((PayuConfig[]) params);
    }

    @Override
    protected void onPostExecute(Object payuResponse) {
        deliverResult((PayuResponse) payuResponse);
    }

    protected PayuResponse requestDeleteOptions(PayuConfig... params) {

        PayuResponse payuResponse = new PayuResponse();
        PostData postData = new PostData();

        HttpsURLConnection response;

        try {
            PayuConfig config = params[0];
            final int environment = config.getEnvironment();
            URL baseUrl;
            // Only environment 2 selects the sandbox host; 0, 1 and any other value use the api
            // host.
            switch (environment) {
                case 0:
                    baseUrl = new URL("https://api.payment.example/");
                    break;
                case 2:
                    baseUrl = new URL("https://sandbox.payment.example/");
                    break;
                default:
                    baseUrl = new URL("https://api.payment.example/");
                    break;
            }
            String fullUrl = baseUrl + "sdk/instrumentDetail/consent";

            PayuRequest request = new PayuRequest.RequestBuilder()
                    .setMethod(PayuRequest.HttpMethod.POST)
                    .setUrl(fullUrl)
                    .setBody(config.getBody())
                    .setHeaders(PayuHeaders.getInstance().buildAuthHeaders("deleteSavedOptions"))
                    .setContentType("application/json")
                    .build();

            response = PayuHttp.openRequest(request);

            if (response != null) {

                StringBuilder result = PayuHttp.readResponseBuilder(response, false);

                JSONObject responseJson = new JSONObject(result.toString());
                // No PostData is attached on this path, so the listener has to read the raw JSON
                // to learn the outcome.
                payuResponse.setRawResponse(responseJson);
                return payuResponse;

            }
            // openRequest gives null when the request could not be sent.
            postData.setCode(5016);
            postData.setStatus("ERROR");

        } catch (IOException e) {
            // I/O failures share code 5016 with the null-connection case, so the code alone does
            // not tell them apart; bad JSON gives 5014.
            postData.setCode(5016);
            postData.setStatus("ERROR");
        } catch (JSONException e) {
            postData.setCode(5014);
            postData.setStatus("ERROR");
        }

        // Reached on a null connection or on a failure: the listener receives the error status
        // and code.
        payuResponse.setPostData(postData);
        return payuResponse;
    }

    /**
     * Runs after the request: BaseTask's onPostExecute first, then the listener gets the response.
     */
    protected void deliverResult(PayuResponse response){
        super.onPostExecute(response);
        listener.onResponse(response);
    }
}
