package merchant.utils;

import com.google.gson.annotations.SerializedName;

/**
 * 支付插件下单报文
 * Its Gson JSON is the plugin's upPay.Req and is read back as a TradeResponse once the plugin answers,
 * so each field carries the same JSON key as the TradeResponse field it stands for.
 */
public class PayOrderInfo {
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
	@SerializedName("h")
	private String tradeTime;
	@SerializedName("i")
	private String version;

	public PayOrderInfo(String page, String amount, String merchOrderId, String merchantId, String orderId,
			String tradeTime, String version) {
		this.page = page;
		this.amount = amount;
		this.merchOrderId = merchOrderId;
		this.merchantId = merchantId;
		this.orderId = orderId;
		this.tradeTime = tradeTime;
		this.version = version;
	}
}
