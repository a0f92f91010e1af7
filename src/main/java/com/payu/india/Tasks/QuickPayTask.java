/*
 * Fetches a user's saved payment options and recommended payment tiles in the background and
 * delivers them to a StatusResponseCallback. fetchQuickPayOptions takes the first PayuConfig,
 * whose environment picks the base URL and whose data string is posted as JSON with auth headers.
 * The reply's result object is split into saved options, read category by category through
 * hasNonEmptyArray and parseSavedOptions into one list, and optional tiles, read by
 * parseRecommendedOptions. The top-level status then sets the PostData, and exceptions map to
 * fixed error codes. deliverResponse runs on the main side and reaches the listener only if the
 * task was not cancelled.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.StatusResponseCallback;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Model.QuickPay.QuickPaySavedOption;
import com.payu.india.Model.QuickPay.RecommendedOptions;
import com.payu.india.Payu.PayuHeaders;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Payu.PayuRequest;
import com.payu.india.Tasks.base.BaseTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class makes a network call to fetch saved payment options
 * and recommendations for quick pay.
 */

public class QuickPayTask extends BaseTask {

    private final String tag = this.getClass().getSimpleName();
    /**
     * deliverResponse calls this with the final response, but only when the task has not been
     * cancelled.
     */
    private final StatusResponseCallback listener;

    public QuickPayTask(StatusResponseCallback listener) {
        this.listener = listener;
    }

    /**
     * Appends one RecommendedOptions per element of the tiles array to the given list and returns
     * that same list. The try sits inside the loop, so a tile that is not a JSON object is logged
     * and skipped while later tiles are still read. Missing fields do not throw: the opt getters
     * give empty strings or false instead.
     */
    private ArrayList parseRecommendedOptions(JSONArray tilesJSON, ArrayList recommendedOptionsArrayList) {
        for (int i = 0; i < tilesJSON.length(); i++) {
            try {
                RecommendedOptions recommendedOptions = new RecommendedOptions();
                JSONObject recommendedOptionObject = tilesJSON.getJSONObject(i);
                // paymentMode is lower-cased before mapPaymentType sees it, so the mapping gets
                // the same value whatever case the server sends. A missing mode becomes an empty
                // string.
                recommendedOptions.setPaymentType(PayuHttp.mapPaymentType(recommendedOptionObject.optString("paymentMode").toLowerCase()));
                recommendedOptions.setIbiboCode(recommendedOptionObject.optString("ibiboCode"));
                recommendedOptions.setAction(recommendedOptionObject.optString("action"));
                recommendedOptions.setTag(recommendedOptionObject.optString("tag"));
                recommendedOptions.setUserInfo(recommendedOptionObject.optString("userInfo"));
                recommendedOptions.setPaymentInfo(recommendedOptionObject.optString("paymentInfo"));
                recommendedOptions.setEligibilityCheck(recommendedOptionObject.optBoolean("eligibilityCheck"));
                recommendedOptions.setEligibleAmount(recommendedOptionObject.optString("eligibleAmount"));
                recommendedOptions.setTitle(recommendedOptionObject.optString("title"));
                recommendedOptions.setMsg(recommendedOptionObject.optString("msg"));
                recommendedOptionsArrayList.add(recommendedOptions);
            } catch (JSONException e) {
                Log.d(tag, " JSONException" + e.getMessage());
            }
        }
        return recommendedOptionsArrayList;
    }

    /**
     * Returns true only when the key is present, holds an array rather than some other value, and
     * that array has at least one element. The checks guard each parseSavedOptions call, so absent
     * or empty categories add nothing.
     */
    private boolean hasNonEmptyArray(JSONObject savedOptionsJSON, String key) {
        return savedOptionsJSON.has(key) && (savedOptionsJSON.optJSONArray(key) != null) && (savedOptionsJSON.optJSONArray(key).length() != 0);
    }

