// Stand-in for the event/deep-link SDK that com.solneza.SolneZaModule wraps (not served by any registry):
// holds the one listener that EIUtils.start hands resolved deep links to.
package ai.solneza.ei_sdk

import org.json.JSONObject

object DeepLinkManager {
  @Volatile private var listener: DeepLinkListener? = null

  @JvmStatic
  fun setListener(listener: DeepLinkListener?) {
    this.listener = listener
  }

  internal fun deliver(json: JSONObject) {
    listener?.onDeepLink(json)
  }
}
