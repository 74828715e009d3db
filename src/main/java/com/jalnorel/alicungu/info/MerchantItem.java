package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * One member of the member lists (childInfoListUrl, accurateDetailUrl).
 */
public class MerchantItem implements Serializable {
    private String name;
    private String mobile;
    private String weixin_num;
    private String status;
    private String num;
    private String addtime;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWeixin_num() {
        return weixin_num;
    }

    public String getStatus() {
        return status;
    }

    public String getNum() {
        return num;
    }

    public String getAddtime() {
        return addtime;
    }
}
