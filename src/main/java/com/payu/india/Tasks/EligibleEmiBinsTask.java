/*
 * Posts the first PayuConfig's data to a merchant postservice endpoint, turns the JSON reply into
 * a list of EligibleEmiBins on a PayuResponse and hands that to an EligibilityResponseCallback.
 * doInBackground runs fetchEligibleEmiBins, and onPostExecute passes the result to
 * deliverResponse, which calls the base class's onPostExecute before the listener. The reply's
 * msg, status and details fields drive the PostData outcome and the list, while exceptions leave
 * an error code and status instead.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.EligibilityResponseCallback;
import com.payu.india.Model.EligibleEmiBins;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Tasks.base.BaseTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EligibleEmiBinsTask extends BaseTask {

    private final String tag = getClass().getSimpleName();

    /**
     * Package-private and not final, unlike the tag; it is set in the constructor and called once
     * per delivered result.
     */
    EligibilityResponseCallback listener;

    public EligibleEmiBinsTask(EligibilityResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchEligibleEmiBins((PayuConfig[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResponse((PayuResponse) result);
    }

    protected PayuResponse fetchEligibleEmiBins(PayuConfig... params) {

        PayuResponse payuResponse = new PayuResponse();
        PostData postData = new PostData();
        try {
            PayuConfig payuConfig = params[0];
            int environment = payuConfig.getEnvironment();
            URL url;
            // This task uses its own host table: 0 and any unlisted value map to the info host, 1
            // and 2 share the test host, and 3 selects the mobiledev host.
            switch (environment) {
                case 0:
                    url = new URL("https://info.payu.in/merchant/postservice.php?form=2");
                    break;
                case 1:
                    url = new URL("https://test.payu.in/merchant/postservice?form=2");
                    break;
                case 2:
                    url = new URL("https://test.payu.in/merchant/postservice?form=2");
                    break;
                case 3:
                    url = new URL("https://mobiledev.payu.in/merchant/postservice?form=2");
                    break;
                default:
                    url = new URL("https://info.payu.in/merchant/postservice.php?form=2");

            }
            // Here the request is a plain post of the config data to the URL string, with no auth
            // headers built in this method.
            HttpsURLConnection httpsURLConnection = PayuHttp.post(url.toString(), payuConfig.getData());

            if (httpsURLConnection != null) {
                StringBuffer response = PayuHttp.readResponseText(httpsURLConnection, false);

                // parse response and add it to the payuresponse
                JSONObject jsonObject = new JSONObject(response.toString());
                payuResponse.setRawResponse(jsonObject);

                if (jsonObject.has("msg"))
                    postData.setResult(jsonObject.getString("msg"));

                // Only a numeric status of 0 counts as an error (code 5019); a missing status or
                // any other number counts as success. A non-numeric status makes getInt throw,
                // which ends in the JSONException branch.
                if (jsonObject.has("status") && jsonObject.getInt("status") == 0) {
                    postData.setCode(5019);
                    postData.setStatus("ERROR");
                } else {
                    postData.setCode(0);
                    postData.setStatus("SUCCESS");
                }

                if (jsonObject.has("details") && jsonObject.get("details") != null) {
                    // getJSONObject throws if details is not an object, so a details array or
                    // string discards the whole parse through the JSONException catch.
                    JSONObject details = jsonObject.getJSONObject("details");

                    Iterator<String> iterator = details.keys();
                    ArrayList<EligibleEmiBins> eligibleEmiBinsArrayList = new ArrayList<>();
                    while (iterator.hasNext()) {
                        EligibleEmiBins eligibleEmiBins = new EligibleEmiBins();
                        String key = iterator.next();
                        // Two layouts are handled: details keyed by bank code with an object for
                        // each bank, or details itself as one flat record. A key whose value is
                        // not an object is taken as the sign of the flat layout.
                        if ((details.optJSONObject(key)) != null) {
                            JSONObject object = details.optJSONObject(key);
                            eligibleEmiBins.setBankCode(key);
                            eligibleEmiBins.setMinimumAmount(object.optInt("minAmount"));
                            // Every per-bank entry gets a maximum amount of 1, the same field that
                            // the flat branch fills from isEligible.
                            eligibleEmiBins.setMaximumAmount(1);

                            ArrayList<String> bins = new ArrayList<>();

                            // A cardBins value that is missing, not an array or empty leaves bins
                            // as an empty list rather than null.
                            if (object.has("cardBins") && object.optJSONArray("cardBins") != null && object.optJSONArray("cardBins").length() > 0) {
                                JSONArray binArray = object.getJSONArray("cardBins");
                                for (int i = 0; i < binArray.length(); i++) {
                                    bins.add(binArray.getString(i));
                                }
                            }
                            eligibleEmiBins.setBins(bins);

                            eligibleEmiBinsArrayList.add(eligibleEmiBins);
                        } else {

                            // In the flat record, eligibility, bank and minimum come from details
                            // itself. For example, {bank: X, isEligible: 1, minAmount: 3000}
                            // yields one entry with bank X, maximum 1 and minimum 3000; a msg key
                            // forces the maximum to 0.
                            eligibleEmiBins.setMaximumAmount(details.optInt("isEligible"));
                            eligibleEmiBins.setBankCode(details.optString("bank"));
                            eligibleEmiBins.setMinimumAmount(details.optInt("minAmount"));

                            if (details.has("msg")) {
                                eligibleEmiBins.setMaximumAmount(0);
                            }
                            eligibleEmiBinsArrayList.add(eligibleEmiBins);
                            // The break stops after one flat entry, but entries already added for
                            // object-valued keys reached earlier in the iteration stay in the
                            // list.
                            break;

                        }
                    }
                    payuResponse.setEligibleEmiBins(eligibleEmiBinsArrayList);
                }
            }
        } catch (MalformedURLException malformedURLException) {
            // MalformedURLException and ProtocolException extend IOException, so they must be
            // caught before it. Failures are logged and reported as an error status and code, and
            // postData keeps any other fields set before the exception.
            Log.d(tag, "MalformedURLException " + malformedURLException.getMessage());
            postData.setCode(5022);
            postData.setStatus("ERROR");
        } catch (ProtocolException e) {
            Log.d(tag, "ProtocolException " + e.getMessage());
            postData.setCode(5016);
            postData.setStatus("ERROR");
        } catch (IOException e) {
            Log.d(tag, "IOException " + e.getMessage());
            postData.setCode(5016);
            postData.setStatus("ERROR");
        } catch (JSONException e) {
            Log.d(tag, "JSONException " + e.getMessage());
            postData.setCode(5014);
            postData.setStatus("ERROR");
        }
        payuResponse.setPostData(postData);
        return payuResponse;
    }

    // deliver reponse
    protected void deliverResponse(PayuResponse payuResponse) {
        super.onPostExecute(payuResponse);
        listener.onResponse(payuResponse);
    }
}
