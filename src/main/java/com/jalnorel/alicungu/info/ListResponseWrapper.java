package com.jalnorel.alicungu.info;

import com.jalnorel.alicungu.bank.ItemListData;
import java.io.Serializable;

/**
 * Reply of the ad list (result and data), and also one banner built from an ad (url, image, title),
 * as the store page and the banner pager use it.
 */
public class ListResponseWrapper implements Serializable {
    private ApiResult result;
    private ItemListData data;
    private String url;
    private String image;
    private String title;

    public ApiResult getResult() {
        return result;
    }

    public ItemListData getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
