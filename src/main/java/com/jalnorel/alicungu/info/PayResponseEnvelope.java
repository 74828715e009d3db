/*
 * Wraps a PayResponse in responseObj together with a responseMessage String; unlike the
 * ApiResult-based classes it has no result field, and either part stays null until set.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class PayResponseEnvelope implements Serializable{

    private String  responseMessage;

    private PayResponse responseObj;

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public PayResponse getResponseObj() {
        return responseObj;
    }

    public void setResponseObj(PayResponse responseObj) {
        this.responseObj = responseObj;
    }

}
