/*
 * Pairs an ApiResult with a ContactListHolder, so the contacts are reached through
 * getData().getList(); either step returns null when nothing was set.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;

public class ContactListResult implements Serializable{
    // 接口返回数据
    private ApiResult result;
    private ContactListHolder data;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public ContactListHolder getData() {
        return data;
    }

    public void setData(ContactListHolder data) {
        this.data = data;
    }
}
