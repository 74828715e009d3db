package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * Payload of the version check: is_update 0 none, 1 optional, 2 forced; down_url and version_desc.
 */
public class VersionUpdateInfo implements Serializable {
    private String is_update;
    private String down_url;
    private String version_desc;

    public String getIs_update() {
        return is_update;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getVersion_desc() {
        return version_desc;
    }
}
