package com.payu.india.Tasks;

import com.payu.india.Interfaces.CardResponseCallback;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Tasks.base.BaseTask;

/**
 * Posts the verify_payment command (the config's data) to the web service and hands the answer,
 * whose transaction_details the caller reads, to the listener.
 */
public class VerifyPaymentTask extends BaseTask {

    private final CardResponseCallback listener;

    public VerifyPaymentTask(CardResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return PayuHttp.postWebServiceCommand((PayuConfig) params[0]);
    }

    @Override
    protected void onPostExecute(Object payuResponse) {
        super.onPostExecute(payuResponse);
        listener.onResponse((PayuResponse) payuResponse);
    }
}
