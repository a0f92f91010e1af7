package com.prirador.v2.android.sdk.main;

import android.content.Context;
import android.content.Intent;

import com.prirador.longclaw.tc.PriradorTruecallerRequest;
import com.prirador.v2.android.sdk.dto.AuthRequest;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Callbacks are Kotlin function objects, so results arrive through invoke rather than through
 * return values.
 */
public interface SdkController {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();

    /**
     * Suspending call: the Continuation receives the result, and the Object returned may be a
     * suspension marker instead of a value.
     */
    Object prepare(Map params, Function1 callback, Continuation continuation);

    void startFlow(Function1 callback, Map params);

    void sendRequest(Map params, Function1 callback);

    void start();

    void setListener(Function1 listener);

    void pushEvent(String eventName, JSONObject eventParams, String requestId, String extraInfo);

    /**
     * Callers must handle the reflection exceptions this method declares.
     */
    boolean initTrueCaller(Context context, PriradorTruecallerRequest truecallerRequest, Function0 onComplete) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException;

    Object verify(AuthRequest authRequest, Function1 callback, Function1 fallbackCallback, Function1 responseListener, Continuation continuation);

    abstract class SdkControllerDefaults {
        /**
         * Bit n of mask marks parameter n, counted from 0, as omitted. So 4 nulls requestId, 8
         * nulls extraInfo, and 12 nulls both.
         */
        public static void pushEvent$default(SdkController sdkController, String eventName, JSONObject eventParams, String requestId, String extraInfo, int mask, Object handler) {
            // A non-null handler means a super call, which this helper cannot serve.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pushEvent");
            }
            if ((mask & 4) != 0) {
                requestId = null;
            }
            if ((mask & 8) != 0) {
                extraInfo = null;
            }
            sdkController.pushEvent(eventName, eventParams, requestId, extraInfo);
        }
    }
}
