package com.jalnorel.alicungu.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.jalnorel.alicungu.backend.Reply.obj;

/**
 * JSON views of the store's entities, with the keys the app's reply classes read. Values are
 * strings, as the PHP backend writes them; Gson reads a numeric string into an int field too.
 */
final class Views {

    private Views() {
    }

    /** LoginSession: access_token, profile, global, open_switch, shop. */
    static Map<String, Object> session(Store store, Store.User u, String token, String needVerificate) {
        return obj(
                "access_token", token,
                "profile", profile(store, u),
                "global", obj(
                        "service_tel", Store.str(store.obj("service_numbers"), "phone", ""),
                        "announce", Store.str(store.obj("notice"), "announce"),
                        "image_url", ""),
                "open_switch", obj(
                        "is_open_face", Store.str(store.obj("open_switch"), "is_open_face", "0"),
                        "is_must_video", Store.str(store.obj("open_switch"), "is_must_video", "0"),
                        "need_verificate", needVerificate),
                "shop", shop(u));
    }

    /** UserProfile with its nested level, real_data, status_data and auth_file. */
    static Map<String, Object> profile(Store store, Store.User u) {
        Map<String, String> shop = u.shop;
        return obj(
                "id", u.id,
                "mobile", u.mobile,
                "name", u.name,
                "card_no", u.cardNo,
                "bank", u.bank,
                "bank_no", u.bankNo,
                "bank_address", u.bankAddress,
                "status", u.status,
                "day_max", "50000",
                "verify_ag", "0",
                "b_mobile", u.bMobile,
                "yb_status", u.ybStatus,
                "status_shop", u.statusShop,
                "is_pay", u.payPassword == null ? "0" : "1",
                "province", u.province,
                "city", u.city,
                "status_data", statusData(u),
                "weixin_num", u.weixinNum,
                "merch_name", u.merchName,
                "main_bus", shop.getOrDefault("shop_bus", u.mainBus),
                "main_address", shop.getOrDefault("detail_address", u.mainAddress),
                "level", level(store, u.lfid),
                "real_data", obj("name", u.name, "card_no", u.cardNo),
                "auth_file", authFiles(u),
                "accurate_status", accurate(store, u) ? "1" : "0",
                "bank_phone", u.bankPhone,
                "paypasswordstatus", u.payPassword == null ? "0" : "1",
                "super_zz", "0",
                "addtime", u.addtime,
                "head_portrait", u.headPortrait);
    }

    /** A member counts as "accurate" (有效) once fully verified. */
    static boolean accurate(Store store, Store.User u) {
        return "1".equals(u.status);
    }

    static Map<String, Object> statusData(Store.User u) {
        return obj(
                "risk_pact", "1",
                "info", u.stepInfo,
                "bank", u.stepBank,
                "bank_info", u.stepBank,
                "img", u.stepImg,
                "video", u.stepVideo);
    }

    static Map<String, Object> authFiles(Store.User u) {
        Map<String, Object> m = obj();
        for (String k : new String[]{"arrival_front", "risk_pact", "bank_hand", "cardbank_hand", "card_front",
                "card_back", "card_hand", "video", "video_ag"}) {
            m.put(k, u.authFiles.getOrDefault(k, ""));
        }
        return m;
    }

    static Map<String, Object> shop(Store.User u) {
        Map<String, String> s = u.shop;
        return obj(
                "status", s.getOrDefault("status", "0"),
                "shop_name", s.getOrDefault("shop_name", ""),
                "shop_bus", s.getOrDefault("shop_bus", ""),
                "shop_address", s.getOrDefault("shop_address", ""),
                "detail_address", s.getOrDefault("detail_address", ""),
                "shop_main", s.getOrDefault("shop_main", ""),
                "shop_inner", s.getOrDefault("shop_inner", ""),
                "status_shop", u.statusShop,
                "status_data", obj("info", s.isEmpty() ? "0" : "1", "img", s.containsKey("shop_main") ? "1" : "0"),
                "bus_license", s.getOrDefault("bus_license", ""),
                "shop_Cashier", s.getOrDefault("shop_Cashier", ""));
    }

