package com.payu.socketverification.util;

import java.util.Arrays;
import java.util.List;

public final class PayUNetworkConstant {
    private PayUNetworkConstant() {
    }

    /**
     * Lower-case results of the verify and finish calls that mean the payment is not final yet.
     */
    public static final List<String> PENDING_STATUS_LIST = Arrays.asList("pending", "in progress", "in_progress");
}
