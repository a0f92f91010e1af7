/*
 * Static HTTPS helpers shared by the request classes. Each opener (openRequest, post and
 * postWithTimeout through openPostConnection, and openGetConnection) first passes the URL through
 * onWebService. It then wraps the connection with Firebase Performance instrumentation, installs a
 * fresh TlsSocketFactory, writes any body, and returns null instead of throwing on failure.
 * readResponseText or readResponseBuilder then chooses the input or error stream, reads the body
 * and closes the stream. postWebServiceCommand joins post and readResponseText into a
 * PayuResponse, and the instance methods help subclasses build form bodies and PostData results.
 */
package com.payu.india.Payu;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PostData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayuHttp {

    private static final String TAG = "d";

    private static String quote(String text) {

        return '\"' + text + '\"';
    }

    /**
     * Public and mutable; filled once, with nine six-digit strings, by the static block below when
     * the class loads.
     */
    public static Set excludedCodes = new HashSet();

    static {
        excludedCodes.add("504435");
        excludedCodes.add("504645");
        excludedCodes.add("504775");
        excludedCodes.add("504809");
        excludedCodes.add("504993");
        excludedCodes.add("600206");
        excludedCodes.add("603845");
        excludedCodes.add("622018");
        excludedCodes.add("504774");
    }

    /**
     * Parses sdkPlatform as a JSON array (null starts an empty one) and appends an object with
     * platform android, name coresdk and the SDK version, so [] becomes a one-element array and
     * [{"name":"x"}] a two-element one. If the text is not a JSON array, the exception is logged
     * before anything is appended, and the result is [] from the initial array.
     */
    public static String addCoreSdkInfo(String sdkPlatform) {
        JSONArray obj = new JSONArray();
        try {
            if (sdkPlatform == null) {
                obj = new JSONArray();
            } else {
                JSONArray array = new JSONArray(sdkPlatform);
                obj = array;
            }
            JSONObject coreSdkInfo = new JSONObject();
            coreSdkInfo.put("platform", "android");
            coreSdkInfo.put("name", "coresdk");
            coreSdkInfo.put("version", "7.12.9");
            obj.put(coreSdkInfo);
        } catch (JSONException ex) {
            Log.d(TAG, "JSONException " + ex.getMessage());
        }
        return obj.toString();
    }

    /**
     * With the manifest meta-data payu_web_service_url set, the URL's scheme and host are replaced
     * by it (path and query kept); without it the URL is returned as chosen by the environment.
     */
    static String onWebService(String url) {
        try {
            Context context = SdkHolder.get().getContext();
            if (context == null) return url;
            android.os.Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            String base = metaData == null ? null : metaData.getString("payu_web_service_url");
            if (base == null || base.isEmpty()) return url;
            URL chosen = new URL(url);
            String rest = url.substring(url.indexOf(chosen.getAuthority()) + chosen.getAuthority().length());
            // Every trailing slash is stripped from the base so that joining it with a rest that
            // starts with / does not double the slash.
            return base.replaceAll("/+$", "") + rest;
        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.getMessage());
            return url;
        }
    }

    /**
     * Environment 2 gives the sandbox host; 0 and every other value give the api host.
     */
    public static URL getBaseUrl(PayuConfig parameters) throws MalformedURLException {
        URL baseUrl = null;
        switch (parameters.getEnvironment()) {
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

        return baseUrl;

    }

    /**
     * Posts a web service command (the config's data, a form) to the postservice endpoint of the
     * config's environment and returns the answer as the raw response with its status: an explicit
     * status 0 is error 5019 with the answer's msg, anything else success; 5016 for I/O and 5014 for
     * a body that is not JSON.
     */
    public static com.payu.india.Model.PayuResponse postWebServiceCommand(PayuConfig config) {
        com.payu.india.Model.PayuResponse payuResponse = new com.payu.india.Model.PayuResponse();
        PostData postData = new PostData();
        try {
            // Here 0 selects the info host and any other value the test host, so environments map
            // differently than in getBaseUrl.
            String url = config.getEnvironment() == 0 ? "https://info.payu.in/merchant/postservice.php?form=2"
                    : "https://test.payu.in/merchant/postservice?form=2";
            HttpsURLConnection connection = post(url, config.getData());
            if (connection != null) {
                // Without the response-code check the input stream is read, and HttpURLConnection
                // throws IOException from it for error statuses, so those land in the 5016 branch.
                JSONObject jsonObject = new JSONObject(readResponseText(connection, false).toString());
                payuResponse.setRawResponse(jsonObject);
                // Only a status key whose value reads as 0 is an error; optInt's -1 default means
                // a non-numeric status counts as success, and both branches put the answer's msg,
                // or an empty string, in the result.
                if (jsonObject.has("status") && jsonObject.optInt("status", -1) == 0) {
                    postData.setCode(5019);
                    postData.setStatus("ERROR");
                    postData.setResult(jsonObject.optString("msg"));
                } else {
                    postData.setCode(0);
                    postData.setStatus("SUCCESS");
                    postData.setResult(jsonObject.optString("msg"));
                }
            } else {
                postData.setCode(5016);
                postData.setStatus("ERROR");
                postData.setResult("Unable to open connection");
            }
        } catch (IOException e) {
            postData.setCode(5016);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (JSONException e) {
            postData.setCode(5014);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        }
        payuResponse.setPostData(postData);
        return payuResponse;
    }

    /**
     * JSON null and a missing key both give 0.0; otherwise the value's text is parsed, so 12.5 and
     * "12.5" both give 12.5, while a non-numeric string throws NumberFormatException.
     */
    public static double getDoubleOrZero(JSONObject obj, String name) {

        if (obj.isNull(name)) {

            return 0.0;
        } else {

            Object amountNumber = obj.opt(name);
            return Double.parseDouble(amountNumber.toString());
        }
    }

    /**
     * Turns a PayuRequest into a connection whose body is already written, ready for
     * readResponseText; any exception, including a non-String header value failing its cast, is
     * logged and gives null.
     */
    public static HttpsURLConnection openRequest(PayuRequest request) {

        HttpsURLConnection connection = null;

        try {

            URL baseUrl = new URL(onWebService(request.getUrl()));
            connection =(HttpsURLConnection) FirebasePerfUrlConnection.instrument(baseUrl.openConnection());

            // Output must be enabled before getOutputStream is called below.
            connection.setDoOutput(true);

            connection.setRequestMethod(request.getMethod().name());

            if (request.getHeaders() != null) {

                Set headerKeys = request.getHeaders().keySet();
                Iterator it = headerKeys.iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    connection.setRequestProperty(key, (String) request.getHeaders().get(key));
                }
            }

            // -1 is the builder's default and leaves the platform's connect timeout in place; no
            // read timeout is set here.
            if (request.getTimeout() != -1) {
                connection.setConnectTimeout(request.getTimeout());
            }

            // Set after the caller's headers, so it replaces any Content-Type given in the headers
            // map.
            connection.setRequestProperty("Content-Type", request.getContentType());
            // The socket factory and all headers must be set before getOutputStream below starts
            // the connection; changing them afterwards throws IllegalStateException.
            connection.setSSLSocketFactory(new TlsSocketFactory());

            if (request.getBody() != null) {
                // Content-Length counts bytes in the platform default charset rather than
                // characters, and matches what is written because the same getBytes call produces
                // the bytes.
                connection.setRequestProperty("Content-Length", String.valueOf(request.getBody().getBytes().length));

                byte[] bytes = request.getBody().getBytes();
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(bytes);
            }

        } catch (Exception ex) {
            Log.d(TAG, "Exception: " + ex.getMessage());
            return null;
        }
        return connection;
    }

    /**
     * Passes -1 so the default connect timeout is kept; failures already become null inside
     * openPostConnection, so the catch here only logs.
     */
    public static HttpsURLConnection post(String url, String bodyData) {

        HttpsURLConnection connection = null;

        try {
            connection = postWithTimeout(url, bodyData, -1);

        } catch (Exception ex) {
            Log.d(TAG, "Exception " + ex.getMessage());

        }

        return connection;
    }

    public static HttpsURLConnection postWithTimeout(String url, String bodyData, int timeout) {


        // The body is always labelled as form-encoded key=value pairs.
        HttpsURLConnection connection = openPostConnection(url, bodyData, timeout,"application/x-www-form-urlencoded");

        return connection;
    }
    /**
     * Same steps as openRequest, with a fixed POST method and no caller headers; a null body sends
     * no Content-Length and writes nothing.
     */
    private static HttpsURLConnection openPostConnection(String url, String bodyData,int timeout, String contentType) {

        HttpsURLConnection connection = null;

        try {

            URL baseUrl = new URL(onWebService(url));
            connection =(HttpsURLConnection) FirebasePerfUrlConnection.instrument(baseUrl.openConnection());

            connection.setDoOutput(true);

            connection.setRequestMethod("POST");

            if(timeout != -1){
                connection.setConnectTimeout(timeout);
            }
            connection.setRequestProperty("Content-Type", contentType);

            if (bodyData != null) {
                connection.setRequestProperty("Content-Length", String.valueOf(bodyData.getBytes().length));
            }

            connection.setSSLSocketFactory(new TlsSocketFactory());
            if (bodyData != null) {
                byte[] bytes = bodyData.getBytes();
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(bytes);
            }

        } catch (Exception ex) {
            Log.d(TAG, "Exception " + ex.getMessage());
            return null;
        }

        return connection;

    }

    /**
     * Builds a GET with the caller's headers but no body, Content-Type or timeout; nothing is sent
     * until the response is read.
     */
    public static HttpsURLConnection openGetConnection(PayuRequest request) {


        HttpsURLConnection connection = null;

        try {


            URL baseUrl = new URL(onWebService(request.getUrl()));
            connection =(HttpsURLConnection) FirebasePerfUrlConnection.instrument(baseUrl.openConnection());
            connection.setRequestMethod("GET");
            if (request.getHeaders() != null) {

                Set headerKeys = request.getHeaders().keySet();
                Iterator it = headerKeys.iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    connection.setRequestProperty(key, (String) request.getHeaders().get(key));
                }

            }
            connection.setSSLSocketFactory(new TlsSocketFactory());
            connection.setRequestProperty("Accept-Charset", "UTF-8");

        } catch (Exception ex) {
            Log.d(TAG, "Exception " + ex.getMessage());
            return null;
        }

        return connection;

    }

    /**
     * With the check, a status below 200 or from 400 up reads the error stream, so the failure
     * body can be returned instead of an exception; without it the input stream is always used.
     */
    private static InputStream getResponseStream(HttpsURLConnection connection, Boolean checkResponseCode) throws IOException {
        InputStream is = null;
        if (checkResponseCode) {
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode >= 400) {
                is = connection.getErrorStream();
            } else {
                is = connection.getInputStream();
            }
        } else {
            is = connection.getInputStream();
        }
        return is;
    }

    /**
     * creditcard and debitcard become card, cashcard becomes wallet, and anything else is returned
     * as is; a null type throws NullPointerException.
     */
    public static String mapPaymentType(String paymentType) {

        switch (paymentType) {
            case "creditcard":
            case "debitcard":
                return "card";

            case "cashcard":
                return "wallet";

            default:
                return paymentType;
        }
    }

    /**
     * Lines are joined without separators, so a body with a and b on two lines reads as ab.
     * Content-Length only sizes the buffer, with an unknown length of -1 clamped to 0, and the
     * finally block closes the stream even when reading fails.
     */
    public static StringBuffer readResponseText(HttpsURLConnection connection, Boolean checkResponseCode) throws IOException {
        InputStream responseStream = null;
        try {
            responseStream = getResponseStream(connection, checkResponseCode);
            int responseLength = connection.getContentLength();
            BufferedReader responseReader = new BufferedReader(
                    new InputStreamReader(responseStream, StandardCharsets.UTF_8));
            String line;
            StringBuffer response = new StringBuffer(Math.max(0, responseLength));
            while ((line = responseReader.readLine()) != null) {
                response.append(line);
            }
            return response;
        } finally {
            if (responseStream != null) {
                closeQuietly(responseStream);
            }
        }
    }

    /**
     * Same reading as readResponseText, but it returns an unsynchronized StringBuilder instead of
     * a StringBuffer.
     */
    public static StringBuilder readResponseBuilder(HttpsURLConnection connection, Boolean checkResponseCode) throws IOException {
        InputStream responseStream = null;
        try {
            responseStream = getResponseStream(connection, checkResponseCode);
            int responseLength = connection.getContentLength();
            BufferedReader responseReader = new BufferedReader(
                    new InputStreamReader(responseStream, StandardCharsets.UTF_8));
            String line;
            StringBuilder response = new StringBuilder(Math.max(0, responseLength));
            while ((line = responseReader.readLine()) != null) {
                response.append(line);
            }
            return response;
        } finally {
            if (responseStream != null) {
                closeQuietly(responseStream);
            }
        }
    }

    /**
     * A missing key or JSON null gives null; a value that is not a string, such as a number,
     * throws ClassCastException.
     */
    public static String getStringOrNull(JSONObject obj, String getString) {
        if (obj.isNull(getString)) {
            return null;
        }
        return (String) obj.opt(getString);
    }

    /**
     * Removes one trailing ampersand, so a=1&b=2& becomes a=1&b=2; an empty text throws
     * StringIndexOutOfBoundsException.
     */
    protected String stripTrailingAmpersand(String text) {
        if (text.charAt(text.length() - 1) == '&') {
            return text.substring(0, text.length() - 1);
        } else {
            return text;
        }
    }

    /**
     * appendParam("k", "v") gives k=v& with no URL encoding; chained pieces end in an ampersand
     * that stripTrailingAmpersand removes.
     */
    protected String appendParam(String key, String param) {
        StringBuilder acc = new StringBuilder();
        acc.append(key);
        acc.append('=');
        acc.append(param);
        acc.append('&');
        return acc.toString();
    }

    /**
     * Any exception, such as a missing permission or no context, gives the literal default instead
     * of an id.
     */
    protected String getDeviceId2() {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) SdkHolder.get().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            deviceId = "default";
        }

        return deviceId;
    }

    /**
     * Falls back to default on any exception, for instance when the holder has no context.
     */
    public String getAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(SdkHolder.get().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = "default";
        }

        return androidId;
    }

    /**
     * Fixes the status to ERROR; buildPostData itself accepts any status string.
     */
    protected PostData errorData(int code, String result) {
        return buildPostData(code, "ERROR", result);
    }

    protected PostData buildPostData(int code, String status, String result) {
        PostData object = new PostData();
        object.setCode(code);
        object.setStatus(status);
        object.setResult(result);
        return object;
    }

    /**
     * Uses code 5001 with status ERROR.
     */
    protected PostData unexpectedErrorData(String result) {
        return buildPostData(5001, "ERROR", result);
    }

    /**
     * Replaces every quoted occurrence, keys included, so in {"a":"a"} replacing a with b gives
     * {"b":"b"}; unquoted text is left alone.
     */
    public static String replaceQuotedValue(String input, String oldValue, String newValue) {
        return input.replace(quote(oldValue), quote(newValue));

    }

    /**
     * Close failures are only logged; a null stream throws NullPointerException, so callers check
     * for null first.
     */
    public static void closeQuietly(InputStream stream) {

        try {

            stream.close();
        } catch (IOException ex) {
            Log.d(TAG, "Exception: " + ex.getMessage());
        }
    }
    /**
     * Leaves the URL unchanged if it is null or already mentions coresdk. Otherwise the first
     * &-separated pair containing sdk_platform has its value, split("=")[1], run through
     * addCoreSdkInfo and is replaced. So a=1&sdk_platform=[] becomes
     * a=1&sdk_platform=[{...coresdk...}], while a value that is not a plain JSON array, such as a
     * URL-encoded one, becomes [].
     */
    public static String ensureCoreSdkPlatform(String urlString) {
        if (urlString != null && !urlString.contains("coresdk")) {
            String[] urlArray = urlString.split("&");
            for (String ele : urlArray) {
                if (ele.contains("sdk_platform") && !ele.contains("coresdk")) {
                    String sdkPlatform = ele.split("=")[1];
                    sdkPlatform = PayuHttp.addCoreSdkInfo(sdkPlatform);
                    return urlString.replace(ele,"sdk_platform".concat("=").concat(sdkPlatform));
                }
            }
        }
        return urlString;
    }


}