    /** LevelInfo: id, name, level. */
    static Map<String, Object> level(Store store, String lfid) {
        JsonObject l = store.level(lfid);
        return obj("id", lfid, "name", Store.str(l, "name", ""), "level", Store.str(l, "level", "1"));
    }

    static String levelName(Store store, String lfid) {
        return Store.str(store.level(lfid), "name", "");
    }

    static String levelRank(Store store, String lfid) {
        return Store.str(store.level(lfid), "level", "1");
    }

    /** The fee of a level on a channel: [fee_rate, fee_static]. */
    static String[] rate(Store store, String lfid, String ptid) {
        JsonObject rates = store.obj("level_rates");
        JsonElement forLevel = rates.get(lfid);
        if (forLevel != null && forLevel.isJsonObject()) {
            JsonElement pair = forLevel.getAsJsonObject().get(ptid);
            if (pair != null && pair.isJsonArray() && pair.getAsJsonArray().size() == 2) {
                return new String[]{pair.getAsJsonArray().get(0).getAsString(), pair.getAsJsonArray().get(1).getAsString()};
            }
        }
        return new String[]{"0.0060", "2"};
    }

    /** One channel with this level's fee (PtInfoList / pay list items). */
    static Map<String, Object> channelInfo(Store store, JsonObject ch, String lfid) {
        String ptid = Store.str(ch, "ptid");
        String[] r = rate(store, lfid, ptid);
        return obj(
                "id", ptid,
                "ptid", ptid,
                "pt_name", Store.str(ch, "pt_name"),
                "name", Store.str(ch, "pt_name"),
                "mark", Store.str(ch, "mark"),
                "desc", Store.str(ch, "desc"),
                "explain", Store.str(ch, "explain"),
                "fee_rate", r[0],
                "fee_static", r[1],
                "max", Store.str(ch, "max"),
                "day_max", Store.str(ch, "day_max"),
                "is_app", Store.str(ch, "is_app"),
                "is_other", Store.str(ch, "is_other"),
                "status", "1",
                "logo_url", Store.str(ch, "logo"),
                "icon", Store.str(ch, "logo"));
    }

    /** The withdrawal types (FeeRate): ctid, ct_name, fee_rate, fee_static. */
    static List<Object> cashTypes(Store store) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : store.arr("cash_types")) {
            JsonObject c = e.getAsJsonObject();
            out.add(obj("ctid", Store.str(c, "ctid"), "ct_name", Store.str(c, "ct_name"),
                    "fee_rate", Store.str(c, "fee_rate"), "fee_static", Store.str(c, "fee_static"),
                    "ptid", "", "pt_name", ""));
        }
        return out;
    }

    static Map<String, Object> card(Store.Card c) {
        return obj(
                "id", c.id,
                "credit_type", c.creditType,
                "credit_no", c.creditNo,
                "credit_cvv", "",
                "card_no", c.cardNo,
                "name", c.name,
                "agree_id", "",
                "credit_month", "",
                "credit_year", "",
                "mobile", c.mobile,
                "memo", "",
                "validDate", "",
                "is_ylpaynew", "1",
                "credit_num", c.creditNum,
                "addtime", c.addtime);
    }

    static Map<String, Object> address(Store.Address a) {
        return obj(
                "a_id", a.id,
                "id", a.id,
                "a_name", a.name,
                "a_mobile", a.mobile,
                "province", a.province,
                "city", a.city,
                "area", a.area,
                "address", a.address,
                "is_default", a.isDefault ? "1" : "0");
    }

    /** A member as the team lists show it. */
    static Map<String, Object> member(Store store, Store.User u) {
        return obj(
                "id", u.id,
                "usid", u.id,
                "mobile", u.mobile,
                "name", u.name,
                "us_name", u.name,
                "weixin_num", u.weixinNum,
                "addtime", u.addtime,
                "status", u.status,
                "lfid", u.lfid,
                "lf_name", levelName(store, u.lfid),
                "merch_name", u.merchName,
                "head_portrait", u.headPortrait);
    }
}
