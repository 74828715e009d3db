package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * The "result" object of every reply: code (10000 means success), msg, and the signature pair
 * checked by RsaSignatureVerifier (sign over nonstr).
 */
public class ApiResult implements Serializable {

    private int code;
    private String msg;
    private String sign;
    private String nonstr;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSign() {
        return sign;
    }

    public String getNonstr() {
        return nonstr;
    }
}
