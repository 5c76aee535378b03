/*
 * Encrypts a string with AES and returns Base64 text, and reverses the process, using a key built
 * from one class-level string. Each call rebuilds the key and the Cipher, so the two methods share
 * nothing but that key string and can be called in any order.
 */
package com.eldabex.catalog.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("WeakerAccess,SameParameterValue")
public class AlgoritmoAES {

    private static final String ALGORITMO ="AES";
    private static String llave = "AES_KEY_16_BYTES";

    @SuppressLint("TrulyRandom")
    public static String Encriptar(String valueToEnc) throws Exception {
        Key key = generateKey(llave);
        Cipher c = Cipher.getInstance(ALGORITMO);
        c.init(Cipher.ENCRYPT_MODE, key);
        // Output uses Base64.DEFAULT, which wraps lines and adds a trailing newline; Desencriptar
        // decodes with the same flags.
        String encryptedValue = Base64.encodeToString(c.doFinal(valueToEnc.getBytes()), Base64.DEFAULT);
        return encryptedValue;
    }
    public static String Desencriptar(String encryptedValue) throws Exception {
        Key key = generateKey(llave);
        Cipher c = Cipher.getInstance(ALGORITMO);
        c.init(Cipher.DECRYPT_MODE, key);
        byte[] decordedValue = Base64.decode(encryptedValue, Base64.DEFAULT);
        byte[] decValue = c.doFinal(decordedValue);
        // Bytes become text with the platform default charset, the same one getBytes() uses when
        // encrypting.
        String decryptedValue = new String(decValue);
        return decryptedValue;
    }
    private static Key generateKey(String skey) throws Exception {
        // SecretKeySpec takes the string's bytes as given; Cipher.init throws if their length is
        // not one AES accepts.
        Key key = new SecretKeySpec(skey.getBytes(), ALGORITMO);
        return key;
    }

}
