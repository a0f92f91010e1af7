package com.payu.socketverification.interfaces;

/**
 * Events of the socket verification: the socket is created, the result arrived (reference id, the
 * payment response, its status and whether it came as the final verification), an error, or the
 * user cancelled while waiting.
 */
public interface PayUSocketEventListener {
    void onSocketCreated();

    void getSocketResult(String referenceId, String response, String status, boolean isVerification);

    void errorReceived(int errorCode, String errorMessage);

    void transactionCancelled();
}
