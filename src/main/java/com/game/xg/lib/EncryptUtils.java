/*
 * Hashes a string into the 32 upper-case hex digits of its MD5 digest.
 */
package com.game.xg.lib;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {
    /** Upper-case hex MD5 of the string's bytes. */
    public static String encryptMD5ToString(String data) {
        try {
            // %032X restores the leading zeros that BigInteger drops. getBytes uses the platform's
            // default charset.
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data.getBytes())));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
