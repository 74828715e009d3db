package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Payload of the notice reply (flag 68, wapPushMsgUrl), read by the login page (status "1" shows
 * title and content; announce) and by the store page (mall_announce).
 */
public class NoticeInfo implements Serializable {
    private String status;
    private String title;
    private String content;
    private String announce;
    private String mall_announce;

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAnnounce() {
        return announce;
    }

    public String getMall_announce() {
        return mall_announce;
    }
}
