/*
 * Builds a JSONObject describing the active network transport and the SIM, which DeviceInfo nests
 * as "simDetail" under "secureDetail". getSimDetail hands off to buildSimDetails, which gets the
 * transport label from getTransportType. Only when the SIM is ready does it add carrier fields and
 * the mobile data state from isMobileDataEnabled. Each call queries the system services again;
 * nothing is cached.
 */
package com.prirador.v2.android.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkInfoProvider {
    private final Context context;

    public NetworkInfoProvider(Context context) {
        this.context = context;
    }

    private final JSONObject buildSimDetails() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("currentTransportType", getTransportType());
        Object systemService = this.context.getSystemService("phone");
        TelephonyManager telephonyManager = (TelephonyManager) systemService;
        // 5 is TelephonyManager.SIM_STATE_READY. Any other state, such as an absent or locked SIM,
        // yields only the transport and "isSimInserted": "false".
        if (telephonyManager.getSimState() == 5) {
            String operatorName = telephonyManager.getNetworkOperatorName();
            // Null carrier values become empty strings, so null is never written into the carrier
            // object.
            if (operatorName == null) {
                operatorName = "";
            }
            String countryIso = telephonyManager.getSimCountryIso();
            if (countryIso == null) {
                countryIso = "";
            }
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator == null) {
                simOperator = "";
            }
            boolean isMobileDataEnabled = isMobileDataEnabled(telephonyManager);
            // On API below 26 the "isMobileNetworkEnabled" key is left out.
            if (Build.VERSION.SDK_INT >= 26) {
                String dataEnabled = String.valueOf(isMobileDataEnabled);
                json.put("isMobileNetworkEnabled", dataEnabled);
            }
            json.put("isSimInserted", "true");
            JSONArray carriers = new JSONArray();
            try {
                JSONObject carrier = new JSONObject();
                carrier.put("carrierName", operatorName);
                carrier.put("isoCountryCode", countryIso);
                // The SIM operator string is the MCC followed by the MNC, e.g. "310260" splits
                // into MCC "310" and MNC "260". A value shorter than three characters, such as the
                // empty fallback, throws here, is logged, and leaves "carriers" as an empty array.
                String mobileNetworkCode = simOperator.substring(3);
                carrier.put("mobileNetworkCode", mobileNetworkCode);
                String mobileCountryCode = simOperator.substring(0, 3);
                carrier.put("mobileCountryCode", mobileCountryCode);
                carriers.put(carrier);
            } catch (Exception ex) {
                Logger.instance.error(ex);
            }
            json.put("carriers", carriers);
        } else {
            json.put("isSimInserted", "false");
        }
        return json;
    }

    /**
     * Maps the active network's transport to a label; "No internet connection" is returned when
     * there is no active network or it has no capabilities.
     */
    private final String getTransportType() {
        Object systemService = this.context.getSystemService("connectivity");
        ConnectivityManager cm = (ConnectivityManager) systemService;
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) {
            return "No internet connection";
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
        if (capabilities == null) {
            return "No internet connection";
        }
        // The constants are TRANSPORT_WIFI (1), TRANSPORT_ETHERNET (3), TRANSPORT_CELLULAR (0) and
        // TRANSPORT_LOWPAN (6). They are checked in that order, so a network reporting both Wi-Fi
        // and cellular is labelled "WiFi".
        if (capabilities.hasTransport(1)) {
            return "WiFi";
        } else if (capabilities.hasTransport(3)) {
            return "Ethernet";
        } else if (capabilities.hasTransport(0)) {
            return "Mobile Data";
        } else if (capabilities.hasTransport(6)) {
            return "LoWPAN";
        } else {
            return "Unknown";
        }
    }

    private final boolean isMobileDataEnabled(TelephonyManager telephonyManager) {
        if (Build.VERSION.SDK_INT >= 26) {
            return telephonyManager.isDataEnabled();
        } else {
            // Before API 26, data counts as enabled only while the data state is 2,
            // DATA_CONNECTED, so data that is enabled but disconnected reads as false.
            return telephonyManager.getDataState() == 2;
        }
    }

    public final JSONObject getSimDetail() throws JSONException {
        return buildSimDetails();
    }
}