    /**
     * Appends one QuickPaySavedOption per entry of a category array and tags each with pageValue
     * as its payment type. Unlike parseRecommendedOptions, the try wraps the whole loop. The first
     * entry that is not a JSON object therefore ends parsing of that category, while entries
     * already added stay in the list.
     */
    private void parseSavedOptions(JSONArray pageDetailsJSON, ArrayList quickPaySavedOptionsArrayList, String pageValue) {
        int i;
        try {
            for (i = 0; i < pageDetailsJSON.length(); i++) {
                QuickPaySavedOption quickPaySavedOption = new QuickPaySavedOption();
                JSONObject pageDetailsobject = pageDetailsJSON.getJSONObject(i);
                // pgId is read as an int and turned into a string, so a missing or non-numeric
                // pgId becomes "0".
                quickPaySavedOption.setPgId(String.valueOf(pageDetailsobject.optInt("pgId")));
                quickPaySavedOption.setPgTitle(pageDetailsobject.optString("pgTitle"));
                quickPaySavedOption.setPgDetails(pageDetailsobject.optString("pgDetails"));
                quickPaySavedOption.setIbiboCode(pageDetailsobject.optString("ibiboCode"));
                quickPaySavedOption.setUserCredentials(pageDetailsobject.optString("userCredentials"));
                quickPaySavedOption.setPgDisplay(pageDetailsobject.optBoolean("pgDisplay"));
                quickPaySavedOption.setPgUP(pageDetailsobject.optBoolean("pgUP"));
                quickPaySavedOption.setTokenTxn(pageDetailsobject.optBoolean("tokenTxn"));
                quickPaySavedOption.setPhoneNumber(pageDetailsobject.optString("phoneNumber"));
                quickPaySavedOption.setPaymentType(pageValue);
                quickPaySavedOptionsArrayList.add(quickPaySavedOption);
            }
        } catch (JSONException e) {
            Log.d(tag, " JSONException" + e.getMessage());
        }
    }

    @Override
    protected Object doInBackground(Object[] payuConfigs) {
        // Only the first config in the array is used, so the task must be executed with at least
        // one PayuConfig.
        return fetchQuickPayOptions((PayuConfig[]) payuConfigs);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResponse((PayuResponse) result);
    }

