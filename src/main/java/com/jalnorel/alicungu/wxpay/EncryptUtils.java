package com.jalnorel.alicungu.wxpay;

/**
 * MD5 摘要: the lower-case hex MD5 of the given bytes, as the pay pages use it for nonce strings,
 * the salted machine code and answers, and the pay password.
 */
public class EncryptUtils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    public static String digest(byte[] buffer) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(buffer);
            byte[] bytes = md.digest();
            char[] str = new char[bytes.length * 2];
            int k = 0;
            for (byte b : bytes) {
                str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
