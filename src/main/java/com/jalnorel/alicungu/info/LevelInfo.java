package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * The user's level: id, name and level number (text such as "1").
 */
public class LevelInfo implements Serializable {
    private String id;
    private String name;
    private String level;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }
}
