/*
 * Adds a MoneyListData data field to the ApiResult inherited from BaseResult.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class MoneySummaryResult extends BaseResult implements Serializable {

    private MoneyListData data;

    public MoneyListData getData() {
        return data;
    }

    public void setData(MoneyListData data) {
        this.data = data;
    }
}
