/*
 * Posts a card BIN lookup and turns a successful reply into a BinBaseDetailsResponse holding card
 * data, an optional validated offer and optional fee tables. The host follows the config's
 * environment, the path is fixed, and the headers are the auth headers for the "binBaseDetails"
 * hash name. V2ApiResponseParser does the field mapping. This class decides which JSON sections
 * exist and passes only those on. The listener gets an ApiResponse whose payload is the typed
 * response on success.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.ObjectResultCallback;
import com.payu.india.Model.ApiResponse;
import com.payu.india.Model.CardInformation;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PostData;
import com.payu.india.Model.binBaseDetails.BinBaseDetailsResponse;
import com.payu.india.Model.validateOffer.ValidateOfferDetails;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Payu.PayuHeaders;
import com.payu.india.Payu.PayuRequest;
import com.payu.india.Payu.v2ApiResponseParser.V2ApiResponseParser;
import com.payu.india.Tasks.base.BaseTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class BinDetailsTask extends BaseTask {

    private final String tag = getClass().getSimpleName();
    private final ObjectResultCallback listener;

    public BinDetailsTask(ObjectResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestBinDetails((PayuConfig[]) params);
    }

    @Override
    protected void onPostExecute(Object responseBase) {
        deliverResult((ApiResponse) responseBase);
    }

    protected ApiResponse requestBinDetails(PayuConfig... params) {

        Log.d(tag, "doInBackground");

        ApiResponse responseBase = new ApiResponse();
        PostData postData = new PostData();

        HttpsURLConnection response;

        try {

            PayuConfig config = params[0];
            final int environment = config.getEnvironment();

            URL baseUrl;
            // Only environment 2 selects the sandbox host; 0, 1 and any other value use the api
            // host.
            switch (environment){
                case 0:
                    baseUrl = new URL("https://api.payment.example/");
                    break;
                case 2: baseUrl = new URL("https://sandbox.payment.example/");
                    break;
                default:
                    baseUrl = new URL("https://api.payment.example/");
                    break;
            }

            // The base URL's text ends in "/", so appending the path gives a single separator.
            String fullUrl = baseUrl + "sdk/card/binDetails";

            PayuRequest request = new PayuRequest.RequestBuilder()
                    .setMethod(PayuRequest.HttpMethod.POST)
                    .setUrl(fullUrl)
                    .setBody(config.getBody())
                    .setHeaders(PayuHeaders.getInstance().buildAuthHeaders("binBaseDetails"))
                    .setContentType("application/json")
                    .build();

            response = PayuHttp.openRequest(request);

            if (response != null) {
                StringBuilder result = PayuHttp.readResponseBuilder(response, false);
                JSONObject responseJson = new JSONObject(result.toString());
                // No HTTP status code is recorded here; the JSON body alone carries the outcome.
                responseBase.setJsonObject(responseJson);



                // A reply with no "status" reads as 0 from optInt but fails has(), and 0 also
                // fails the second test. Such a reply therefore leaves PostData unset and sets no
                // payload.
                if(responseJson.has("status") && responseJson.optInt("status") == 0){
                    postData.setCode(5050);
                    postData.setStatus("ERROR");
                    postData.setResult(responseJson.optString("data") != null ? responseJson.optString("data") : "Something went wong.");

                } else if(responseJson.optInt("status") == 1){
                    postData.setCode(0);
                    postData.setStatus("SUCCESS");

                    // On success the card fields are always parsed; the offer and pricing sections
                    // are added only when present.
                    BinBaseDetailsResponse binResponse = new BinBaseDetailsResponse();
                    CardInformation cardInfo = new CardInformation();
                    V2ApiResponseParser parser = new V2ApiResponseParser();
                    parser.parseCardInformation(responseJson, cardInfo);

                    ValidateOfferDetails validateOfferDetails = new ValidateOfferDetails();
                    // validate_offer_data counts only through its nested "result" object. If
                    // either level is missing, no ValidateOfferDetails is set on the response.
                    JSONObject validateOfferObject = responseJson.optJSONObject("validate_offer_data");

                    binResponse.setCardInformation(cardInfo);
                    if(validateOfferObject != null){
                        JSONObject validateOfferResult = validateOfferObject.optJSONObject("result");
                        if(validateOfferResult != null){
                            parser.parseValidateOfferDetails(validateOfferResult, validateOfferDetails);
                            binResponse.setValidateOfferDetails(validateOfferDetails);
                        }
                    }

                    JSONObject cfPricingObject = responseJson.optJSONObject("pricing_cf_data");
                    if(cfPricingObject != null){
                        // If this block has no "data" object, null is passed to
                        // parseFeeCombinations.
                        JSONObject cfData = cfPricingObject.optJSONObject("data");
                        binResponse.setCfPricing(parser.parseFeeCombinations(cfData));
                    }

                    // The si_cf pricing is parsed the same way as the cf pricing but stored in its
                    // own field, and only when its top-level object exists.
                    JSONObject siCfPricingObject = responseJson.optJSONObject("pricing_si_cf_data");
                    if(siCfPricingObject != null){
                        JSONObject  siCfData = siCfPricingObject.optJSONObject("data");
                        binResponse.setSiCfPricing(parser.parseFeeCombinations(siCfData));
                    }


                    // The payload is set only in the success branch, so on an error reply a caller
                    // finds the data in the JSON object and not in the payload.
                    responseBase.setPayload(binResponse);


                }


            }

        } catch (MalformedURLException e) {
            // This clause must come before the IOException one, since MalformedURLException
            // extends it. Each failure maps to its own code: 5022, 5016 or 5014.
            Log.d(tag, " MalformedURLException" + e.getMessage());
            postData.setCode(5022);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (IOException e) {
            Log.d(tag, " MalformedURLException"+ e.getMessage());
            postData.setCode(5016);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (JSONException e) {
            Log.d(tag, " JSONException" + e.getMessage());
            postData.setCode(5014);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        }

        // PostData is attached on every path. After a null connection or an unrecognised status it
        // is left as constructed.
        responseBase.setPostData(postData);

        return responseBase;
    }

    /**
     * Called from onPostExecute: the BaseTask step runs, then the listener gets the ApiResponse.
     */
    protected void deliverResult(ApiResponse responseBase) {
        super.onPostExecute(responseBase);
        listener.onObjectResult(responseBase);
    }
}
