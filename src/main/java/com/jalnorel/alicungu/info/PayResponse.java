/*
 * Serializable holder of a payment reply whose thirteen fields are all Strings, each with a getter
 * and setter that only read or assign it. Nothing is parsed, so Amount and TradeTime keep whatever
 * text they are given.
 */
package com.jalnorel.alicungu.info;

import java.io.Serializable;

public class PayResponse implements Serializable {
    private String Amount;

    private String Page;

    private String MerchOrderId;

    private String MerchantId;

    private String RetMsg;

    private String order_no;
    /**
     * sign and RetSign are separate fields; neither is set from the other.
     */
    private String  sign;

    public String getPage() {
        return Page;
    }

    /**
     * The parameter page differs in case from the field Page, so the bare name Page refers to the
     * field and no this. prefix is needed; the other capitalized setters rely on the same rule.
     */
    public void setPage(String page) {
        Page = page;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getMerchOrderId() {
        return MerchOrderId;
    }

    public void setMerchOrderId(String merchOrderId) {
        MerchOrderId = merchOrderId;
    }

    public String getMerchantId() {
        return MerchantId;
    }

    public void setMerchantId(String merchantId) {
        MerchantId = merchantId;
    }

    public String getRetMsg() {
        return RetMsg;
    }

    public void setRetMsg(String retMsg) {
        RetMsg = retMsg;
    }

    /**
     * OrderId and the fields after it are declared below the accessors; Java lets a method use a
     * field declared later in the class body.
     */
    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getRetCode() {
        return RetCode;
    }

    public void setRetCode(String retCode) {
        RetCode = retCode;
    }

    public String getRetSign() {
        return RetSign;
    }

    public void setRetSign(String retSign) {
        RetSign = retSign;
    }

    public String getTradeTime() {
        return TradeTime;
    }

    public void setTradeTime(String tradeTime) {
        TradeTime = tradeTime;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getTradeCode() {
        return TradeCode;
    }

    public void setTradeCode(String tradeCode) {
        TradeCode = tradeCode;
    }

    private String OrderId;

    private String RetCode;

    private String RetSign;

    private String TradeTime;

    private String Version;

    private String TradeCode;


}
