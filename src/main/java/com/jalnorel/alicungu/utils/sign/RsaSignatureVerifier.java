package com.jalnorel.alicungu.utils.sign;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 验签: checks the "sign" of a reply against its "nonstr" with the app's RSA public key
 * (SHA256withRSA over the UTF-8 bytes of nonstr; sign is standard Base64). It only answers
 * true or false; the callers end the process when it answers false.
 */
public class RsaSignatureVerifier {

    private static final String ALGORITHM = "SHA256withRSA";

    /** 公钥: X.509 (SubjectPublicKeyInfo) DER, Base64 */
    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuhhXXMKpQuM3j5D/FWnzM3n/8NisPu6t" +
            "W4FOgyLngGwEJrkDk6L4i6M6HHPYSJgrGr5nY06O2rIWUA2wXI7+I52tC1sVvcOLyurJa/SDeuMq" +
            "5AXV2+T4AN/lZExzsszH973i1rVV2Q3uyQbt8vDF4SzGRsZ+0U+uAT32aVKTJwpXfSbVAiAFI8lZ" +
            "t65F/xAWmaiSX+T58XoM1uwubdhXtk56ADcLArU98mNUmj7LxBmxapqxTLehb+GYBpRVS6U+qcUS" +
            "3nwPiTLYCAropp74moO/sklj8CNaXpQA4V11GR2jAqQV/HM3Q9GJP3OCujPja/Ho4u3QtvmE+twr" +
            "IxH9MQIDAQAB";

    private static PublicKey publicKey;

    private static synchronized PublicKey getPublicKey() throws Exception {
        if (publicKey == null) {
            byte[] der = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        }
        return publicKey;
    }

    /**
     * True only when sign is a valid signature of nonstr. A missing sign or nonstr, bad Base64 or
     * any other failure counts as not verified.
     */
    public static boolean verify(String sign, String nonstr) {
        if (sign == null || nonstr == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(getPublicKey());
            signature.update(nonstr.getBytes(Charset.forName("UTF-8")));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
