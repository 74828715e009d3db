package com.jalnorel.alicungu.backend;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Signs every reply of the stand-in: nonstr is a fresh random string and sign is
 * Base64(SHA256withRSA(private key, nonstr as UTF-8)). The app's RsaSignatureVerifier holds the
 * matching public key.
 */
final class Signer {

    /** PKCS#8 DER, base64: the private half of the key pair whose public half the app holds. */
    static final String PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC6GFdcwqlC4zePkP8VafMzef/w" +
            "2Kw+7q1bgU6DIueAbAQmuQOToviLozocc9hImCsavmdjTo7ashZQDbBcjv4jna0LWxW9w4vK6slr" +
            "9IN64yrkBdXb5PgA3+VkTHOyzMf3veLWtVXZDe7JBu3y8MXhLMZGxn7RT64BPfZpUpMnCld9JtUC" +
            "IAUjyVm3rkX/EBaZqJJf5PnxegzW7C5t2Fe2TnoANwsCtT3yY1SaPsvEGbFqmrFMt6Fv4ZgGlFVL" +
            "pT6pxRLefA+JMtgICuimnviag7+ySWPwI1pelADhXXUZHaMCpBX8czdD0Yk/c4K6M+Nr8eji7dC2" +
            "+YT63CsjEf0xAgMBAAECggEADslUV7iCk8qoutg94ckIsUm7qRAY+j8jYyaZGG5eOqQFMxZ2+Z90" +
            "uZOp+wzGs1iemYIQ26EoVKmF1a02Gtn5yNavIzyE3mPP6GWoxNJ+3UrOOPlbDsfYtNPAJFdhcg7i" +
            "F1tCejuaVfl3bwhalnfEdqnaGfw3o2X+C3c4QbzKmHVlN7rLd2NV95/Ch1XIiyBjXyw8XbZUXhZb" +
            "lK/F2QbDYSp+9uhtAy3QIanXAraD0JvMz4/Solnjx174HvyHfvv+QMPREu+yRd/iuXEPhtXcEMZz" +
            "km/XMoElDNPz/7Ux2+a8JePrrL/mMy74+vBOnkIE4HEHjCCyIH8td0o9o9Tv6QKBgQDb48jtuhZy" +
            "cn+pqs5rzVi+DNdVS0igGGBidiKgou9w8Z5TN4JgXIwR7UnzdxR/s5MWXk7MxxX8BsVB5uJV653+" +
            "+uEgNEf6xN6j5BNTSXZdwnEZwgo8QmKfneFFJuEQpjcvEV2IP6LN7TtO4kP/7ev+PsM7RcJRAsBO" +
            "x1OgFMZFSwKBgQDYp9HVNrnVA2aesQ7sE7b1/JBvB/Vcrc1y58icJCgrK/dMTp5iTYgFmfYdK0in" +
            "J5XGou3BWLzXqDrfz5AeNPSKE4lu6G/NTqlSZDceM6GHzcGc8ol46MM1n/kPH3hqS1hfuQgTEC4Z" +
            "af9C9Ioe8JA85AB/72vjR3rT42HCHPNF8wKBgQCFWxYGpu7qJeqquX5K/tStHhiSEABRp7b8v+ys" +
            "Q2S3uLFugqG9UyNX0/Mfhr6V3BB+Zl+f7bW1jV2gZCgsN6MwenKCF3L38OGdv7rArjLtFfmFx5px" +
            "hUlOyG9Qgw3IDSY2k2+ILB/Oh+uKIctfsamIHgRFND9u5h4/KL/cu/yrFQKBgDedRKDdrnA+sj30" +
            "J2d0XBfi4FSQD2zd9IoVc4qZQXJrk8yTtdZ4Hn2JmwK71KeL4sedlTh3heo59frztgP7BfbXswS0" +
            "R9bE5XQP45IuIL3SlGusWpud7FY8nVtDcc6fTq0ruyXhlmPRsMPIMBhnGi93O6WbmO87rwzrJnIE" +
            "qnH/AoGAEfncjCPA+Xgax4x5jUuPTB3bRZh11s5ArRhWV3eWz0VQHcaHy9jO/csfjfZryig4i6au" +
            "QdSoR0g/aL4S2IV1PJ0uRYb0u61lL1CD44vFLmouOneOCvtHE1zJpyQsxxl+g1s6raCnkD5mySlO" +
            "jEbyyZ/4BBzRnz9jQZGb6vkwmbU=";

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static PrivateKey key;

    private Signer() {
    }

    static synchronized PrivateKey key() throws Exception {
        if (key == null) {
            byte[] der = Base64.getDecoder().decode(PRIVATE_KEY);
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
        return key;
    }

    static String nonstr() {
        return randomString(32);
    }

    static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    static String sign(String nonstr) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key());
            signature.update(nonstr.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign the reply", e);
        }
    }
}
