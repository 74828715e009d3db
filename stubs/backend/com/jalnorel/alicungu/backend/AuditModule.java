package com.jalnorel.alicungu.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.jalnorel.alicungu.backend.Reply.obj;

/**
 * Verification and shop opening: the profile steps (user newprofiles / profiles / prosms), the
 * bank, region, branch and trade pickers (setting bankList, ckrealname ckbanklist, msg
 * district_choice, ybpay choice_area, gumapay choice_bus), card lookup (bankCard get_card_info),
 * the shop application (user apply_shop, gumapay apply_shop, ybpay sure_status) and the older shop
 * and online-shop actions (shop, orderShop, xwjr).
 *
 * A member's status follows the steps: "0" (incomplete) until identity and settlement card are
 * both in, then "1" (opened). With no reviewer behind the stand-in, complete data is accepted as
 * it comes.
 */
final class AuditModule extends Module {

    AuditModule(Store store) {
        super(store);
        on("user", "newprofiles", this::newProfiles);
        on("user", "profiles", this::profiles);
        on("user", "prosms", this::proSms);
        on("user", "apply_shop", this::applyShop);
        on("gumapay", "apply_shop", this::applyShopPictures);
        on("gumapay", "choice_bus", this::choiceBus);
        on("ybpay", "choice_area", this::choiceArea);
        on("ybpay", "sure_status", this::sureStatus);
        on("msg", "district_choice", this::districtChoice);
        on("setting", "bankList", this::bankNames);
        on("ckrealname", "ckbanklist", this::bankCodes);
        on("bankCard", "get_card_info", this::cardInfo);
        on("shop", "add", this::shopAdd);
        on("shop", "update", this::shopAdd);
        on("shop", "info", this::shopInfo);
        on("orderShop", "add", this::orderShopAdd);
        on("orderShop", "lists", this::orderShopLists);
        on("orderShop", "info", this::orderShopInfo);
        on("xwjr", "classList", this::xwjrClassList);
        on("xwjr", "add", this::xwjrAdd);
    }

    /** Moves a member to "opened" once identity and settlement card are both in. */
    static void settle(Store.User u) {
        if ("-1".equals(u.status) || "1".equals(u.status)) {
            return;
        }
        if ("1".equals(u.stepInfo) && "1".equals(u.stepBank)) {
            u.status = "1";
        } else {
            u.status = "0";
        }
    }

    private Reply sessionReply(Call c, Store.User u, String msg) {
        return Reply.ok(msg, Views.session(store, u, c.get("access_token"), "0"));
    }

