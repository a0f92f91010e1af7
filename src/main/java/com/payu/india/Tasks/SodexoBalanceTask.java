/*
 * Posts a card balance enquiry to a form endpoint chosen by environment and turns the reply into a
 * SodexoCardInfo on a PayuResponse. It sends the config body with the config's timeout through
 * PayuHttp.postWithTimeout, not through a built request with headers. Card number, balance, name
 * and message are copied the same way whatever the status. An optional "olw" map can replace the
 * balance and attach OlwSDKInfo flags. Only a status of 1 marks PostData as success. Failures are
 * only logged, and the listener then gets a PayuResponse with no card info or PostData.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.PaymentResponseCallback;
import com.payu.india.Model.Olw.OlwSDKInfo;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.SodexoCardInfo;
import com.payu.india.Tasks.base.BaseTask;
import com.payu.paymentparamhelper.PostData;
import com.payu.india.Payu.PayuHttp;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SodexoBalanceTask extends BaseTask{

    private final String tag = getClass().getSimpleName();
    /**
     * Package-private and not final; used only by deliverResult.
     */
    PaymentResponseCallback listener;

    public SodexoBalanceTask(PaymentResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestSodexoInfo((PayuConfig[]) params);
    }

    @Override
    protected void onPostExecute(Object payuResponse) {
        deliverResult((PayuResponse) payuResponse);
    }

    protected PayuResponse requestSodexoInfo(PayuConfig... params) {

        PayuResponse payuResponse = new PayuResponse();
        // The declared type is the paymentparamhelper PostData, but the object is the
        // com.payu.india.Model one. The assignment compiles only if that class is assignable to
        // the declared type.
        PostData postData = new com.payu.india.Model.PostData();

        HttpsURLConnection response;

        try {
            PayuConfig config = params[0];
            URL url;

            // Environment 0 and any unlisted value use the info host with a ".php" path. 1 and 2
            // share the test host, and 3 has its own host.
            switch (config.getEnvironment()) {
                case 0:
                    url = new URL("https://info.payment.example/merchant/postservice.php?form=2");
                    break;
                case 1:
                    url = new URL("https://test.payment.example/merchant/postservice?form=2");
                    break;
                case 2:
                    url = new URL("https://test.payment.example/merchant/postservice?form=2");
                    break;
                case 3:
                    url = new URL("https://mobiledev.payment.example/merchant/postservice?form=2");
                    break;
                default:
                    url = new URL("https://info.payment.example/merchant/postservice.php?form=2");
                    break;
            }

            // The timeout comes from the config, so each call carries its own limit.
            response = PayuHttp.postWithTimeout(url.toString(), config.getBody(), config.getTimeout());

            if (response != null) {

                StringBuffer result = PayuHttp.readResponseText(response, false);

                JSONObject responseJson = new JSONObject(result.toString());
                payuResponse.setRawResponse(responseJson);
                SodexoCardInfo cardInfo = new SodexoCardInfo();

                // A reply without "status", or with any value but 1, takes the else branch.
                // PostData's code and status are then left at their defaults.
                if(responseJson.has("status") && responseJson.optInt("status") == 1){

                    postData.setCode(0);
                    postData.setStatus("SUCCESS");
                    cardInfo.setCardNumber(responseJson.optString("cardNo"));
                    cardInfo.setCardBalance(responseJson.optString("cardBalance"));
                    cardInfo.setCardName(responseJson.optString("cardName"));
                    cardInfo.setMessage(responseJson.optString("msg"));


                    JSONObject jsonObject = responseJson.optJSONObject("olw");
                    if(jsonObject != null) {
                        // Every object under "olw" overwrites the balance and the OlwSDKInfo, so
                        // with several keys the last one visited wins. For example,
                        // {"k":{"balance":"50"}} replaces cardBalance with "50". A key whose value
                        // is not an object is skipped.
                        Iterator<String> iterator = jsonObject.keys();
                        while(iterator.hasNext()){
                            String key = iterator.next();
                            JSONObject obj = jsonObject.optJSONObject(key);
                            if(obj != null){
                                boolean mpinSet = obj.optBoolean("mpinSet");
                                boolean isCustomerRegistered = obj.optBoolean("customerRegistered");
                                OlwSDKInfo sdkInfo = new OlwSDKInfo();
                                sdkInfo.setFirstFlag(mpinSet);
                                sdkInfo.setSecondFlag(isCustomerRegistered);
                                cardInfo.setCardBalance(obj.optString("balance"));
                                cardInfo.setOlwInfo(sdkInfo);
                            }
                        }
                    }


                } else {

                    // The same field copy as the success branch; only the PostData differs.
                    cardInfo.setCardNumber(responseJson.optString("cardNo"));
                    cardInfo.setCardBalance(responseJson.optString("cardBalance"));
                    cardInfo.setCardName(responseJson.optString("cardName"));
                    cardInfo.setMessage(responseJson.optString("msg"));

                    JSONObject jsonObject = responseJson.optJSONObject("olw");
                    if(jsonObject != null) {
                        Iterator<String> iterator = jsonObject.keys();
                        while(iterator.hasNext()){
                            String key = iterator.next();
                            JSONObject obj = jsonObject.optJSONObject(key);
                            if(obj != null){
                                boolean mpinSet = obj.optBoolean("mpinSet");
                                boolean isCustomerRegistered = obj.optBoolean("customerRegistered");
                                OlwSDKInfo sdkInfo = new OlwSDKInfo();
                                sdkInfo.setFirstFlag(mpinSet);
                                sdkInfo.setSecondFlag(isCustomerRegistered);
                                cardInfo.setCardBalance(obj.optString("balance"));
                                cardInfo.setOlwInfo(sdkInfo);
                            }
                        }
                    }

                }

                // Both are set only when a connection came back and its JSON parsed. A thrown
                // exception skips them, leaving the response without card info or PostData.
                payuResponse.setSodexoCardInfo(cardInfo);
                payuResponse.setPostData(postData);

            }

        } catch (MalformedURLException e) {
            // MalformedURLException and ProtocolException both extend IOException, so their
            // clauses must come first. All four failures are only logged.
            Log.d(tag, "ProtocolException " + e.getMessage());
        } catch (ProtocolException e) {
            Log.d(tag, "ProtocolException " + e.getMessage());
        } catch (IOException e) {
            Log.d(tag, "ProtocolException " + e.getMessage());
        } catch (JSONException e) {
            Log.d(tag, "ProtocolException " + e.getMessage());
        }

        return payuResponse;
    }

    /**
     * Called from onPostExecute: the BaseTask step runs, then the listener gets the PayuResponse.
     */
    protected void deliverResult(PayuResponse response){
        super.onPostExecute(response);
        listener.onResponse(response);
    }
}
