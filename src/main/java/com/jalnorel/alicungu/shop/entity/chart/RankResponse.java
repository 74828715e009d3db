/*
 * Ranking reply: BaseResponse plus one RankData field holding the own entry and the list.
 */
package com.jalnorel.alicungu.shop.entity.chart;

import com.jalnorel.alicungu.info.BaseResponse;

import java.io.Serializable;

public class RankResponse extends BaseResponse implements Serializable {
    private RankData data;

    public RankData getData() {
        return data;
    }

    public void setData(RankData data) {
        this.data = data;
    }
}