    /**
     * step 1: identity (name, card_no, merch_name, weixin_num, card photos, face picture);
     * step 2: settlement card (bank, bank_no, bank_phone, province, city, bank_address, photos);
     * step 3: face comparison (confidence); step 4: the uploaded verification video (video);
     * type 6: the bank-reserved mobile with its SMS code.
     */
    private Reply newProfiles(Call c) {
        Store.User u = c.requireUser();
        if ("6".equals(c.get("type"))) {
            String bMobile = c.get("b_mobile");
            UserModule.checkMobile(bMobile);
            store.checkCode("prosms", bMobile, c.get("code"));
            u.bMobile = bMobile;
            return sessionReply(c, u, "提交成功");
        }
        switch (c.get("step")) {
            case "1": {
                String name = c.require("name", "姓名");
                String cardNo = c.require("card_no", "身份证号").toUpperCase();
                if (!cardNo.matches("\\d{17}[\\dX]|\\d{15}")) {
                    throw new ApiError(Reply.CODE_PARAM, "身份证号格式不正确");
                }
                for (Store.User other : store.usersById.values()) {
                    if (other != u && cardNo.equals(other.cardNo)) {
                        throw new ApiError("该身份证号已被其他账号使用");
                    }
                }
                String front = c.has("card_front") ? c.get("card_front") : u.authFiles.get("card_front");
                String back = c.has("card_back") ? c.get("card_back") : u.authFiles.get("card_back");
                if (front == null || front.isEmpty() || back == null || back.isEmpty()) {
                    throw new ApiError(Reply.CODE_PARAM, "请上传身份证正反面照片");
                }
                u.authFiles.put("card_front", front);
                u.authFiles.put("card_back", back);
                u.name = name;
                u.cardNo = cardNo;
                u.merchName = c.get("merch_name", u.merchName);
                u.weixinNum = c.get("weixin_num", u.weixinNum);
                if (c.has("head_img")) {
                    u.headImg = c.get("head_img");
                }
                u.stepInfo = "1";
                settle(u);
                return sessionReply(c, u, "提交成功");
            }
            case "2": {
                if (!"1".equals(u.stepInfo)) {
                    throw new ApiError("请先完成身份信息认证");
                }
                String bankNo = c.require("bank_no", "结算卡号").replace(" ", "");
                if (!bankNo.matches("\\d{12,19}")) {
                    throw new ApiError(Reply.CODE_PARAM, "结算卡号格式不正确");
                }
                String phone = c.require("bank_phone", "银行预留手机号");
                UserModule.checkMobile(phone);
                String bank = c.require("bank", "开户银行");
                String province = c.require("province", "开户省份");
                String city = c.require("city", "开户城市");
                String branch = c.require("bank_address", "开户支行");
                String arrival = c.has("arrival_front") ? c.get("arrival_front") : u.authFiles.get("arrival_front");
                String hand = c.has("cardbank_hand") ? c.get("cardbank_hand") : u.authFiles.get("cardbank_hand");
                if (arrival == null || arrival.isEmpty() || hand == null || hand.isEmpty()) {
                    throw new ApiError(Reply.CODE_PARAM, "请上传银行卡照片");
                }
                u.authFiles.put("arrival_front", arrival);
                u.authFiles.put("cardbank_hand", hand);
                u.bankNo = bankNo;
                u.bankPhone = phone;
                u.bank = bank;
                u.province = province;
                u.city = city;
                u.bankAddress = branch;
                u.stepBank = "1";
                settle(u);
                return sessionReply(c, u, "提交成功");
            }
            case "3": {
                String confidence = c.require("confidence", "人脸比对结果");
                double value;
                try {
                    value = Double.parseDouble(confidence);
                } catch (NumberFormatException e) {
                    throw new ApiError(Reply.CODE_PARAM, "人脸比对结果不正确");
                }
                double threshold = 70;
                try {
                    threshold = Double.parseDouble(c.get("1e-4", "70"));
                } catch (NumberFormatException ignored) {
                    // keep the default threshold
                }
                if (value < threshold) {
                    throw new ApiError("人脸比对未通过，请重新识别");
                }
                u.faceConfidence = confidence;
                u.stepImg = "1";
                settle(u);
                return sessionReply(c, u, "提交成功");
            }
            case "4": {
                String video = c.require("video", "认证视频");
                if (!store.uploads.containsKey(video.substring(video.lastIndexOf('/') + 1))) {
                    throw new ApiError(Reply.CODE_PARAM, "请先上传认证视频");
                }
                u.authFiles.put("video", video);
                u.stepVideo = "1";
                settle(u);
                return sessionReply(c, u, "提交成功");
            }
            default:
                throw new ApiError(Reply.CODE_PARAM, "未知的认证步骤");
        }
    }

    /** The four photos of the older identity and bank screen (type 2). */
    private Reply profiles(Call c) {
        Store.User u = c.requireUser();
        for (String k : new String[]{"card_front", "card_back", "arrival_front", "cardbank_hand"}) {
            if (c.has(k)) {
                u.authFiles.put(k, c.get(k));
            }
        }
        for (String k : new String[]{"card_front", "card_back", "arrival_front", "cardbank_hand"}) {
            if (u.authFiles.getOrDefault(k, "").isEmpty()) {
                throw new ApiError(Reply.CODE_PARAM, "请上传全部照片");
            }
        }
        u.stepImg = "1";
        settle(u);
        return sessionReply(c, u, "提交成功");
    }

    /** SMS code to the bank-reserved mobile (b_mobile). */
    private Reply proSms(Call c) {
        c.requireUser();
        String bMobile = c.get("b_mobile");
        UserModule.checkMobile(bMobile);
        store.issueCode("prosms", bMobile);
        return Reply.ok("验证码已发送", null);
    }

