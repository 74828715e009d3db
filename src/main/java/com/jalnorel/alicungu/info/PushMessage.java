package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * A pushed message's JSON: type (text of a number), title and content.
 */
public class PushMessage implements Serializable {
    private String type;
    private String title;
    private String content;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
