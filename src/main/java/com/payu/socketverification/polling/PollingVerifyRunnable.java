/*
 * Runnable posted on PollingVerify's poll handler; each run sends one VERIFY request, and a
 * pending reply may post this same runnable again.
 */
package com.payu.socketverification.polling;

import com.payu.socketverification.util.SocketLogger;

public final class PollingVerifyRunnable implements Runnable {
    public final PollingVerify verify;
    public PollingVerifyRunnable(final PollingVerify verify) {
        super();
        this.verify = verify;
    }

    @Override
    public final void run() {
        SocketLogger.log("Post Delayed... ");
        verify.postPollRequest("VERIFY");
    }
}
