package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

/**
 * One income record of a sub-branch member.
 */
public class BranchIncome implements Serializable {

    private String addtime;    // 时间戳
    private String money;

    public String getAddtime() {
        return addtime;
    }

    public String getMoney() {
        return money;
    }
}
