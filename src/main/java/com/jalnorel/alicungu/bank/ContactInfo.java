package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * One entry of the article lists (moreListUrl: id, name, icon, url) and of the service hotline list
 * (hotlineListUrl: name, value).
 */
public class ContactInfo implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String url;
    private String value;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }
}
