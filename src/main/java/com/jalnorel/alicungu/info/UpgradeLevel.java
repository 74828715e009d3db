package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * One level of the upgrade list: id, name, rank (level) and the upgrade fee.
 */
public class UpgradeLevel implements Serializable {
    private String id;
    private String name;
    private String level;
    private String fee_upgrade;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public String getFee_upgrade() {
        return fee_upgrade;
    }
}
