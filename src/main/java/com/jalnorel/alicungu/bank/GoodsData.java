package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * One profit-share record (splitListUrl).
 */
public class GoodsData implements Serializable {
    private String addtime;
    private String us_name;
    private String us_mobile;
    private String weixin_num;
    private String lf_name;
    private String money;
    private String upgrade_memo;
    private String upgrade_money;

    public String getAddtime() {
        return addtime;
    }

    public String getUs_name() {
        return us_name;
    }

    public String getUs_mobile() {
        return us_mobile;
    }

    public String getWeixin_num() {
        return weixin_num;
    }

    public String getLf_name() {
        return lf_name;
    }

    public String getMoney() {
        return money;
    }

    public String getUpgrade_memo() {
        return upgrade_memo;
    }

    public String getUpgrade_money() {
        return upgrade_money;
    }
}
