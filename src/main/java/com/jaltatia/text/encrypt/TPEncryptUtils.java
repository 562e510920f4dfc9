/*
 * Computes the MD5 digest of a string's UTF-8 bytes, either as the raw 16-byte array or as a
 * 32-character lowercase hex string; both methods print a message and return null if the platform
 * offers no MD5 provider.
 */
package com.jaltatia.text.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TPEncryptUtils {
    public static byte[] getMD5(String info) {
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(info.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            return null;
        }

        byte[] MD5 = md5.digest();
        return MD5;
    }

    public static String getMD5Str(String info) {
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(info.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            return null;
        }

        byte[] MD5 = md5.digest();
        StringBuilder builder = new StringBuilder();

        for(int i = 0; i < MD5.length; ++i) {
            // Masking with 255 keeps negative bytes from sign-extending, so -1 becomes "ff" rather
            // than "ffffffff". A byte such as 0x0A gives "a", so a "0" is prepended to get "0a"
            // and keep two characters per byte.
            if (Integer.toHexString(255 & MD5[i]).length() == 1) {
                builder.append("0");
                builder.append(Integer.toHexString(255 & MD5[i]));
            } else {
                builder.append(Integer.toHexString(255 & MD5[i]));
            }
        }

        return builder.toString();
    }
}
