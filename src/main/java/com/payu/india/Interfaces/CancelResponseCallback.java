/*
 * Callback interface whose single method receives one PayuResponse object.
 */
package com.payu.india.Interfaces;

import com.payu.india.Model.PayuResponse;

public interface CancelResponseCallback {
    public void onResponse(PayuResponse payuResponse);
}
