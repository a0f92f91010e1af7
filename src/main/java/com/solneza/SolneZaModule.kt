/*
 * Bridges an EI SDK to React Native JavaScript by exposing init, event-logging and start calls,
 * and by forwarding the SDK's deep-link JSON to JS as device events. Building the module registers
 * a DeepLinkManager listener that converts each payload to a WritableMap and emits it as
 * EVENT_DEEPLINK. JS maps passed to logEvent are turned into a JSONObject first. Each SDK call
 * gets the current Activity if there is one, else the application context.
 */
package com.solneza

import ai.solneza.ei_sdk.DeepLinkListener
import ai.solneza.ei_sdk.DeepLinkManager
import ai.solneza.ei_sdk.EIUtils
import android.content.Intent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.module.annotations.ReactModule
import kotlin.concurrent.thread
import org.json.JSONObject

@ReactModule(name = SolneZaModule.NAME)
class SolneZaModule(context: ReactApplicationContext) :
  ReactContextBaseJavaModule(context) {

  private val _context = context
  private val eiutils = EIUtils()
  private val TAG = "EISDK"

  companion object {
    const val NAME = "SolneZa"
    const val EVENT_DEEPLINK = "EIDeepLink"
  }

  // ───── EIDeepLink JSON → WritableMap 변환 ──────────────────────────────
  private fun convertJsonToMap(json: JSONObject): WritableMap =
    Arguments.createMap().also { map ->
      var key = json.keys()
      while (key.hasNext()) {
        val k = key.next()
        val v = json.get(k)
        // Nested objects recurse, and any other type, such as a JSONArray or a Long, is stored as
        // its string, so a Long 5000000000 arrives in JS as "5000000000".
        when (v) {
          is String  -> map.putString(k, v)
          is Int     -> map.putInt(k, v)
          is Double  -> map.putDouble(k, v)
          is Boolean -> map.putBoolean(k, v)
          is JSONObject -> map.putMap(k, convertJsonToMap(v))
          JSONObject.NULL -> map.putNull(k)
          else -> map.putString(k, v.toString())
        }
      }
    }

  // ───── DeviceEventManager 로 JS 쪽에 emit ──────────────────────────────
  private fun emitEvent(eventName: String, map: WritableMap) {
    _context
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, map)
  }

  init {
    // SDK 쪽 콜백 등록
    setupEventListener()
  }

  private fun setupEventListener() {
    // Each callback converts and emits at once, with no queue, so it relies on the context being
    // able to reach the JS emitter module.
    DeepLinkManager.setListener(object : DeepLinkListener {
      override fun onDeepLink(json: JSONObject) {
        val map = convertJsonToMap(json)
        emitEvent(EVENT_DEEPLINK, map)
      }
    })
  }

  private fun toJSONObject(params: ReadableMap?): JSONObject {
    val json = JSONObject()
    params?.let { rm ->
      val iterator = rm.keySetIterator()
      while (iterator.hasNextKey()) {
        val k = iterator.nextKey()
        try {
          // Every number is read as a Double, so 3 from JS becomes 3.0. Map and Array values are
          // dropped, and a key whose read throws is printed and skipped so the other keys still
          // convert.
          when (rm.getType(k)) {
            ReadableType.String  -> json.put(k, rm.getString(k))
            ReadableType.Number  -> json.put(k, rm.getDouble(k))
            ReadableType.Boolean -> json.put(k, rm.getBoolean(k))
            ReadableType.Null    -> json.put(k, JSONObject.NULL)
            else -> {}
          }
        } catch (e: Exception) { e.printStackTrace() }
      }
    }
    return json
  }

  override fun getName(): String = NAME

  @ReactMethod(isBlockingSynchronousMethod = false)
  fun eiinit(key: String, secret: String, token: String) {
    val activity = getCurrentActivity()
    if (activity != null) {
      eiutils.initialize(activity, activity.intent, key, secret, token)
    }
    else {
      // With no Activity, an empty Intent is passed, so the SDK gets no launch-intent data.
      eiutils.initialize(_context, Intent(), key, secret, token)
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = false)
  fun logEvent(name: String, category: String, params: ReadableMap, overwrite: Boolean) {
    // A new thread is started for every call, so the order of logged events across calls is not
    // fixed.
    thread {  // 백그라운드에서 실행
      val json = toJSONObject(params)
      eiutils.logEvent(name, category, json, overwrite)
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = false)
  fun start(link: String, isForceInit: Boolean) {
    thread {  // 백그라운드에서 실행
      // The Activity is read on the background thread, so it can differ from the one current when
      // JS made the call.
      val activity = getCurrentActivity()
      if (activity != null){
        eiutils.start(activity, link, isForceInit)
      }else{
        eiutils.start(_context, link, isForceInit)
      }
    }

  }

}
