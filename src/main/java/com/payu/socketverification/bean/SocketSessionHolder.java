package com.payu.socketverification.bean;

import com.payu.socketverification.interfaces.PayUSocketEventListener;

/**
 * The listener of the running socket verification, shared by the handler, the controller and the
 * polling fallback.
 */
public enum SocketSessionHolder {
    SINGLETON;

    public PayUSocketEventListener eventListener;
}
