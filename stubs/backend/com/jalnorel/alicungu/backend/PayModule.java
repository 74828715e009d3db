package com.jalnorel.alicungu.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.jalnorel.alicungu.backend.Reply.obj;

/**
 * The payment gateways and the wallet pay. Like a billing stand-in, no channel ever takes money:
 * every order is created unpaid and stays unpaid, pay pages say so, SDK channels are refused, and
 * status queries answer "not paid".
 */
final class PayModule extends Module {

    /** The same card key as the app's TripleDesCipher (system property alicungu.card.key). */
    private static final String CARD_KEY = System.getProperty("alicungu.card.key", "alicungu0card0quick0pay0");
    private static final String CARD_IV = "01234567";
    private static final String UNPAID = "测试环境：支付通道未接入，订单未支付";

    PayModule(Store store) {
        super(store);
        // QR and pay-page channels: an unpaid order and the page that shows it
        String[][] pages = {
                {"wxpay", "pay_url"}, {"wxpay", "scan_pay"}, {"wxpaynew", "scan_pay"}, {"mspay", "alipay_scan"},
                {"mspay", "wxpay_scan"}, {"upmp", "ftf"}, {"yeepay", "ftf"}, {"yeepay", "air"}, {"wcpay", "scan"},
                {"zsfpay", "pay_url"}, {"gergopay", "wap"}, {"mpay", "wap"}, {"cmbc", "sms_wap"}, {"cmup", "sms_wap"},
                {"ezfpay", "order"}, {"ezfpay", "wapPay"}, {"apppay", "topay"}};
        for (String[] p : pages) {
            on(p[0], p[1], c -> payPage(c, p[0] + "&a=" + p[1]));
        }
        // face-to-face pay: the customer's payment code, scanned by the merchant, is required
        on("wxpay", "scan_pay", c -> {
            c.require("auth_code", "付款码");
            return payPage(c, "wxpay&a=scan_pay");
        });
        // SDK channels: the plug-ins are not served, so the order is refused after it is made
        on("upmp", "sdk_app", this::sdkApp);
        on("cmbc", "sdk_app", this::sdkApp);
        on("cmup", "sdk_app", this::sdkApp);
        // the card plug-in channel: the order is made and handed to the plug-in (a stand-in that answers unpaid)
        on("jypay", "sdk_app", this::pluginOrder);
        // card quick-pay channels with SMS codes
        on("sumapay", "createOrder", this::cardOrder);
        on("sumapay", "sendCode", this::cardSmsCode);
        on("sumapay", "payOrder", this::cardPay);
        on("hstpay", "sendCode", this::cardSmsCode);
        on("hstpay", "payOrder", this::cardPay);
        on("hstsmspay", "banklist", this::quickBankList);
        on("hstsmspay", "submitOrder", this::cardOrder);
        on("hstsmspay", "submitCode", this::cardPay);
        on("juhefupay", "banklist", this::quickBankList);
        on("juhefupay", "submitOrder", this::cardPay);
        // upgrades paid through the Alipay and WeChat apps
        on("alipayapppay", "aliapppay", this::aliAppPay);
        on("apppay", "wxapppay", this::wxAppPay);
        on("alipayapppay", "getalicode", this::aliCode);
        on("alipayapppay", "bindingaliaccount", this::bindAli);
        // wallet pay (UnionPay QR and quick pay)
        on("convenientPay", "convenient_pay_list", this::convenientList);
        on("convenientPay", "settingpaypassword", c -> setPayPassword(store, c));
        on("convenientPay", "getpaycode", this::payCode);
        on("convenientPay", "resetpaypwdsms", this::resetPayPwdSms);
        on("convenientPay", "resetpaypwd", this::resetPayPwd);
        on("ylpaynew", "bankcardlist", this::ylCards);
        on("ylpaynew", "getpaymesg", this::payStatus);
        on("ylpaynew", "qrcode", this::ylQrcode);
        on("ylpaynew", "bindcard", this::ylBindCard);
        on("ylpaynew", "pay", this::ylPay);
        on("qhtpaysec", "index", this::securityCentre);
        onWap("pay", "order", this::orderPage);
        onWap("pay", "index", this::collectPage);
    }

    // ---- orders ----

