package com.jalnorel.alicungu.info;

import com.jalnorel.alicungu.bank.VersionUpdateInfo;
import java.io.Serializable;

/**
 * Reply of the version check (flag 22).
 */
public class VersionResponse implements Serializable {
    private ApiResult result;
    private VersionUpdateInfo data;

    public ApiResult getResult() {
        return result;
    }

    public VersionUpdateInfo getData() {
        return data;
    }
}
