package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

/**
 * One row of the mall split list: a member of the sub-branch and the money it brought.
 */
public class PublicFundItem implements Serializable {

    private String from_usid;
    private String name;
    private String head_portrait;
    private String lf_name;    // 等级名称
    private String weixin_num;
    private String money;

    public String getFrom_usid() {
        return from_usid;
    }

    public String getName() {
        return name;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public String getLf_name() {
        return lf_name;
    }

    public String getWeixin_num() {
        return weixin_num;
    }

    public String getMoney() {
        return money;
    }
}
