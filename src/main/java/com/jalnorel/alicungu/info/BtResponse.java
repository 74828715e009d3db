package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Reply carrying a UrlInfo (xinWxUrl, posmallUrl, show_code, the pay QR pages, showQrcodeUrl).
 */
public class BtResponse implements Serializable {
    private ApiResult result;
    private UrlInfo data;

    public ApiResult getResult() {
        return result;
    }

    public UrlInfo getData() {
        return data;
    }
}
