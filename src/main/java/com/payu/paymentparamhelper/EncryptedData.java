/*
 * Immutable result of one encryption: as EncryptionHelper builds it, each ciphertext is null when
 * its input was null, while the wrapped key is set even when both inputs are null.
 */
package com.payu.paymentparamhelper;

/** Ciphertexts of one EncryptionHelper call and the wrapped key that opens them. */
public class EncryptedData {
    private final String encryptedOtp;
    private final String encryptedMpin;
    private final String key;

    public EncryptedData(String encryptedOtp, String encryptedMpin, String key) {
        this.encryptedOtp = encryptedOtp;
        this.encryptedMpin = encryptedMpin;
        this.key = key;
    }

    public String getEncryptedOtp() {
        return encryptedOtp;
    }

    public String getEncryptedMpin() {
        return encryptedMpin;
    }

    public String getKey() {
        return key;
    }
}
