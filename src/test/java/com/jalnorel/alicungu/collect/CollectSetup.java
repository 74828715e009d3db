package com.jalnorel.alicungu.collect;

import com.google.gson.JsonObject;
import com.jalnorel.alicungu.AppHarness;

/**
 * Setup only, through the stand-in's HTTP API: an opened member of this area (mobile 1399...) with a
 * credit card, as registration, verification and adding a card would leave them.
 */
final class CollectSetup {
    static final String PASSWORD = "collect123";
    static final String CARD = "6225880000001234";

    private CollectSetup() {
    }

    /** Registers, verifies and gives a card to the member once per backend; harmless when already done. */
    static String member(String mobile) throws Exception {
        if (!AppHarness.register(mobile, PASSWORD, AppHarness.MEMBER)) {
            return mobile;
        }
        JsonObject data = AppHarness.apiOk("m=user&a=login", "mobile", mobile, "password", PASSWORD)
                .getAsJsonObject("data");
        String token = data.get("access_token").getAsString();
        String usid = data.getAsJsonObject("profile").get("id").getAsString();
        String idNo = "11010119900101" + mobile.substring(7);
        AppHarness.apiOk("m=user&a=newprofiles", "access_token", token, "usid", usid, "step", "1", "name", "收款测试",
                "card_no", idNo, "merch_name", "收款小店", "card_front", "f.jpg", "card_back", "b.jpg");
        AppHarness.apiOk("m=user&a=newprofiles", "access_token", token, "usid", usid, "step", "2",
                "bank_no", "6222020000001234", "bank_phone", mobile, "bank", "中国工商银行", "province", "河南省",
                "city", "郑州市", "bank_address", "金水区支行", "arrival_front", "a.jpg", "cardbank_hand", "h.jpg");
        AppHarness.apiOk("m=user&a=bankcard_add", "access_token", token, "usid", usid, "name", "收款测试",
                "credit_no", CARD, "credit_type", "招商银行", "mobile", mobile);
        return mobile;
    }
}
