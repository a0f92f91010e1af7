/*
 * One enum constant holds process-wide state. Each launch through CustomBrowser overwrites the
 * callback, so only the latest host callback is kept.
 */
package com.payu.custombrowser.bean;

import com.payu.custombrowser.PayUCustomBrowserCallback;

import java.util.HashSet;
import java.util.Set;

/** State shared by the browser's screens: the host's callback and the domains visited. */
public enum CustomBrowserSingleton {
    SINGLETON;

    private PayUCustomBrowserCallback payuCustomBrowserCallback;
    /**
     * Duplicate domains collapse in the set.
     */
    private final Set<String> domains = new HashSet<>();

    public PayUCustomBrowserCallback getPayuCustomBrowserCallback() {
        return payuCustomBrowserCallback;
    }

    public void setPayuCustomBrowserCallback(PayUCustomBrowserCallback payuCustomBrowserCallback) {
        this.payuCustomBrowserCallback = payuCustomBrowserCallback;
    }

    public void addDomain(String domain) {
        domains.add(domain);
    }

}
