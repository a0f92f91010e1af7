/*
 * Runs one HTTP request on the AsyncTask background thread and reports its body on the main
 * thread. doInBackground builds the connection from the data item and writes a UTF-8 body only
 * when post data is present. It then reads whichever stream the response code points to.
 * onPostExecute hands that text, or null, to the listener along with caseName, so one listener can
 * tell several requests apart. Error-status bodies arrive as ordinary text, and null means an
 * exception or a missing stream.
 */
package com.payu.socketverification.core;

import android.os.AsyncTask;

import com.payu.socketverification.bean.PayUNetworkAsyncTaskData;
import com.payu.socketverification.interfaces.PayuNetworkAsyncTaskInterface;
import com.payu.socketverification.util.SocketLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one request off the main thread and hands the response body, or null when the request
 * failed, to the listener on the main thread together with the case name it was created with.
 */
public class PayUNetworkAsyncTask extends AsyncTask<PayUNetworkAsyncTaskData, Void, String> {

    /**
     * May be null, in which case the result is dropped.
     */
    private final PayuNetworkAsyncTaskInterface listener;
    private final String caseName;

    public PayUNetworkAsyncTask(PayuNetworkAsyncTaskInterface listener, String caseName) {
        this.listener = listener;
        this.caseName = caseName;
    }

    @Override
    protected String doInBackground(PayUNetworkAsyncTaskData... params) {
        PayUNetworkAsyncTaskData data = params[0];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(data.getUrl()).openConnection();
            connection.setRequestMethod(data.getHttpMethod());
            // 30000 ms gives 30 s to connect and 30 s per read, and a timeout is caught below and
            // yields null.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (data.getPostData() != null) {
                // Content-Length counts bytes, not characters: "₹1" is 2 characters but 4 UTF-8
                // bytes.
                byte[] body = data.getPostData().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", data.getContentType());
                connection.setRequestProperty("Content-Length", String.valueOf(body.length));
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Codes under 400 read the input stream and 400 and above read the error stream, so a
            // 404 body still reaches the listener; a null error stream returns null.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            SocketLogger.log("Request " + caseName + " failed: " + e.getMessage());
            return null;
        } finally {
            // Runs on the success, null and exception paths alike.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onPayuNetworkAsyncTaskResponse(result, caseName);
        }
    }
}
