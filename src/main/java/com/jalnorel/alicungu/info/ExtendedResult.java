/*
 * Adds a SettlementSummary data field to whatever BaseResponse holds.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class ExtendedResult extends BaseResponse implements Serializable {
    private SettlementSummary data;

    public SettlementSummary getData() {
        return data;
    }

    public void setData(SettlementSummary data) {
        this.data = data;
    }
}
