/*
 * Sends a POST to an endpoint picked by a command name and turns the reply into an ApiResponse for
 * an ObjectResultCallback. requestApi takes the base URL and the body from the first config it is
 * given. It gets the endpoint path and the headers from the shared PayuHeaders instance, using the
 * command and extra params stored at construction. The result carries the HTTP status code, the
 * parsed JSON set as both JSON object and payload, and a PostData whose code and status sum up the
 * outcome. deliverResult then hands that same object to the listener.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.ObjectResultCallback;
import com.payu.india.Model.ApiResponse;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Payu.PayuHeaders;
import com.payu.india.Payu.PayuRequest;
import com.payu.india.Tasks.base.BaseTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCallTask extends BaseTask{

    private final String tag = getClass().getSimpleName();
    private final ObjectResultCallback listener;
    private final String command;
    /**
     * Extra header values, passed with the command to buildHeadersWithParams when the request is
     * built.
     */
    private final HashMap params;

    public ApiCallTask(ObjectResultCallback listener, HashMap params, String command) {
        this.listener = listener;
        this.command = command;
        this.params = params;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestApi((PayuConfig[]) params);
    }

    @Override
    protected void onPostExecute(Object responseBase) {
        deliverResult((ApiResponse) responseBase);
    }

    protected ApiResponse requestApi(PayuConfig... params) {

        Log.d(tag, "doInBackground");

        ApiResponse responseBase = new ApiResponse();
        PostData postData = new PostData();

        HttpsURLConnection response;

        try {

            // An empty config array makes this index throw ArrayIndexOutOfBoundsException, which
            // the last catch below turns into code 5024.
            PayuConfig config = params[0];
            final URL baseUrl = PayuHttp.getBaseUrl(config);

            PayuRequest request = new PayuRequest.RequestBuilder()
                    .setMethod(PayuRequest.HttpMethod.POST)
                    .setUrl(baseUrl + PayuHeaders.getInstance().endpointFor(command))
                    .setBody(config.getBody())
                    .setHeaders(PayuHeaders.getInstance().buildHeadersWithParams(command, this.params))
                    .setContentType("application/json")
                    .build();

            response = PayuHttp.openRequest(request);

            if (response != null) {
                // The status code is recorded before the body is read. So it is kept even when the
                // body then fails to parse and code 5014 is set.
                responseBase.setStatusCode(response.getResponseCode());
                StringBuilder result = PayuHttp.readResponseBuilder(response, true);
                JSONObject responseJson = new JSONObject(result.toString());
                responseBase.setJsonObject(responseJson);
                responseBase.setPayload(responseJson);

               // The reply's "status" decides the outcome: 0 gives code 5052 with the "data" text
               // as result, and 1 gives code 0 with "SUCCESS". With no "status" field, optInt
               // reads 0 but has() fails, and 0 also fails the second test, so PostData stays
               // unset while the JSON is still attached.
               if(responseJson.has("status") && responseJson.optInt("status") == 0){
                    postData.setCode(5052);
                    postData.setStatus("ERROR");
                    postData.setResult(responseJson.optString("data") != null ? responseJson.optString("data") : "Something went wong.");

                } else if(responseJson.optInt("status") == 1){
                    postData.setCode(0);
                    postData.setStatus("SUCCESS");
               }
            }

        } catch (MalformedURLException e) {
            // MalformedURLException extends IOException, so this clause must stay ahead of the
            // IOException one to keep its own code, 5022.
            Log.d(tag, " MalformedURLException" + e.getMessage());
            postData.setCode(5022);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (IOException e) {
            Log.d(tag, " IOException" + e.getMessage());
            postData.setCode(5016);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.d(tag, " IllegalArgumentException" + e.getMessage());
            postData.setCode(5023);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (JSONException e) {
            Log.d(tag, " JSONException" + e.getMessage());
            postData.setCode(5014);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e){
            Log.d(tag, " ArrayIndexOutOfBoundsException" + e.getMessage());
            postData.setCode(5024);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        }

        // PostData is attached on every path, including a null connection, where it stays as
        // constructed.
        responseBase.setPostData(postData);

        return responseBase;
    }

    /**
     * Reached from onPostExecute: the BaseTask step runs first, then the listener receives the
     * same ApiResponse.
     */
    protected void deliverResult(ApiResponse responseBase) {
        super.onPostExecute(responseBase);
        listener.onObjectResult(responseBase);
    }

}
