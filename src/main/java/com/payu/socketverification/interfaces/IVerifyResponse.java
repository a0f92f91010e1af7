package com.payu.socketverification.interfaces;

/**
 * Final answer of the HTTP verification polling: the decoded payment response.
 */
public interface IVerifyResponse {
    void getVerifyResponse(boolean isFinished, String response);
}
