package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * One message: a pushed one kept by UserManager, a remote one of the push list, or one fetched by id.
 * type 4 means the content holds the id of the full text. read and select are local marks (read is
 * kept with the stored messages).
 */
public class Message2 implements Serializable {
    private String id;
    private String title;
    private String content;
    private int type;
    private String addtime;
    private boolean read;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getAddtime() {
        return addtime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
