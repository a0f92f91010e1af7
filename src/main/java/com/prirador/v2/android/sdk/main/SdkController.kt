package com.prirador.v2.android.sdk.main

import android.content.Context
import android.content.Intent
import com.prirador.longclaw.tc.PriradorTruecallerRequest
import com.prirador.v2.android.sdk.dto.AuthRequest
import com.prirador.v2.android.sdk.dto.AuthResult
import com.prirador.v2.android.sdk.network.model.MerchantConfigResponse
import com.prirador.v2.android.sdk.network.model.StateApiResponse
import java.lang.reflect.InvocationTargetException
import org.json.JSONObject

/**
 * Callbacks are Kotlin function objects, so results arrive through invoke rather than through
 * return values.
 */
internal interface SdkController {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun release()

    suspend fun prepare(params: Map<String, String>, listener: (String) -> Unit)

    fun startFlow(listener: (MerchantConfigResponse) -> Unit, params: Map<String, String>)

    fun sendRequest(params: Map<String, String>, listener: (StateApiResponse) -> Unit)

    fun start()

    fun setListener(listener: ((AuthResult) -> Unit)?)

    /**
     * An omitted token or musid is sent as null.
     */
    fun pushEvent(eventName: String, params: JSONObject, token: String? = null, musid: String? = null)

    /**
     * Callers must handle the reflection exceptions this method declares.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun initTrueCaller(context: Context, request: PriradorTruecallerRequest, listener: () -> Unit): Boolean

    suspend fun verify(request: AuthRequest, responseCallback: ((AuthResult) -> Unit)?, listener: (AuthResult) -> Unit, onInitiate: (AuthResult) -> Unit)
}
