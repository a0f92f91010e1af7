package com.payu.india.Tasks;

import com.payu.india.Interfaces.CancelResponseCallback;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Tasks.base.BaseTask;

/**
 * Posts the get_sdk_configuration command (the config's data) to the web service and hands the
 * answer to the listener.
 */
public class SdkConfigurationTask extends BaseTask {

    private final CancelResponseCallback listener;

    public SdkConfigurationTask(CancelResponseCallback listener) {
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
