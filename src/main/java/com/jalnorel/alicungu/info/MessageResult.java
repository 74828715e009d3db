/*
 * Carries an ApiResult together with a plain responseMessage String and no data payload; the two
 * fields are independent, and either stays null until set.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class MessageResult implements Serializable {
    private String responseMessage;
    private ApiResult result;

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }
}
