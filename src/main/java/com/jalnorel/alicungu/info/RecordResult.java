/*
 * Adds a RecordData data field to the ApiResult inherited from BaseResult, so it carries both.
 */
package com.jalnorel.alicungu.info;

import com.jalnorel.alicungu.bank.RecordData;
import java.io.Serializable;

public class RecordResult extends BaseResult implements Serializable {

    private RecordData data;

    public RecordData getData() {
        return data;
    }

    public void setData(RecordData data) {
        this.data = data;
    }
}
