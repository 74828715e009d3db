package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * Parameters of the version check (flag 22).
 */
public class AppVersionInfo implements Serializable {
    private String version_code;

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }
}
