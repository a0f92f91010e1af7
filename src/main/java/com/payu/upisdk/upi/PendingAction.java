/*
 * Single no-argument action that the bridge and the notifier store for deferred running.
 */
package com.payu.upisdk.upi;

@FunctionalInterface
public interface PendingAction {

    void run();
}