    static Store.PayOrder newOrder(Store store, Store.User u, String kind, String ptid, String money) {
        double m;
        try {
            m = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            throw new ApiError(Reply.CODE_PARAM, "金额格式不正确");
        }
        if (m < 0 || Double.isNaN(m)) {
            throw new ApiError(Reply.CODE_PARAM, "金额格式不正确");
        }
        Store.PayOrder o = new Store.PayOrder();
        o.sn = store.nextSn();
        o.kind = kind;
        o.ptid = ptid == null ? "" : ptid;
        o.money = Reply.money(m);
        JsonObject ch = store.channel(o.ptid);
        o.channel = ch == null ? "" : Store.str(ch, "pt_name");
        String[] rate = Views.rate(store, u.lfid, o.ptid);
        o.fee = Reply.money(ch == null ? 0 : m * Double.parseDouble(rate[0]) + Double.parseDouble(rate[1]));
        o.addtime = Store.now();
        u.payOrders.add(0, o);
        store.payOrdersBySn.put(o.sn, o);
        BackendStandIn.log("order " + o.sn + " (" + kind + ", " + o.money + ") created unpaid");
        return o;
    }

    static Store.PayOrder ownOrder(Store store, Store.User u, String sn) {
        for (Store.PayOrder o : u.payOrders) {
            if (o.sn.equals(sn)) {
                return o;
            }
        }
        throw new ApiError("订单不存在");
    }

    static String statusText(Store.PayOrder o) {
        return "1".equals(o.status) ? "已支付" : ("2".equals(o.status) ? "支付失败" : "未支付");
    }

    static Map<String, Object> orderView(Store store, Store.PayOrder o) {
        return obj("sn", o.sn, "order_sn", o.sn, "money", o.money, "total", o.money, "fee", o.fee,
                "real_money", Reply.money(Double.parseDouble(o.money) - Double.parseDouble(o.fee)),
                "status", o.status, "status_name", statusText(o), "pt_name", o.channel, "ptid", o.ptid,
                "addtime", o.addtime, "type", "1", "kind", o.kind, "cash_fee", "0", "remark", "ftf".equals(o.kind) || o.note == null ? o.channel : o.note,
                "mobile", o.payerMobile == null ? "" : o.payerMobile);
    }

    /** The collection amount of a request, checked against the channel's single-payment limit (max, in 10,000 yuan). */
    private double collectMoney(Call c, String ptid) {
        double money = c.getMoney("money", "金额");
        JsonObject ch = store.channel(ptid);
        if (ch != null) {
            double max = Store.num(ch, "max") * 10000;
            if (max > 0 && money > max) {
                throw new ApiError("单笔金额不能超过" + Reply.money(max) + "元");
            }
        }
        return money;
    }

    private Reply payPage(Call c, String gateway) {
        Store.User u = c.requireUser();
        if (!"1".equals(u.status)) {
            throw new ApiError("请先完善资料并通过审核");
        }
        String ptid = c.get("ptid");
        double money = collectMoney(c, ptid);
        if ("1".equals(c.get("is_other"))) {
            // collecting from another person's card: who pays, and with which card
            c.require("other_name", "付款人姓名");
            c.require("other_id_card", "付款人身份证号");
            UserModule.checkMobile(c.get("other_phone"));
            c.require("card_num", "付款银行卡号");
        }
        Store.PayOrder o = newOrder(store, u, "ftf", ptid, Reply.money(money));
        if (c.has("mobile") && !"0".equals(c.get("mobile"))) {
            o.payerMobile = c.get("mobile");
        } else if (c.has("other_phone")) {
            o.payerMobile = c.get("other_phone");
        }
        o.note = gateway;
        String page = c.base() + "wap.php?m=pay&a=order&sn=" + o.sn;
        Map<String, Object> data = obj("url", page, "urls", page, "sn", o.sn, "order_sn", o.sn, "money", o.money,
                "qr_url", "standin/qr.png?text=" + FileModule.urlEncode(page));
        return Reply.ok("下单成功", data);
    }

    private Reply pluginOrder(Call c) {
        Store.User u = c.requireUser();
        c.require("credit_no", "银行卡");
        double money = collectMoney(c, c.get("ptid"));
        Store.PayOrder o = newOrder(store, u, "ftf", c.get("ptid"), Reply.money(money));
        return Reply.json(obj("responseMessage", "SUCCESS", "responseObj", obj("RetCode", "0000", "RetMsg", "",
                "Amount", o.money, "MerchOrderId", o.sn, "OrderId", o.sn, "MerchantId", u.mobile,
                "TradeTime", o.addtime, "Version", "1.0", "Page", "")));
    }

