/*
 * Posts the first PayuConfig's data as JSON to the fetchConvenienceFee endpoint and passes the
 * reply to V2ApiResponseParser, which fills an ApiResponse that an ObjectResultCallback then
 * receives. doInBackground runs fetchConvenienceFee, and onPostExecute forwards its result through
 * deliverResponse, which calls the base class's onPostExecute first. URL, I/O and JSON failures
 * are logged and turned into an error code, status and message on the attached PostData.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.ObjectResultCallback;
import com.payu.india.Model.ApiResponse;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PostData;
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

public class ConvenienceFeeTask extends BaseTask {

    /**
     * The log tag is taken from the runtime class, so a subclass logs under its own name.
     */
    private final String tag = getClass().getSimpleName();
    private final ObjectResultCallback listener;

    public ConvenienceFeeTask(ObjectResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchConvenienceFee((PayuConfig[]) params);
    }

    @Override
    protected void onPostExecute(Object apiResponse) {
        deliverResponse((ApiResponse) apiResponse);
    }

    protected ApiResponse fetchConvenienceFee(PayuConfig... params) {
        Log.d(tag, "doInBackground");
        ApiResponse apiResponse = new ApiResponse();
        PostData postData = new PostData();
        try {
            PayuConfig payuConfig = params[0];
            int environment = payuConfig.getEnvironment();
            URL url;
            // 2 selects the sandbox base URL; 0 and any other value use the api base URL. The
            // default branch has no break, but it is the last case, so nothing falls through.
            switch (environment) {
                case 0:
                    url = new URL("https://api.payu.in/");
                    break;
                case 2:
                    url = new URL("https://sandbox.payu.in/");
                    break;
                default:
                    url = new URL("https://api.payu.in/");

            }

            HttpsURLConnection httpsURLConnection = PayuHttp.openRequest(
                    new PayuRequest.RequestBuilder()
                            .setMethod(PayuRequest.HttpMethod.POST)
                            .setUrl(url + "v2/checkoutx/fetchConvenienceFee")
                            .setBody(payuConfig.getData())
                            .setHeaders(PayuHeaders.getInstance().buildAuthHeaders("fetchConvFee"))
                            .setContentType("application/json")
                            .build());
            // With a null connection the parser is skipped, and the ApiResponse holds only the
            // PostData set after the try block.
            if (httpsURLConnection != null) {
                StringBuilder response = PayuHttp.readResponseBuilder(httpsURLConnection, false);

                JSONObject jsonObject = new JSONObject(response.toString());
                // The full body is stored first, and then the parser reads the same object and
                // writes its fields into apiResponse.
                apiResponse.setJsonObject(jsonObject);

                V2ApiResponseParser v2ApiResponseParser = new V2ApiResponseParser();
                v2ApiResponseParser.parseFetchConvFeeResponse(jsonObject, apiResponse);
            }

        } catch (MalformedURLException e) {
            Log.d(tag, " MalformedURLException" + e.getMessage());
            postData.setCode(5022);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (IOException e) {
            Log.d(tag, " IOException" + e.getMessage());
            postData.setCode(5016);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (JSONException e) {
            Log.d(tag, " JSONException" + e.getMessage());
            postData.setCode(5014);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        }
        // PostData is attached on every path that returns; on success this method leaves its code
        // and status unset.
        apiResponse.setPostData(postData);
        return apiResponse;
    }

    protected void deliverResponse(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        listener.onObjectResult(apiResponse);
    }
}
