package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Payload of the replies that hand back a page to open: url, and for sharing share_url (urls on the
 * pay QR reply), share_title and share_content.
 */
public class UrlInfo implements Serializable {
    private String url;
    private String urls;
    private String share_url;
    private String share_title;
    private String share_content;

    public String getUrl() {
        return url;
    }

    public String getUrls() {
        return urls;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_content() {
        return share_content;
    }
}
