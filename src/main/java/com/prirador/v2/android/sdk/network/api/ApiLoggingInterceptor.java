/*
 * intercept times each call around chain.proceed and hands the response to logResponse, which
 * builds a JSON payload for PriradorRepository. The payload holds the path, method, status, the
 * x-request-id header when present, the session token and the latency. Non-2xx bodies are read in
 * full, copied into the payload and rebuilt so the caller can still read them. If proceeding
 * throws, logApiError reports the exception message and intercept rethrows the original exception.
 * Successful responses on paths matching UserAuthApi entries produce no event.
 */
package com.prirador.v2.android.sdk.network.api;

import java.io.IOException;

import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import com.prirador.v2.android.sdk.main.PriradorSession;
import com.prirador.v2.android.sdk.repository.PriradorRepository;

/**
 * Reports every HTTP call through PriradorRepository as a success, an error response, or an
 * exception, with the method, token and latency.
 */
public final class ApiLoggingInterceptor implements Interceptor {
    /**
     * Any exception while building or sending this report propagates through rethrow, so it leaves
     * intercept in place of the exception being reported.
     */
    private final void logApiError(Request request, Exception exception) {
        try {
            PriradorRepository repository = PriradorRepository.INSTANCE;
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("which_api", request.url().encodedPath());
            jSONObject.put("method", request.method());
            String message = exception.getMessage();
            // A null message becomes a fixed placeholder, so api_exception is always present in
            // the payload.
            jSONObject.put("api_exception", message == null ? "no message in api exception" : message);
            jSONObject.put("token", PriradorSession.INSTANCE.getToken());
            repository.sendWithParams("native_api_response_error", jSONObject, null, null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private final Response logResponse(Request request, Response response, long latency) {
        try {
            String url = request.url().encodedPath();
            String[] skippedApis = UserAuthApi.UserAuthPaths.getPaths();
            int length = skippedApis.length;
            int i = 0;
            // Successful responses of these APIs are not logged.
            while (i < length) {
                // Case-sensitive substring match, so a path containing a listed entry anywhere
                // counts as that API.
                if (!StringsKt.contains(url, skippedApis[i], false)) {
                    i++;
                    continue;
                }
                // A matching path with a 2xx response returns early with no event, while a
                // matching path with an error response breaks out and is logged like any other.
                if (response.isSuccessful()) {
                    return response;
                }
                break;
            }
            // Sent both inside the payload and as the third argument of sendWithParams, and null
            // when the response lacks the header.
            String requestId = response.header("x-request-id");
            JSONObject jSONObject = new JSONObject();
            int statusCode = response.code();
            jSONObject.put("which_api", request.url().encodedPath());
            jSONObject.put("method", request.method());
            jSONObject.put("status_code", statusCode);
            if (requestId != null) {
                jSONObject.put("x-request-id", requestId);
            }
            jSONObject.put("token", PriradorSession.INSTANCE.getToken());
            jSONObject.put("latency", latency);
            String eventName;
            // 2xx codes report success without reading the body, e.g. 204 logs success directly
            // while 404 goes on to read the body.
            if (200 <= statusCode && statusCode < 300) {
                eventName = "native_api_response_success";
            } else {
                ResponseBody body = response.body();
                // With no body, returning here skips sendWithParams, so no event is sent for this
                // error response.
                if (body == null) {
                    return response;
                }
                // string() reads the whole body into memory and closes the source, which is why
                // the body must be rebuilt below.
                String bodyString = body.string();
                if (bodyString == null) {
                    return response;
                }
                // The body has been consumed, so it is rebuilt for the caller.
                ResponseBody newBody = ResponseBody.Companion.create(response.body().contentType(), bodyString);
                response = response.newBuilder().body(newBody).build();
                jSONObject.put("api_response", bodyString);
                eventName = "native_api_response_error";
            }
            PriradorRepository.INSTANCE.sendWithParams(eventName, jSONObject, requestId, null);
            return response;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            // Wall-clock milliseconds, so latency covers only chain.proceed, e.g. a start of 1500
            // and an end of 1620 give 120.
            long currentTimeMillis = System.currentTimeMillis();
            Response response = chain.proceed(chain.request());
            long latency = System.currentTimeMillis() - currentTimeMillis;
            return logResponse(chain.request(), response, latency);
        } catch (Exception e) {
            logApiError(chain.request(), e);
            // The original exception is rethrown after reporting, so callers still see the network
            // failure.
            throw e;
        }
    }

    /**
     * The unchecked cast lets any Throwable, checked ones included, leave a method that declares
     * none. It never returns, and the RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