    /** The shop's details (type 1) from the private or public settlement screen. */
    private Reply applyShop(Call c) {
        Store.User u = c.requireUser();
        if (!"1".equals(u.status)) {
            throw new ApiError("请先完成实名认证");
        }
        String[] required = {"shop_name", "店铺名称", "short_name", "店铺简称", "sec_bus", "经营类目", "third_bus", "经营类目",
                "province", "所在省份", "city", "所在城市", "area", "所在区县", "detail_address", "详细地址",
                "name", "结算户名", "bank_no", "结算卡号", "bank", "开户银行", "bank_branch", "开户支行"};
        for (int i = 0; i < required.length; i += 2) {
            c.require(required[i], required[i + 1]);
        }
        if (c.has("legal_mobile")) {
            UserModule.checkMobile(c.get("legal_mobile"));
        }
        Map<String, String> shop = u.shop;
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            if (!e.getKey().equals("access_token") && !e.getKey().equals("usid") && !e.getKey().equals("m") && !e.getKey().equals("a")) {
                shop.put(e.getKey(), e.getValue().trim());
            }
        }
        shop.put("shop_bus", c.get("shop_bus", c.get("third_bus")));
        shop.put("shop_address", c.get("province") + c.get("city") + c.get("area"));
        shop.put("status", "0");
        u.statusShop = "0";
        return Reply.ok("提交成功", obj("shop", Views.shop(u)));
    }

    /** The shop's photos (type 2); the application then waits for review (status_shop 2). */
    private Reply applyShopPictures(Call c) {
        Store.User u = c.requireUser();
        if (u.shop.isEmpty()) {
            throw new ApiError("请先填写店铺信息");
        }
        for (String[] f : new String[][]{{"shop_main", "门头照"}, {"shop_Cashier", "收银台照"}, {"shop_inner", "店内照"},
                {"bus_license", "营业执照"}}) {
            u.shop.put(f[0], c.require(f[0], f[1]));
        }
        if (c.has("settle_no")) {
            u.shop.put("settle_no", c.get("settle_no"));
        }
        if (c.has("auth_paper")) {
            u.shop.put("auth_paper", c.get("auth_paper"));
        }
        u.shop.put("status", "2");
        u.statusShop = "2";
        store.addMessage(u, "店铺申请已提交", "您的店铺资料已提交，请等待审核。");
        return Reply.ok("提交成功", Views.shop(u));
    }

    /** Trades: with is_public_way only, the second-level trades; with sec_bus, its third level. */
    private Reply choiceBus(Call c) {
        c.requireUser();
        JsonObject business = store.obj("business");
        JsonElement way = business.get(c.get("is_public_way", "1"));
        if (way == null || !way.isJsonObject()) {
            way = business.get("1");
        }
        List<Object> list = new ArrayList<>();
        String sec = c.get("sec_bus");
        for (Map.Entry<String, JsonElement> e : way.getAsJsonObject().entrySet()) {
            if (sec.isEmpty()) {
                list.add(obj("id", e.getKey(), "sec_bus", e.getKey(), "name", e.getKey()));
            } else if (sec.equals(e.getKey())) {
                for (JsonElement t : e.getValue().getAsJsonArray()) {
                    list.add(obj("id", t.getAsString(), "sec_bus", sec, "third_bus", t.getAsString(), "name", t.getAsString()));
                }
            }
        }
        if (!sec.isEmpty() && list.isEmpty()) {
            throw new ApiError("经营类目不存在");
        }
        return Reply.ok(obj("list", list));
    }

    /** Regions: no province gives the provinces, a province its cities, a city its districts. */
    static List<Object> regions(Store store, String province, String city) {
        JsonObject regions = store.obj("regions");
        List<Object> list = new ArrayList<>();
        if (province.isEmpty()) {
            for (String p : regions.keySet()) {
                list.add(obj("name", p, "id", p));
            }
            return list;
        }
        JsonElement cities = regions.get(province);
        if (cities == null) {
            throw new ApiError("省份不存在");
        }
        if (city.isEmpty()) {
            for (String ci : cities.getAsJsonObject().keySet()) {
                list.add(obj("name", ci, "id", ci));
            }
            return list;
        }
        JsonElement districts = cities.getAsJsonObject().get(city);
        if (districts == null) {
            throw new ApiError("城市不存在");
        }
        for (JsonElement d : districts.getAsJsonArray()) {
            list.add(obj("name", d.getAsString(), "id", d.getAsString()));
        }
        return list;
    }

    private Reply choiceArea(Call c) {
        return Reply.ok(obj("list", regions(store, c.get("province"), c.get("city"))));
    }

    private Reply sureStatus(Call c) {
        Store.User u = c.requireUser();
        String province = c.require("province", "省份");
        String city = c.require("city", "城市");
        String country = c.require("country", "区县");
        regions(store, province, city);
        boolean found = false;
        for (Object d : regions(store, province, city)) {
            if (country.equals(((Map<?, ?>) d).get("name"))) {
                found = true;
            }
        }
        if (!found) {
            throw new ApiError("区县不存在");
        }
        u.ybStatus = "1";
        u.shop.put("yb_area", province + city + country);
        return Reply.ok("请求成功", obj("yb_status", u.ybStatus));
    }

    /** Bank branches: cate (bank) alone gives provinces, with a province its cities, with a city the branches there. */
    private Reply districtChoice(Call c) {
        String bank = c.require("cate", "开户银行");
        boolean known = false;
        for (JsonElement e : store.arr("banks")) {
            if (bank.equals(Store.str(e.getAsJsonObject(), "name"))) {
                known = true;
            }
        }
        if (!known) {
            throw new ApiError("开户银行不存在");
        }
        String province = c.get("province");
        String city = c.get("city");
        if (province.isEmpty() || city.isEmpty()) {
            return Reply.ok(obj("list", regions(store, province, "")));
        }
        List<Object> list = new ArrayList<>();
        for (Object d : regions(store, province, city)) {
            String district = String.valueOf(((Map<?, ?>) d).get("name"));
            String name = bank + city + district + "支行";
            list.add(obj("name", name, "id", name));
        }
        return Reply.ok(obj("list", list));
    }

    private Reply bankNames(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("banks")) {
            JsonObject b = e.getAsJsonObject();
            list.add(obj("id", Store.str(b, "num"), "name", Store.str(b, "name"), "num", Store.str(b, "num"),
                    "code", Store.str(b, "code")));
        }
        return Reply.ok(obj("list", list));
    }

    private Reply bankCodes(Call c) {
        return bankNames(c);
    }

    /** The bank and card type of a card number, from the seed's card bins. */
    private Reply cardInfo(Call c) {
        String no = c.get("card_no", c.get("credit_no")).replace(" ", "");
        if (!no.matches("\\d{12,19}")) {
            throw new ApiError(Reply.CODE_PARAM, "卡号格式不正确");
        }
        for (JsonElement e : store.arr("card_bins")) {
            JsonObject b = e.getAsJsonObject();
            if (no.startsWith(Store.str(b, "prefix"))) {
                return Reply.ok(obj("bank_name", Store.str(b, "bank"), "name", Store.str(b, "bank"),
                        "card_type", Store.str(b, "type")));
            }
        }
        throw new ApiError("无法识别该卡号所属银行");
    }

    private Reply shopAdd(Call c) {
        Store.User u = c.requireUser();
        String name = c.require("shop_name", "店铺名称");
        u.shop.put("shop_name", name);
        for (String k : new String[]{"shop_bus", "shop_address", "detail_address", "shop_main", "shop_inner",
                "bus_license", "shop_Cashier"}) {
            if (c.has(k)) {
                u.shop.put(k, c.get(k));
            }
        }
        u.shop.putIfAbsent("status", "0");
        return Reply.ok("保存成功", Views.shop(u));
    }

    private Reply shopInfo(Call c) {
        Store.User u = c.requireUser();
        return Reply.ok(Views.shop(u));
    }

    /** Opening an online shop is an order for the shop fee; like every order here it stays unpaid. */
    private Reply orderShopAdd(Call c) {
        Store.User u = c.requireUser();
        Store.PayOrder o = PayModule.newOrder(store, u, "shop", c.get("ptid"), c.get("money", "0.00"));
        return Reply.ok(obj("sn", o.sn, "money", o.money, "status", o.status));
    }

    private Reply orderShopLists(Call c) {
        Store.User u = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (Store.PayOrder o : u.payOrders) {
            if ("shop".equals(o.kind)) {
                list.add(PayModule.orderView(store, o));
            }
        }
        return Reply.ok(obj("list", Reply.page(list, c.getInt("p", 1), 10)));
    }

    private Reply orderShopInfo(Call c) {
        Store.User u = c.requireUser();
        Store.PayOrder o = PayModule.ownOrder(store, u, c.require("sn", "订单号"));
        return Reply.ok(PayModule.orderView(store, o));
    }

    private Reply xwjrClassList(Call c) {
        List<Object> list = new ArrayList<>();
        int i = 0;
        for (JsonElement e : store.arr("goods_categories")) {
            list.add(obj("id", String.valueOf(++i), "name", Store.str(e.getAsJsonObject(), "name")));
        }
        return Reply.ok(obj("list", list));
    }

    private Reply xwjrAdd(Call c) {
        Store.User u = c.requireUser();
        c.require("name", "姓名");
        String mobile = c.require("mobile", "手机号");
        UserModule.checkMobile(mobile);
        c.require("money", "申请金额");
        store.addMessage(u, "申请已提交", "您的申请已提交，请等待审核。");
        return Reply.ok("申请已提交", null);
    }
}
