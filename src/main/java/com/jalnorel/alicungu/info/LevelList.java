package com.jalnorel.alicungu.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Payload of the level list reply.
 */
public class LevelList implements Serializable {
    private ArrayList<UpgradeLevel> list;

    public ArrayList<UpgradeLevel> getList() {
        return list;
    }
}
