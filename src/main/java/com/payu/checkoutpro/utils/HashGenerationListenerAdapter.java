/*
 * Wraps an OTP Assist hash listener so it can be passed where the UI hash listener type is
 * expected, forwarding each generated hash map object as received.
 */
package com.payu.checkoutpro.utils;

import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.util.HashMap;

public final class HashGenerationListenerAdapter implements PayUHashGenerationListener { @Override public final void onHashGenerated(HashMap hashes) { this.listener.onHashGenerated(hashes); } public HashGenerationListenerAdapter(com.payu.otpassist.listeners.PayUHashGenerationListener listener) {  this.listener = listener; }  public final com.payu.otpassist.listeners.PayUHashGenerationListener listener; }
