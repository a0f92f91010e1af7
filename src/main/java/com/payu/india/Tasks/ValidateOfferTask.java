/*
 * Posts an offer validation request. When the reply has a "result" object, it parses that object
 * into ValidateOfferDetails on a PayuResponse for a VerificationResponseCallback. The host follows
 * the config's environment, the path is fixed, and the headers come from buildHeadersWithSource
 * for "validate_offer_details". The raw JSON is attached whenever a reply parses, so callers can
 * still read fields the parser does not map.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.VerificationResponseCallback;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Model.validateOffer.ValidateOfferDetails;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Payu.PayuHeaders;
import com.payu.india.Payu.PayuRequest;
import com.payu.india.Payu.v2ApiResponseParser.V2ApiResponseParser;
import com.payu.india.Tasks.base.BaseTask;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateOfferTask extends BaseTask {

    private final VerificationResponseCallback listener;

    public ValidateOfferTask(VerificationResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestValidateOffer((PayuConfig[]) params);
    }

    @Override
    protected void onPostExecute(Object payuResponse) {
        deliverResult((PayuResponse) payuResponse);
    }

    protected PayuResponse requestValidateOffer(final PayuConfig... params) {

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
            String fullUrl = baseUrl + "offers/transactions/validate";

            PayuRequest request = new PayuRequest.RequestBuilder()
                    .setMethod(PayuRequest.HttpMethod.POST)
                    .setUrl(fullUrl)
                    .setBody(config.getBody())
                    .setHeaders(PayuHeaders.getInstance().buildHeadersWithSource("validate_offer_details"))
                    .setContentType("application/json")
                    .build();

            response = PayuHttp.openRequest(request);

            if (response != null) {

                StringBuffer result = PayuHttp.readResponseText(response, false);

                JSONObject responseJson = new JSONObject(result.toString());
                // Set before the "result" section is looked up, so it is kept even when that
                // section is missing.
                payuResponse.setRawResponse(responseJson);

                // A reply without a "result" object leaves the validate-offer details unset, and
                // the raw JSON is then the only outcome.
                JSONObject validateOfferObject = responseJson.optJSONObject("result");
                if (validateOfferObject != null) {
                    ValidateOfferDetails validateOfferDetails = new ValidateOfferDetails();
                    new V2ApiResponseParser().parseValidateOfferDetails(validateOfferObject, validateOfferDetails);
                    payuResponse.setValidateOfferDetails(validateOfferDetails);
                }
            }

        } catch (ProtocolException e) {
            // ProtocolException extends IOException, so its clause must come first. All three
            // failures only log, and the listener then gets a response with neither raw JSON nor
            // details.
            Log.d(getClass().getSimpleName(), "ProtocalException " + e.getMessage());
        } catch (IOException e) {
            Log.d(getClass().getSimpleName(), "IOException " + e.getMessage());
        } catch (JSONException e) {
            Log.d(getClass().getSimpleName(), "JSONException " + e.getMessage());
        }

        // The PostData is attached as constructed on every path; no code or status is set anywhere
        // in this task.
        payuResponse.setPostData(postData);

        return payuResponse;
    }

    /**
     * Runs after the request: BaseTask's onPostExecute first, then the listener receives the
     * response.
     */
    protected void deliverResult(PayuResponse response) {
        super.onPostExecute(response);
        listener.onResponse(response);
    }
}
