/*
 * Gson model for a trade response with ten string fields, each serialized under a one-letter key
 * from "a" to "j". OrderJsonConverter fills it from a PayResponse and turns it into JSON. Renaming
 * a Java field leaves the JSON unchanged, while editing a SerializedName value changes the
 * produced keys.
 */
package merchant.utils;

import com.google.gson.annotations.SerializedName;

/**
 * 响应报文
 */
public class TradeResponse {
	// JSON keys are the single letters the serialized form uses
	@SerializedName("a")
	private String page;
	@SerializedName("b")
	private String amount;
	@SerializedName("c")
	private String merchOrderId;
	@SerializedName("d")
	private String merchantId;
	@SerializedName("e")
	private String orderId;
	@SerializedName("f")
	private String retMsg;
	@SerializedName("g")
	private String retCode;
	/**
	 * Kept as a plain string with no parsing or format check.
	 */
	@SerializedName("h")
	private String tradeTime;
	@SerializedName("i")
	private String version;
	@SerializedName("j")
	private String tradeCode;
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMerchOrderId() {
		return merchOrderId;
	}

	public void setMerchOrderId(String merchOrderId) {
		this.merchOrderId = merchOrderId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * retMsg has no getter, but Gson reads fields directly, so it is still serialized under "f".
	 */
	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Like retMsg, tradeCode has only a setter; Gson still writes it under "j" through field
	 * access.
	 */
	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}
}
