package com.jalnorel.alicungu.collect;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnorel.alicungu.AppHarness;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        AppHarness.ready();
        post("user", "regmobile_code", "mobile", mobile, "question", "1+1", "answer", "2");
        if (!post("user", "register", "mobile", mobile, "password", PASSWORD, "invite_mobile", AppHarness.MEMBER,
                "code", String.valueOf(AppHarness.smsCode(mobile))).has("data")) {
            return mobile;
        }
        JsonObject data = post("user", "login", "mobile", mobile, "password", PASSWORD).getAsJsonObject("data");
        String token = data.get("access_token").getAsString();
        String usid = data.getAsJsonObject("profile").get("id").getAsString();
        String idNo = "11010119900101" + mobile.substring(7);
        post("user", "newprofiles", "access_token", token, "usid", usid, "step", "1", "name", "收款测试",
                "card_no", idNo, "merch_name", "收款小店", "card_front", "f.jpg", "card_back", "b.jpg");
        post("user", "newprofiles", "access_token", token, "usid", usid, "step", "2", "bank_no", "6222020000001234",
                "bank_phone", mobile, "bank", "中国工商银行", "province", "河南省", "city", "郑州市",
                "bank_address", "金水区支行", "arrival_front", "a.jpg", "cardbank_hand", "h.jpg");
        post("user", "bankcard_add", "access_token", token, "usid", usid, "name", "收款测试", "credit_no", CARD,
                "credit_type", "招商银行", "mobile", mobile);
        return mobile;
    }

    private static JsonObject post(String m, String a, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(AppHarness.baseUrl() + "api.php?m=" + m + "&a=" + a)
                .openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = con.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = con.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            return reply.getAsJsonObject("result").get("code").getAsInt() == 10000 ? reply : new JsonObject();
        }
    }
}
