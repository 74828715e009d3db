package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Reply of levelFeeListAltUrl.
 */
public class LevelListResponse implements Serializable {
    private ApiResult result;
    private LevelList data;

    public ApiResult getResult() {
        return result;
    }

    public LevelList getData() {
        return data;
    }
}
