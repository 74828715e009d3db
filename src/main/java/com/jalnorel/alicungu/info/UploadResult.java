package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Payload of a file upload: the stored file's url.
 */
public class UploadResult implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
