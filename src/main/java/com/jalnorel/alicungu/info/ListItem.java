package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * One advertisement of the ad list (adListUrl / wapAdListUrl): link, picture path and text.
 */
public class ListItem implements Serializable {
    private String url;
    private String image;
    private String desc;

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }
}
