/*
 * Runnable posted after the push expiry; running it sends the FINISH request through the
 * PollingVerify it was built with.
 */
package com.payu.socketverification.polling;

public final class PollingFinishRunnable implements Runnable {
    public final PollingVerify verify;
    public PollingFinishRunnable(final PollingVerify verify) {
        super();
        this.verify = verify;
    }

    @Override
    public final void run() {
        verify.postPollRequest("FINISH");
    }
}
