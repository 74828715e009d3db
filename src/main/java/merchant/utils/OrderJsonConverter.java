/*
 * Copies the fields of a PayResponse into a TradeResponse and serializes it with Gson, so the JSON
 * uses the one-letter keys declared in TradeResponse instead of field names.
 */
package merchant.utils;

import com.jalnorel.alicungu.info.PayResponse;
import com.google.gson.Gson;

/**
 * 构建json格式
 */
public class OrderJsonConverter {
	public static String toJson(PayResponse payResponse) {
		TradeResponse tradeResponse = new TradeResponse();
		tradeResponse.setPage(payResponse.getPage());
		tradeResponse.setAmount(payResponse.getAmount());
		tradeResponse.setMerchOrderId(payResponse.getMerchOrderId());
		tradeResponse.setMerchantId(payResponse.getMerchantId());
		tradeResponse.setOrderId(payResponse.getOrderId());
		tradeResponse.setRetMsg(payResponse.getRetMsg());
		tradeResponse.setRetCode(payResponse.getRetCode());
		tradeResponse.setTradeTime(payResponse.getTradeTime());
		tradeResponse.setVersion(payResponse.getVersion());
		tradeResponse.setTradeCode(payResponse.getTradeCode());
		// A default Gson omits null fields, so any PayResponse value that is null leaves its key
		// out of the output.
		Gson gson = new Gson();
		return gson.toJson(tradeResponse);
	}
}
