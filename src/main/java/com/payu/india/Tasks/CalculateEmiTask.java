/*
 * Posts a JSON body from the first PayuConfig to the calculateEmi endpoint, builds a PayuResponse
 * from the reply and hands it to a FetchResponseCallback. doInBackground runs calculateEmi, and
 * onPostExecute passes its result to deliverResponse, which runs the base class's onPostExecute
 * before notifying the listener. URL, I/O and JSON failures are caught and recorded as an error
 * code, status and message in the PostData attached to the response; other exceptions are not
 * caught here.
 */
package com.payu.india.Tasks;

import com.payu.india.Interfaces.FetchResponseCallback;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Model.validateOffer.ValidateOfferDetails;
import com.payu.india.Payu.PayuHeaders;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Payu.PayuRequest;
import com.payu.india.Payu.v2ApiResponseParser.V2ApiResponseParser;
import com.payu.india.Tasks.base.BaseTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CalculateEmiTask extends BaseTask {
    /**
     * Receives each result in deliverResponse; it is set once in the constructor and is not
     * checked for null.
     */
    private FetchResponseCallback listener;

    public CalculateEmiTask(FetchResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast needs the argument array to have been created as PayuConfig[]; an Object[]
        // holding configs fails here with ClassCastException.
        return calculateEmi((PayuConfig[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {
        deliverResponse((PayuResponse) object);
    }

    /**
     * Calls the calculate EMI API and puts the EMI, pricing and offer data into the response.
     */
    protected PayuResponse calculateEmi(PayuConfig... payuConfigs) {
        PayuResponse payuResponse = new PayuResponse();
        PostData postData = new PostData();
        try {
            // Only the first config is read; an empty array throws ArrayIndexOutOfBoundsException,
            // which none of the catch blocks handles.
            PayuConfig payuConfig = payuConfigs[0];
            int environment = payuConfig.getEnvironment();
            URL url;
            // 2 selects the sandbox base URL; 0 and any other value get the api base URL, and the
            // endpoint path is appended to whichever is chosen.
            switch (environment) {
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

            HttpsURLConnection httpsURLConnection = PayuHttp.openRequest(
                    new PayuRequest.RequestBuilder()
                            .setMethod(PayuRequest.HttpMethod.POST)
                            .setUrl(url + "sdk/calculateEmi")
                            .setBody(payuConfig.getData())
                            .setHeaders(PayuHeaders.getInstance().buildAuthHeaders("calculate_emi_hash"))
                            .setContentType("application/json")
                            .build());


            // When openRequest returns null nothing is parsed, and the response carries only the
            // PostData attached after the try block, with no code or status set by this method.
            if (httpsURLConnection != null) {
                StringBuffer response = PayuHttp.readResponseText(httpsURLConnection, false);

                // parse response and add it to the payuresponse
                JSONObject jsonObject = new JSONObject(response.toString());
                payuResponse.setRawResponse(jsonObject);

                if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // This replaces the raw response set just above with the emi_sdk_data object,
                    // which optJSONObject returns as null when that key is missing or not an
                    // object.
                    payuResponse.setRawResponse(data.optJSONObject("emi_sdk_data"));

                    V2ApiResponseParser v2ApiResponseParser = new V2ApiResponseParser();

                    if (data.optJSONObject("pricing_cf_data") != null) {
                        // Fee combinations come from the nested data object inside
                        // pricing_cf_data, which may itself be null and is passed to the parser as
                        // is.
                        JSONObject pricingCfObject = data.optJSONObject("pricing_cf_data").optJSONObject("data");
                        payuResponse.setPricingCfData(v2ApiResponseParser.parseFeeCombinations(pricingCfObject));
                    }
                    if (data.optJSONObject("validate_offer_data") != null) {
                        ValidateOfferDetails validateOfferDetails = new ValidateOfferDetails();
                        JSONObject resultObj = data.optJSONObject("validate_offer_data").optJSONObject("result");
                        // Offer details are attached only when validate_offer_data holds a result
                        // object; otherwise the new ValidateOfferDetails is dropped.
                        if (resultObj != null) {
                            v2ApiResponseParser.parseValidateOfferDetails(resultObj, validateOfferDetails);
                            payuResponse.setValidateOfferDetails(validateOfferDetails);
                        }
                    }
                }


            }
        } catch (MalformedURLException e) {
            postData.setCode(5022);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (JSONException e) {
            postData.setCode(5014);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (IOException e) {
            postData.setCode(5016);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        }
        payuResponse.setPostData(postData);
        return payuResponse;
    }

    // deliver response
    protected void deliverResponse(PayuResponse payuResponse) {
        super.onPostExecute(payuResponse);
        listener.onResponse(payuResponse);
    }

}
