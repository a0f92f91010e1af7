/*
 * Builds an EncryptedData from an OTP and an MPIN in one pass: a new AES-256 key is generated per
 * call, each present value is sealed with it under its own random 12-byte IV, and the raw AES key
 * is encrypted with RSA-OAEP (SHA-256) under the given public key. encryptMpin is the MPIN-only
 * path with the built-in server key. Every failure surfaces as an exception.
 */
package com.payu.paymentparamhelper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts an OTP and an MPIN for the wallet server: each with a fresh AES-256 key in GCM mode
 * (Base64 of IV + ciphertext), and that key wrapped with the server's RSA public key (Base64).
 */
public final class EncryptionHelper {
    /** The wallet server's key, as SetMPinRequest passes it. */
    private static final String SERVER_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjPcMyfn0akKLoSWWMsTRh3V1OC97X+pbQms7KOs1RHdKXts2McAJpIdd8TIZbpZiSU6yo3CnRA+Kml+iOGmhmCKmEIs64cR4dG7M1rOIR8rnM1QymVrWRG7h/u17HNDfS29VwUacLE5Ag0rO9Z6AwjnsYUD+t7dd6t7Ll7c3QEn/3+MZNzHEbkoN2tg8iGIM5HoL0241IfO/cz7yfLGrmDWxEQZZGiwG1YcC5/BI87MkvmEgW/6lBydoc0XnHAbFm2w1ZO17qEvDEr8VkZYUjzwRjBDbdvstSTMgGM/RCbyvfMbZ0BVLpX8AT3JGB6e3/ABE8xbbBtFGcE5BgDLrrwIDAQAB";

    private EncryptionHelper() {
    }

    public static EncryptedData encryptOtpAndMpin(String otp, String mpin, String publicKey) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey aesKey = generator.generateKey();
        // publicKey must be Base64 without line breaks of an X.509 SubjectPublicKeyInfo; bad text
        // or a non-RSA key throws before anything is encrypted.
        PublicKey rsaKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, rsaKey);
        String wrappedKey = Base64.encodeToString(rsa.doFinal(aesKey.getEncoded()), Base64.NO_WRAP);
        // One AES key serves both values, so the one wrapped key opens both.
        return new EncryptedData(otp == null ? null : aes(aesKey, otp), mpin == null ? null : aes(aesKey, mpin), wrappedKey);
    }

    public static EncryptedData encryptMpin(String mpin) throws Exception {
        return encryptOtpAndMpin(null, mpin, SERVER_PUBLIC_KEY);
    }

    private static String aes(SecretKey key, String text) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        // The output is the IV followed by the ciphertext with its 16-byte tag: a 6-digit OTP
        // gives 12 + 6 + 16 = 34 bytes, which Base64 writes as 48 characters.
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