    private Reply sdkApp(Call c) {
        Store.User u = c.requireUser();
        double money = collectMoney(c, c.get("ptid"));
        Store.PayOrder o = newOrder(store, u, "ftf", c.get("ptid"), Reply.money(money));
        o.status = "2";
        return Reply.json(obj(
                "result", Reply.result(Reply.CODE_UNPAID, UNPAID),
                "responseMessage", UNPAID,
                "responseObj", null,
                "data", obj("sn", o.sn)));
    }

    // ---- card quick pay ----

    static String decryptCard(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = cardCipher(Cipher.DECRYPT_MODE);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    static String encryptCard(String plain) {
        try {
            Cipher cipher = cardCipher(Cipher.ENCRYPT_MODE);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cardCipher(int mode) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(CARD_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec),
                new IvParameterSpec(CARD_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private Store.Card cardOf(Store.User u, String creditNoField) {
        String no = decryptCard(creditNoField).replace(" ", "");
        for (Store.Card card : u.cards) {
            if (card.creditNo.equals(no)) {
                return card;
            }
        }
        throw new ApiError("请先绑定该银行卡");
    }

    private Reply cardOrder(Call c) {
        Store.User u = c.requireUser();
        double money = collectMoney(c, c.get("ptid"));
        Store.PayOrder o = newOrder(store, u, "ftf", c.get("ptid"), Reply.money(money));
        return Reply.ok("下单成功", obj("sn", o.sn, "order_sn", o.sn, "money", o.money));
    }

    private Reply cardSmsCode(Call c) {
        Store.User u = c.requireUser();
        String mobile = c.get("mobile");
        if (mobile.isEmpty() && c.has("credit_no")) {
            mobile = cardOf(u, c.get("credit_no")).mobile;
        }
        UserModule.checkMobile(mobile);
        store.issueCode("paysms", mobile);
        return Reply.ok("验证码已发送", null);
    }

    /** A card payment: the code is checked, then the channel answers unpaid. */
    private Reply cardPay(Call c) {
        Store.User u = c.requireUser();
        String sn = c.get("sn", c.get("order_sn"));
        Store.PayOrder o = sn.isEmpty() ? newOrder(store, u, "ftf", c.get("ptid"), Reply.money(collectMoney(c, c.get("ptid"))))
                : ownOrder(store, u, sn);
        String mobile = c.get("mobile");
        if (c.has("code") || c.has("smscode")) {
            if (mobile.isEmpty() && c.has("credit_no")) {
                mobile = cardOf(u, c.get("credit_no")).mobile;
            }
            store.checkCode("paysms", mobile, c.get("code", c.get("smscode")));
        }
        throw new ApiError(Reply.CODE_UNPAID, UNPAID + "（订单号 " + o.sn + "）");
    }

    private Reply quickBankList(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("banks")) {
            JsonObject b = e.getAsJsonObject();
            list.add(obj("id", Store.str(b, "num"), "name", Store.str(b, "name"), "code", Store.str(b, "code")));
        }
        return Reply.ok(obj("list", list));
    }

    // ---- upgrades through the wallet apps ----

    private Store.PayOrder upgradeOrder(Call c, String channel) {
        Store.User u = c.requireUser();
        String lfid = c.require("lfid", "级别");
        JsonObject target = store.level(lfid);
        if (target == null) {
            throw new ApiError("级别不存在");
        }
        if (Integer.parseInt(Store.str(target, "level")) <= Integer.parseInt(Views.levelRank(store, u.lfid))) {
            throw new ApiError("您已是该级别或更高级别");
        }
        Store.PayOrder o = newOrder(store, u, "upgrade", "", Store.str(target, "fee_upgrade"));
        o.lfid = lfid;
        o.channel = channel;
        o.note = "升级" + Store.str(target, "name");
        return o;
    }

    private Reply aliAppPay(Call c) {
        Store.PayOrder o = upgradeOrder(c, "支付宝");
        String info = "out_trade_no=" + o.sn + "&total_fee=" + o.money + "&subject=" + FileModule.urlEncode(o.note)
                + "&notify_url=" + FileModule.urlEncode(c.base() + "api.php?m=alipayapppay&a=notify");
        return Reply.ok(obj("order_info", info, "order_sn", o.sn, "money", o.money));
    }

    private Reply wxAppPay(Call c) {
        Store.PayOrder o = upgradeOrder(c, "微信");
        return Reply.ok(obj("prepay_id", "standin" + o.sn, "order_sn", o.sn, "money", o.money,
                "noncestr", Signer.randomString(16), "timestamp", Store.now()));
    }

    private Reply aliCode(Call c) {
        Store.User u = c.requireUser();
        store.issueCode("alicode", u.mobile);
        return Reply.ok("验证码已发送", null);
    }

    private Reply bindAli(Call c) {
        Store.User u = c.requireUser();
        String account = c.require("account_num", "支付宝账号");
        if (!account.matches("1\\d{10}") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(Reply.CODE_PARAM, "支付宝账号格式不正确");
        }
        store.checkCode("alicode", u.mobile, c.get("code"));
        u.aliAccount = account;
        return Reply.ok("绑定成功", obj("ali_account_num", account));
    }

    // ---- wallet pay ----

    static Reply setPayPassword(Store store, Call c) {
        Store.User u = c.requireUser();
        String pw = c.get("paypassword");
        if (!pw.matches("\\d{6}")) {
            throw new ApiError(Reply.CODE_PARAM, "安全密码须为6位数字");
        }
        if (u.payPassword != null) {
            throw new ApiError("安全密码已设置，如需修改请重置");
        }
        u.payPassword = pw;
        return Reply.ok("设置成功", obj("paypasswordstatus", "1", "paypasswordinfo", "1"));
    }

    private Reply resetPayPwdSms(Call c) {
        Store.User u = c.requireUser();
        String mobile = c.get("mobile", u.mobile);
        if (!mobile.equals(u.mobile)) {
            throw new ApiError("手机号与注册手机号不一致");
        }
        store.issueCode("paypwd", u.mobile);
        return Reply.ok("验证码已发送", null);
    }

    private Reply resetPayPwd(Call c) {
        Store.User u = c.requireUser();
        String pw = c.get("paypassword");
        if (!pw.matches("\\d{6}")) {
            throw new ApiError(Reply.CODE_PARAM, "安全密码须为6位数字");
        }
        store.checkCode("paypwd", u.mobile, c.get("code"));
        u.payPassword = pw;
        return Reply.ok("重置成功", obj("paypasswordstatus", "1"));
    }

    private List<Object> convenientChannels(Call c, Store.User u) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("convenient_channels")) {
            JsonObject cc = e.getAsJsonObject();
            String ptid = Store.str(cc, "ptid");
            JsonObject ch = store.channel(ptid);
            Map<String, Object> row = ch == null ? obj("ptid", ptid) : Views.channelInfo(store, ch, u.lfid);
            row.put("api_url", Store.str(cc, "api_url"));
            row.put("pay_url", Store.str(cc, "pay_url"));
            row.put("constant", Store.str(cc, "constant"));
            row.put("desc", Store.str(cc, "desc"));
            row.put("logo_url", c.base() + Store.str(cc, "logo"));
            for (String k : new String[]{"is_paypassword_ver", "need_bindcard", "is_sms_ver", "is_need_cvn"}) {
                row.put(k, Store.str(ch, k, "0"));
            }
            list.add(row);
        }
        return list;
    }

    private Reply convenientList(Call c) {
        Store.User u = c.requireUser();
        c.getMoney("money", "金额");
        return Reply.ok(obj("list", convenientChannels(c, u)));
    }

    /** The first step of a wallet payment: an order, with where to go next. */
    private Reply ylQrcode(Call c) {
        Store.User u = c.requireUser();
        String ptid = c.require("ptid", "通道");
        double money = collectMoney(c, ptid);
        Store.PayOrder o = newOrder(store, u, "wallet", ptid, Reply.money(money));
        String page = c.base() + "wap.php?m=pay&a=order&sn=" + o.sn;
        return Reply.ok(obj("sn", o.sn, "qrcode_url", page, "jump_url", c.base() + "api.php?m=ylpaynew&a=bindcard&sn=" + o.sn,
                "paypasswordinfo", u.payPassword == null ? "0" : "1"));
    }

    private Reply ylCards(Call c) {
        Store.User u = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (Store.Card card : u.cards) {
            Map<String, Object> row = Views.card(card);
            row.put("credit_no", encryptCard(card.creditNo));
            list.add(row);
        }
        if (list.isEmpty()) {
            throw new ApiError("请先添加银行卡");
        }
        return Reply.ok(obj("list", list));
    }

    private Reply payCode(Call c) {
        Store.User u = c.requireUser();
        Store.Card card = cardOf(u, c.get("credit_no"));
        store.issueCode("paysms", card.mobile);
        return Reply.ok("验证码已发送", null);
    }

    /** Binding a card for the older quick pay: a code to the card's mobile and the next step. */
    private Reply ylBindCard(Call c) {
        Store.User u = c.requireUser();
        Store.Card card = cardOf(u, c.get("credit_no"));
        store.issueCode("bindsms", card.mobile);
        String sn = c.get("sn");
        return Reply.ok("验证码已发送", obj("bindcardsn", "B" + store.nextId(),
                "new_jump_url", c.base() + "api.php?m=ylpaynew&a=pay" + (sn.isEmpty() ? "" : "&sn=" + sn)));
    }

    private void checkPayPassword(Store.User u, Call c) {
        if (u.payPassword == null) {
            throw new ApiError("请先设置安全密码");
        }
        String given = c.get("password");
        String expected = md5(u.payPassword + c.get("constant"));
        if (given.isEmpty()) {
            throw new ApiError(Reply.CODE_PARAM, "请输入安全密码");
        }
        if (!given.equalsIgnoreCase(expected) && !given.equals(u.payPassword)) {
            throw new ApiError("安全密码错误");
        }
    }

    /**
     * The payment itself: password, card and codes (smscode: the card-binding code, code: the pay code) are
     * checked; the channel is not connected, so the order fails unpaid, as the result page (polling getpaymesg) shows.
     */
    private Reply ylPay(Call c) {
        Store.User u = c.requireUser();
        checkPayPassword(u, c);
        Store.Card card = cardOf(u, c.get("credit_no"));
        if (c.params.containsKey("smscode")) {
            store.checkCode("bindsms", card.mobile, c.get("smscode"));
        }
        if (c.params.containsKey("code")) {
            store.checkCode("paysms", card.mobile, c.get("code"));
        }
        String sn = c.get("sn");
        Store.PayOrder o = null;
        if (!sn.isEmpty() && store.payOrdersBySn.containsKey(sn)) {
            o = ownOrder(store, u, sn);
        }
        if (o == null) {
            o = newOrder(store, u, "wallet", c.get("ptid"), Reply.money(collectMoney(c, c.get("ptid"))));
        }
        o.status = "2";
        return Reply.ok("已提交", obj("sn", o.sn, "isPage", "1", "status", o.status));
    }

    /** code 0: not paid (yet), 1 paid, 2 failed. */
    private Reply payStatus(Call c) {
        Store.User u = c.requireUser();
        Store.PayOrder o = ownOrder(store, u, c.require("sn", "订单号"));
        String msg = "1".equals(o.status) ? "支付成功" : UNPAID;
        return Reply.ok(obj("code", o.status, "msg", msg, "sn", o.sn, "money", o.money));
    }

    private Reply securityCentre(Call c) {
        Store.User u = c.requireUser();
        return Reply.ok(obj("paypasswordstatus", u.payPassword == null ? "0" : "1", "mobile", UserModule.mask(u.mobile),
                "machine_bound", u.machineCode == null ? "0" : "1"));
    }

    // ---- pages ----

    private Reply orderPage(Call c) {
        Store.PayOrder o = store.payOrdersBySn.get(c.get("sn"));
        if (o == null) {
            return Reply.html("订单不存在", "<p>没有这个订单。</p>");
        }
        String self = c.base() + "wap.php?m=pay&a=order&sn=" + o.sn;
        return Reply.html("订单 " + o.sn,
                "<p>金额：￥" + Reply.escape(o.money) + "</p><p>通道：" + Reply.escape(o.channel) + "</p>"
                        + "<p>状态：<b>" + statusText(o) + "</b></p>"
                        + "<p><img src=\"/standin/qr.png?text=" + FileModule.urlEncode(self) + "\" width=\"240\"></p>"
                        + "<p>" + UNPAID + "</p>");
    }

    private Reply collectPage(Call c) {
        Store.User u = store.usersById.get(c.get("usid"));
        if (u == null) {
            return Reply.html("收款码无效", "<p>商户不存在。</p>");
        }
        String name = u.shop.getOrDefault("shop_name", u.merchName.isEmpty() ? UserModule.mask(u.mobile) : u.merchName);
        return Reply.html("向 " + name + " 付款",
                "<form method=\"post\" action=\"/wap.php?m=pay&a=index&usid=" + u.id + "\">"
                        + "<p>金额：<input name=\"money\"></p><p><button>付款</button></p></form>"
                        + (c.has("money") ? "<p>" + UNPAID + "</p>" : ""));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
