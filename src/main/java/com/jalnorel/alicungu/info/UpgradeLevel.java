package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * One level of the upgrade list: id, name and the upgrade fee.
 */
public class UpgradeLevel implements Serializable {
    private String id;
    private String name;
    private String fee_upgrade;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFee_upgrade() {
        return fee_upgrade;
    }
}
