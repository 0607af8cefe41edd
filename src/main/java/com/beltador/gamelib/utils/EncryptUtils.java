/*
 * Hashes a string with MessageDigest and returns the digest as lowercase hex, or null when the
 * input is null or blank or the digest step throws.
 */
package com.beltador.gamelib.utils;

import java.security.MessageDigest;

/**
 * 加密
 */
public class EncryptUtils {

    /**
     * md5加密
     */
    public static String md5(String source) {
        return encrypt(source, "md5");
    }

    /**
     * sha加密
     */
    public static String sha(String source) {
        return encrypt(source, "sha");
    }

    /**
     * 加密
     */
    private static String encrypt(String source, String algorithm) {
        String result = null;
        if (source != null && source.trim().length() != 0) {
            if (algorithm == null || algorithm.trim().length() == 0) {
                algorithm = "MD5";
            }
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance(algorithm);
                digest.reset();
                digest.update(source.getBytes("UTF-8"));
                result = hex(digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return null;
        }
    }

    private static String hex(byte[] arr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; ++i) {
            // OR-ing 0x100 forces three hex digits so the substring keeps two, including a leading
            // zero; for example, byte 0x0A gives "10a" and then "0a".
            sb.append(Integer.toHexString(arr[i] & 0xFF | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

}
