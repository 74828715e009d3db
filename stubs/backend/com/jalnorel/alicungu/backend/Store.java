package com.jalnorel.alicungu.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in's memory: users and sessions, one-time codes, and each user's cards, addresses,
 * cart, orders, withdrawals, bills and messages. Catalogue data (levels, fees, channels, banks,
 * regions, goods, articles...) comes from seed.json. Every handler runs under the store's lock
 * (see BackendStandIn), so the plain collections here need no locking of their own.
 */
final class Store {

    /** A bank card bound by a user (user&a=bankcard_add). */
    static final class Card {
        String id;
        String name;
        String creditNo;
        String creditType;
        String creditNum;
        String mobile;
        String cardNo;
        String addtime;
    }

    /** A delivery address (goods&a=edit_address). */
    static final class Address {
        String id;
        String name;
        String mobile;
        String province;
        String city;
        String area;
        String address;
        boolean isDefault;
    }

    /** One line of the cart (goodsCart). */
    static final class CartLine {
        String id;
        String goodsId;
        int num;
        String price;
        boolean checked = true;
    }

    /** One line of a mall order. */
    static final class OrderLine {
        String goodsId;
        String name;
        String img;
        String price;
        int num;
    }

    /**
     * A mall order. status: 1 waiting for payment, 2 paid and waiting for shipping, 3 shipped and
     * waiting for receipt, 4 completed, 5 cancelled.
     */
    static final class MallOrder {
        String sn;
        String status;
        List<OrderLine> lines = new ArrayList<>();
        String shopId;
        String totalNum;
        String totalPrice;
        String logisticFee;
        String totalMoney;
        String payType;
        Address address;
        String addtime;
        String expressCompany = "";
        String expressBill = "";
    }

    /**
     * A collection or payment order (face-to-face, card quick-pay, upgrade fee). status: 0 unpaid,
     * 1 paid, 2 failed. The stand-in has no money rail behind it, so nothing ever turns an order
     * to paid.
     */
    static final class PayOrder {
        String sn;
        String kind;
        String ptid;
        String channel;
        String money;
        String fee;
        String status = "0";
        String payerMobile;
        String note;
        String lfid;
        String addtime;
        boolean drawn;
    }

    /** A withdrawal request (account&a=cash and its siblings). status: 0 pending. */
    static final class Cash {
        String id;
        String type;
        String ptid;
        String ctid;
        String money;
        String fee;
        String realMoney;
        String status = "0";
        String to;
        String addtime;
    }

    /** A line of the account statement (account&a=accountList). */
    static final class Bill {
        String id;
        String type;
        String title;
        String money;
        String balance;
        String addtime;
    }

    /** A message for the user's message centre. */
    static final class Message {
        String id;
        String title;
        String content;
        String type;
        String addtime;
    }

    /** An uploaded file, served back under /uploads/. */
    static final class Upload {
        String name;
        String contentType;
        byte[] bytes;
    }

    static final class User {
        String id;
        String mobile;
        String password;
        String payPassword;
        String lfid;
        /** 0 incomplete, 1 opened, 2 under review, 3 first audit passed, -1 frozen. */
        String status = "0";
        String statusShop = "0";
        String inviteId;
        String addtime;
        String machineCode;
        String name = "";
        String cardNo = "";
        String weixinNum = "";
        String merchName = "";
        String mainBus = "";
        String mainAddress = "";
        String headImg = "";
        String headPortrait = "";
        String nickname = "";
        String bMobile = "";
        String bank = "";
        String bankNo = "";
        String bankAddress = "";
        String bankPhone = "";
        String province = "";
        String city = "";
        String ybStatus = "0";
        String aliAccount = "";
        /** Steps of the verification: 0 not done, 1 done, 2 under review. */
        String stepInfo = "0";
        String stepBank = "0";
        String stepImg = "0";
        String stepVideo = "0";
        String faceConfidence = "";
        final Map<String, String> authFiles = new LinkedHashMap<>();
        final Map<String, String> shop = new LinkedHashMap<>();
        double ftfTotal;
        double splitTotal;
        double splitUsable;
        double commissionTotal;
        double commissionUsable;
        double productTotal;
        double productUsable;
        double cunbiTotal;
        double cunbiUsable;
        double loveTotal;
        double saleTotal;
        final List<Card> cards = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        final List<CartLine> cart = new ArrayList<>();
        final List<MallOrder> mallOrders = new ArrayList<>();
        final List<PayOrder> payOrders = new ArrayList<>();
        final List<Cash> cashes = new ArrayList<>();
        final List<Bill> bills = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final List<Map<String, Object>> loves = new ArrayList<>();
    }

