/*
 * Collects device identifiers once and merges them into one JSON object. collect returns an empty
 * object until init has run. It adds the Android id map, then the MediaDrm map, then the
 * advertising-id map, so a repeated key keeps the later value.
 */
package com.prirador.v2.android.sdk.utils

import android.content.Context
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

object DeviceInfoCollector {
  private var deviceInfo: Map<String, String> = mapOf()
  private var extraInfo: Map<String, String> = mapOf()
  private var scope: Deferred<Map<String, String>>? = null

  private fun JSONObject.putAll(info: Map<String, String>) {
    info.forEach {
      put(it.key, it.value)
    }
  }

  suspend fun collect(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.putAll(deviceInfo)
    jsonObject.putAll(extraInfo)
    scope?.run {
      jsonObject.putAll(await())
    }
    return jsonObject
  }

  suspend fun init(app: Context) {
    if (deviceInfo.isNotEmpty()) {
      return
    }

    deviceInfo = AndroidIdProvider(app.contentResolver).fetchAndroidId()
    extraInfo = MediaDrmIdProvider().getDrmId()

    // The advertising id is fetched as a deferred value that collect() awaits
    runBlocking {
      // runBlocking returns only after this child finishes, so init blocks until getGaid
      // completes.
      scope = async {
        val gaidProvider = GaidProvider(app)
        gaidProvider.getGaid()
      }
    }
  }
}
