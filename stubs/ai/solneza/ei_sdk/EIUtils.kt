// Stand-in for the event/deep-link SDK that com.solneza.SolneZaModule wraps (not served by any registry).
// initialize keeps the keys and the launch intent's link, logEvent records each event in the log (tag
// "EISDK"), and start resolves a link (the one given, else the launch intent's) into its parts and query
// parameters and hands them to DeepLinkManager's listener. No server is called.
package ai.solneza.ei_sdk

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import org.json.JSONObject

class EIUtils {
  private var key: String? = null
  private var secret: String? = null
  private var token: String? = null
  private var launchLink: String? = null

  fun initialize(context: Context, intent: Intent, key: String, secret: String, token: String) {
    this.key = key
    this.secret = secret
    this.token = token
    launchLink = intent.dataString
  }

  fun logEvent(name: String, category: String, params: JSONObject, overwrite: Boolean) {
    val event = JSONObject()
      .put("name", name)
      .put("category", category)
      .put("params", params)
      .put("overwrite", overwrite)
    Log.i(TAG, "event $event")
  }

  /** Needs initialize first, unless [isForceInit]; a blank [link] falls back to the launch intent's link. */
  fun start(context: Context, link: String, isForceInit: Boolean) {
    if (key == null && !isForceInit) return
    val resolved = link.ifBlank { launchLink ?: return }
    val uri = Uri.parse(resolved)
    val json = JSONObject()
      .put("link", resolved)
      .put("scheme", uri.scheme ?: JSONObject.NULL)
      .put("host", uri.host ?: JSONObject.NULL)
      .put("path", uri.path ?: JSONObject.NULL)
    if (uri.isHierarchical) for (name in uri.queryParameterNames) json.put(name, uri.getQueryParameter(name))
    Log.i(TAG, "deep link $json")
    DeepLinkManager.deliver(json)
  }

  private companion object {
    const val TAG = "EISDK"
  }
}
