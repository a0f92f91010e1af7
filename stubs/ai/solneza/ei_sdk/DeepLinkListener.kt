// Stand-in for the event/deep-link SDK that com.solneza.SolneZaModule wraps (not served by any registry):
// the listener that receives a resolved deep link's data.
package ai.solneza.ei_sdk

import org.json.JSONObject

interface DeepLinkListener {
  fun onDeepLink(json: JSONObject)
}
