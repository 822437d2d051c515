/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex, returning an empty string if
 * hashing fails.
 */
package com.testin.agent.utils;

import java.security.MessageDigest;

public final class Md5Utils {

    public static String md5(String str) {
        String str2 = "";
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] digest = instance.digest(str.getBytes("UTF-8"));
            StringBuilder stringBuilder = new StringBuilder(digest.length << 1);
            for (byte b : digest) {
                // Pads bytes below 16 to two digits, so byte 0x0a becomes "0a" and the result is
                // always 32 characters long.
                if ((b & 255) < 16) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(b & 255));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            StringBuilder stringBuilder2 = new StringBuilder("Exception: ");
            stringBuilder2.append(e.toString());
            return str2;
        }
    }
}
