package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Reply of the notice request (flag 68).
 */
public class RandomStrResponse implements Serializable {
    private ApiResult result;
    private NoticeInfo data;

    public ApiResult getResult() {
        return result;
    }

    public NoticeInfo getData() {
        return data;
    }
}
