/*
 * Empty marker interface with no methods, so implementing it requires nothing.
 */
package com.payu.otpassist.listeners;

public interface OtpListener {
}
