package com.jalnorel.alicungu.utils.sign;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加解密 for the card fields of quick pay (credit_no, cvv, credit_date): DESede/CBC/
 * PKCS5Padding over UTF-8 text, Base64 (no line breaks) on the wire. The server keeps the card
 * numbers it returns in the same form. The 24-byte key is a setting, the system property
 * "alicungu.card.key" (default below), and must match the server's.
 */
public class TripleDesCipher {

    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    private static final String SECRET_KEY = System.getProperty("alicungu.card.key",
            "alicungu0card0quick0pay0");
    private static final String IV = "01234567";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(UTF_8));
        SecretKey key = SecretKeyFactory.getInstance("DESede").generateSecret(spec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(IV.getBytes(UTF_8)));
        return cipher;
    }

    /** 加密: plain text to Base64 cipher text. */
    public static String encrypt(String plainText) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** 解密: Base64 cipher text back to plain text. */
    public static String decrypt(String encryptText) throws Exception {
        byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
        return new String(data, UTF_8);
    }
}