    protected PayuResponse fetchQuickPayOptions(PayuConfig... payuConfigs) {
        Log.d(tag, "doInBackground");
        PayuResponse payuResponse = new PayuResponse();
        PostData postData = new PostData();

        try {
            URL baseUrl;

            PayuConfig payuConfig = payuConfigs[0];

            // Environment 2 selects the sandbox base URL, and 0 or any other value selects the api
            // base URL.
            switch (payuConfig.getEnvironment()) {
                case 0:
                    baseUrl = new URL("https://api.payu.in/");
                    break;
                case 2:
                    baseUrl = new URL("https://sandbox.payu.in/");
                    break;
                default:
                    baseUrl = new URL("https://api.payu.in/");
                    break;
            }

            HashMap<String, String> postHeader = PayuHeaders.getInstance().buildAuthHeaders("quickPayEvent");
            String contentType = "application/json";

            String requestBody = payuConfig.getData();

            HttpsURLConnection connection = PayuHttp.openRequest(new PayuRequest.RequestBuilder()
                    .setMethod(PayuRequest.HttpMethod.POST)
                    .setUrl(baseUrl + "recommendation/v1/fetch")
                    .setBody(requestBody)
                    .setHeaders(postHeader)
                    .setContentType(contentType)
                    .build());

            if (connection != null) {

                StringBuilder result = PayuHttp.readResponseBuilder(connection, Boolean.FALSE);

                JSONObject tempJsonObject = new JSONObject(result.toString());
                // result and savedPaymentOptions are required. If either is missing, getJSONObject
                // throws, the JSONException branch reports code 5014 and no lists are set.
                JSONObject resultJsonObject = tempJsonObject.getJSONObject("result");
                JSONObject savedOptionsJSON = resultJsonObject.getJSONObject("savedPaymentOptions");

                ArrayList<QuickPaySavedOption> quickPaySavedOptionsArrayList = new ArrayList<>();

                // Categories are read in a fixed order: cc, dc, nb, upi, bnpl, cashcard. All of
                // them go into one list, so each entry's payment type is what tells them apart.
                // For example, two cc entries and one upi entry give a list of three, with the cc
                // entries first.
                if (hasNonEmptyArray(savedOptionsJSON, "cc")) {
                    parseSavedOptions(savedOptionsJSON.getJSONArray("cc"), quickPaySavedOptionsArrayList, "cc");
                }
                if (hasNonEmptyArray(savedOptionsJSON, "dc")) {
                    parseSavedOptions(savedOptionsJSON.getJSONArray("dc"), quickPaySavedOptionsArrayList, "dc");
                }
                if (hasNonEmptyArray(savedOptionsJSON, "nb")) {
                    parseSavedOptions(savedOptionsJSON.getJSONArray("nb"), quickPaySavedOptionsArrayList, "nb");
                }
                if (hasNonEmptyArray(savedOptionsJSON, "upi")) {
                    parseSavedOptions(savedOptionsJSON.getJSONArray("upi"), quickPaySavedOptionsArrayList, "upi");
                }
                // The key is lower-cased, so the server must send it as bnpl for it to match.
                if (hasNonEmptyArray(savedOptionsJSON, "BNPL".toLowerCase())) {
                    parseSavedOptions(savedOptionsJSON.getJSONArray("BNPL".toLowerCase()), quickPaySavedOptionsArrayList, "BNPL".toLowerCase());
                }
                if (hasNonEmptyArray(savedOptionsJSON, "cashcard")) {
                    parseSavedOptions(savedOptionsJSON.getJSONArray("cashcard"), quickPaySavedOptionsArrayList, "cashcard");
                }
                payuResponse.setQuickPaySavedOptions(quickPaySavedOptionsArrayList);


                // tiles is optional. Without it no recommended options are set on the response,
                // while the saved options list above is set even when it is empty.
                if (resultJsonObject.has("tiles")) {
                    JSONArray recommendedOptionsJSON = resultJsonObject.getJSONArray("tiles");
                    ArrayList recommendedOptionsArrayList = new ArrayList<>();
                    parseRecommendedOptions(recommendedOptionsJSON, recommendedOptionsArrayList);
                    payuResponse.setRecommendedOptions(recommendedOptionsArrayList);
                }

                Log.d(tag, " payuResponse successfully parsed");

                // Parsing runs before this check, so an error reply still carries any lists
                // already parsed. Only a status string equal to "0" is an error, reported as 5019
                // with the server's msg. A missing status or any other value counts as success. If
                // msg is absent on an error, getString throws and the reply ends as code 5014
                // instead.
                if (tempJsonObject.has("status") && tempJsonObject.getString("status").contentEquals("0")) {
                    postData.setCode(5019);
                    postData.setStatus("ERROR");
                    postData.setResult(tempJsonObject.getString("msg"));
                } else {
                    postData.setCode(0);
                    postData.setResult("Data fetched successfully");
                    postData.setStatus("SUCCESS");
                }
            }
        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so it must be caught first to
            // keep its separate code 5022.
            Log.d(tag, " MalformedURLException" + e.getMessage());
            postData.setCode(5022);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (IOException e) {
            Log.d(tag, " MalformedURLException" + e.getMessage());

            postData.setCode(5016);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (JSONException e) {
            Log.d(tag, " JSONException" + e.getMessage());
            postData.setCode(5014);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        }

        // A cancelled task returns null instead of the response, dropping whatever status was set
        // above.
        if (isCancelled()) {
            return null;
        } else {
            payuResponse.setPostData(postData);
            return payuResponse;
        }
    }

    protected void deliverResponse(PayuResponse payuResponse) {
        // The base class's onPostExecute runs first. The listener is then skipped when the task
        // was cancelled, so the null result of a cancelled run does not reach it.
        super.onPostExecute(payuResponse);
        Log.d(tag, " onPostExecute " + payuResponse);
        if (!isCancelled()) {
            Log.d(tag, " onPostExecute QuickPayTask not cancelled" + payuResponse);
            listener.onResponse(payuResponse);
        }
    }

}