    final JsonObject seed;
    final Map<String, User> usersById = new LinkedHashMap<>();
    final Map<String, User> usersByMobile = new LinkedHashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>();
    /** Codes sent by "SMS", keyed by purpose + ":" + mobile. */
    final Map<String, String> codes = new LinkedHashMap<>();
    /** Every code handed out, newest last, for /standin/codes. */
    final List<Map<String, Object>> codeLog = new ArrayList<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final Map<String, PayOrder> payOrdersBySn = new LinkedHashMap<>();
    final Map<String, Integer> downloads = new LinkedHashMap<>();
    final List<Map<String, Object>> opinions = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);

    Store(JsonObject seed) {
        this.seed = seed;
        JsonArray members = arr("members");
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            // invite: the mobile of an earlier member who recommended this one
            User u = addUser(str(m, "mobile"), str(m, "password"), str(m, "lfid"),
                    m.has("invite") ? usersByMobile.get(str(m, "invite")) : null);
            u.status = str(m, "status", u.status);
            u.name = str(m, "name", "");
            u.weixinNum = str(m, "weixin_num", "");
            u.cardNo = str(m, "card_no", "");
            u.bank = str(m, "bank", "");
            u.bankNo = str(m, "bank_no", "");
            u.bankPhone = str(m, "bank_phone", "");
            u.bankAddress = str(m, "bank_address", "");
            u.province = str(m, "province", "");
            u.city = str(m, "city", "");
            u.aliAccount = str(m, "ali_account_num", "");
            u.payPassword = m.has("pay_password") ? str(m, "pay_password") : null;
            if (m.has("steps_done") && m.get("steps_done").getAsBoolean()) {
                u.stepInfo = "1";
                u.stepBank = "1";
                u.stepImg = "1";
                u.stepVideo = "1";
            }
        }
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** An order number: date and time plus a few random digits. */
    String nextSn() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + Signer.randomDigits(6);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    User addUser(String mobile, String password, String lfid, User invitedBy) {
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        u.password = password;
        u.lfid = lfid == null || lfid.isEmpty() ? defaultLevel() : lfid;
        u.inviteId = invitedBy == null ? null : invitedBy.id;
        u.addtime = now();
        usersById.put(u.id, u);
        usersByMobile.put(mobile, u);
        return u;
    }

    String defaultLevel() {
        return str(seed, "default_lfid", "11");
    }

    String newSession(User u) {
        sessions.values().removeIf(id -> id.equals(u.id));
        String token = Signer.randomString(40);
        sessions.put(token, u.id);
        return token;
    }

    User userForSession(String token, String usid) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = sessions.get(token);
        if (id == null || (usid != null && !usid.isEmpty() && !usid.equals(id))) {
            return null;
        }
        return usersById.get(id);
    }

    /** Makes a fresh 6-digit code for a purpose and a mobile and logs it. */
    String issueCode(String purpose, String mobile) {
        String code = Signer.randomDigits(6);
        codes.put(purpose + ":" + mobile, code);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("mobile", mobile);
        entry.put("purpose", purpose);
        entry.put("code", code);
        entry.put("time", today());
        codeLog.add(entry);
        BackendStandIn.log("SMS code for " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** Checks and uses up a code; an error reply when it is empty or wrong. */
    void checkCode(String purpose, String mobile, String given) {
        if (given == null || given.trim().isEmpty()) {
            throw new ApiError(Reply.CODE_PARAM, "验证码不能为空");
        }
        String expected = codes.get(purpose + ":" + mobile);
        if (expected == null) {
            throw new ApiError("请先获取验证码");
        }
        if (!expected.equals(given.trim())) {
            throw new ApiError("验证码错误");
        }
        codes.remove(purpose + ":" + mobile);
    }

    void addMessage(User u, String title, String content) {
        Message m = new Message();
        m.id = nextId();
        m.title = title;
        m.content = content;
        m.type = "1";
        m.addtime = now();
        u.messages.add(0, m);
    }

    // ---- seed access ----

    JsonArray arr(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject obj(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The level with this id from seed "levels", or null. */
    JsonObject level(String lfid) {
        for (JsonElement e : arr("levels")) {
            if (str(e.getAsJsonObject(), "id").equals(lfid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject goods(String id) {
        for (JsonElement e : arr("goods")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject channel(String ptid) {
        for (JsonElement e : arr("pay_channels")) {
            if (str(e.getAsJsonObject(), "ptid").equals(ptid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return str(o, key, "");
    }

    static String str(JsonObject o, String key, String fallback) {
        if (o == null) {
            return fallback;
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JsonElement as plain Java maps, lists and strings, so it can be put into a reply. */
    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(plain(x));
            }
            return l;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                m.put(x.getKey(), plain(x.getValue()));
            }
            return m;
        }
        return e.getAsString();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> plainObj(JsonObject o) {
        return (Map<String, Object>) plain(o);
    }

    @SuppressWarnings("unchecked")
    static List<Object> plainList(JsonArray a) {
        return (List<Object>) plain(a);
    }
}
