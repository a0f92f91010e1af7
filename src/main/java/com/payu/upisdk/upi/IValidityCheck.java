package com.payu.upisdk.upi;

/**
 * Contract with one method that receives a VPA string to verify.
 */
public interface IValidityCheck {

    void verifyVpa(String vpa);
}
