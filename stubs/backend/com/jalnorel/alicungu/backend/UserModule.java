package com.jalnorel.alicungu.backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.jalnorel.alicungu.backend.Reply.obj;

/**
 * m=user: registration, login and logout, passwords, device verification, the member tree, bank
 * cards and the profile pictures.
 */
final class UserModule extends Module {

    /** The machine code a login came from, waiting for ver_machine_code, by user id. */
    private final java.util.Map<String, String> pendingMachine = new java.util.LinkedHashMap<>();

    UserModule(Store store) {
        super(store);
        on("user", "regmobile_code", this::regMobileCode);
        on("user", "register", this::register);
        on("user", "register2", this::register);
        on("user", "login", this::login);
        on("user", "loginout", this::logout);
        on("user", "resetpwdsms", this::resetPwdSms);
        on("user", "resetpwd", this::resetPwd);
        on("user", "resetpwd2", this::resetPwd);
        on("user", "sendCode", this::sendCode);
        on("user", "send_machine_vercode", this::sendMachineCode);
        on("user", "ver_machine_code", this::verMachineCode);
        on("user", "account", this::account);
        on("user", "relation", this::relation);
        on("user", "childLevels", this::childLevels);
        on("user", "childLevelsCount", this::childLevels);
        on("user", "childAccount", this::childAccount);
        on("user", "childInfoList", this::childInfoList);
        on("user", "accurateDetail", this::accurateDetail);
        on("user", "last_referee", this::lastReferee);
        on("user", "bankcard", this::bankCards);
        on("user", "bankcard_add", this::bankCardAdd);
        on("user", "bankcard_edit", this::bankCardEdit);
        on("user", "bankcard_del", this::bankCardDel);
        on("user", "upload_head_portrait", this::uploadHeadPortrait);
        on("user", "get_head_portrait", this::getHeadPortrait);
        on("user", "get_head_img", this::getHeadImg);
        on("user", "show_qrcode", this::showQrcode);
    }

    static void checkMobile(String mobile) {
        if (mobile.isEmpty()) {
            throw new ApiError(Reply.CODE_PARAM, "手机号不能为空");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(Reply.CODE_PARAM, "手机号格式不正确");
        }
    }

    static void checkPassword(String password) {
        if (password.isEmpty()) {
            throw new ApiError(Reply.CODE_PARAM, "密码不能为空");
        }
        if (password.length() < 6 || password.length() > 18) {
            throw new ApiError(Reply.CODE_PARAM, "密码长度为6-18位");
        }
    }

    /** The picture captcha is checked in the app; the server wants the question and its answer. */
    private static void checkCaptchaFields(Call c) {
        if (c.get("question").isEmpty() || c.get("answer").isEmpty()) {
            throw new ApiError(Reply.CODE_PARAM, "图文验证码不能为空");
        }
    }

    private Reply regMobileCode(Call c) {
        String mobile = c.get("mobile");
        checkMobile(mobile);
        checkCaptchaFields(c);
        if (store.usersByMobile.containsKey(mobile)) {
            throw new ApiError("该手机号已注册");
        }
        store.issueCode("register", mobile);
        return Reply.ok("验证码已发送", null);
    }

    private Reply register(Call c) {
        String mobile = c.get("mobile");
        checkMobile(mobile);
        String password = c.get("password");
        checkPassword(password);
        if (store.usersByMobile.containsKey(mobile)) {
            throw new ApiError("该手机号已注册");
        }
        String inviteMobile = c.get("invite_mobile");
        if (inviteMobile.isEmpty()) {
            throw new ApiError(Reply.CODE_PARAM, "推荐人手机号不能为空");
        }
        Store.User inviter = store.usersByMobile.get(inviteMobile);
        if (inviter == null) {
            throw new ApiError("推荐人不存在");
        }
        store.checkCode("register", mobile, c.get("code"));
        Store.User u = store.addUser(mobile, password, store.defaultLevel(), inviter);
        store.addMessage(inviter, "新会员注册", "您推荐的会员 " + mask(mobile) + " 已注册成功。");
        store.addMessage(u, "注册成功", "欢迎加入，请完善资料后开始收款。");
        return Reply.ok("注册成功", obj("usid", u.id));
    }

    private Reply login(Call c) {
        String mobile = c.get("mobile");
        if (mobile.isEmpty()) {
            throw new ApiError(Reply.CODE_PARAM, "请输入手机号");
        }
        if (c.get("password").isEmpty()) {
            throw new ApiError(Reply.CODE_PARAM, "请输入密码");
        }
        Store.User u = store.usersByMobile.get(mobile);
        if (u == null) {
            throw new ApiError("该手机号未注册");
        }
        if (!u.password.equals(c.get("password"))) {
            throw new ApiError("密码错误");
        }
        if ("-1".equals(u.status)) {
            throw new ApiError("账号已冻结，请联系客服");
        }
        String machine = c.get("machine_code");
        String need = "0";
        if (u.machineCode == null || u.machineCode.isEmpty() || u.cardNo.length() < 6) {
            // first device, or nothing yet to verify a new device with: the device is bound
            if (!machine.isEmpty()) {
                u.machineCode = machine;
            }
        } else if (!machine.isEmpty() && !machine.equals(u.machineCode)) {
            need = "1";
            pendingMachine.put(u.id, machine);
        }
        String token = store.newSession(u);
        return Reply.ok("登录成功", Views.session(store, u, token, need));
    }

    private Reply logout(Call c) {
        if (c.user != null) {
            store.sessions.remove(c.get("access_token"));
        }
        return Reply.ok("退出成功", null);
    }

    private Reply resetPwdSms(Call c) {
        String mobile = c.get("mobile");
        checkMobile(mobile);
        checkCaptchaFields(c);
        if (!store.usersByMobile.containsKey(mobile)) {
            throw new ApiError("该手机号未注册");
        }
        store.issueCode("resetpwd", mobile);
        return Reply.ok("验证码已发送", null);
    }

    private Reply resetPwd(Call c) {
        String mobile = c.get("mobile");
        checkMobile(mobile);
        String password = c.get("password");
        checkPassword(password);
        Store.User u = store.usersByMobile.get(mobile);
        if (u == null) {
            throw new ApiError("该手机号未注册");
        }
        store.checkCode("resetpwd", mobile, c.get("code"));
        u.password = password;
        store.sessions.values().removeIf(id -> id.equals(u.id));
        return Reply.ok("密码重置成功，请重新登录", null);
    }

    /** A general code for the logged-in user's own mobile. */
    private Reply sendCode(Call c) {
        Store.User u = c.requireUser();
        store.issueCode("general", u.mobile);
        return Reply.ok("验证码已发送", null);
    }

    private Reply sendMachineCode(Call c) {
        Store.User u = c.requireUser();
        String six = c.get("question");
        if (six.isEmpty()) {
            throw new ApiError(Reply.CODE_PARAM, "请输入身份证后六位");
        }
        if (u.cardNo.length() < 6 || !u.cardNo.toUpperCase().endsWith(six.toUpperCase()) || six.length() != 6) {
            throw new ApiError("身份证后六位不正确");
        }
        store.issueCode("machine", u.mobile);
        return Reply.ok("验证码已发送", null);
    }

    private Reply verMachineCode(Call c) {
        Store.User u = c.requireUser();
        String six = c.get("card_no_vernum");
        if (six.length() != 6 || !u.cardNo.toUpperCase().endsWith(six.toUpperCase())) {
            throw new ApiError("身份证后六位不正确");
        }
        store.checkCode("machine", u.mobile, c.get("machine_vercode"));
        String machine = c.get("machine_code");
        if (machine.isEmpty()) {
            machine = pendingMachine.get(u.id);
        }
        if (machine == null || machine.isEmpty()) {
            throw new ApiError(Reply.CODE_PARAM, "设备码不能为空");
        }
        u.machineCode = machine;
        pendingMachine.remove(u.id);
        return Reply.ok("设备绑定成功", obj("msg", "设备绑定成功"));
    }

    /** The wallet's balances by channel (paytype, total), with the user's level and shop. */
    private Reply account(Call c) {
        Store.User u = c.requireUser();
        Map<String, Object> data = AccountModule.accountData(store, u);
        data.put("level", Views.level(store, u.lfid));
        data.put("shop", Views.shop(u));
        return Reply.ok(data);
    }

    private Reply relation(Call c) {
        Store.User u = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (Store.User child : children(u)) {
            list.add(Views.member(store, child));
        }
        Store.User up = u.inviteId == null ? null : store.usersById.get(u.inviteId);
        return Reply.ok(obj("list", list, "referee", up == null ? null : Views.member(store, up)));
    }

    List<Store.User> children(Store.User u) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User x : store.usersById.values()) {
            if (u.id.equals(x.inviteId)) {
                out.add(x);
            }
        }
        return out;
    }

    /** Everyone below u, at any depth. */
    List<Store.User> descendants(Store.User u) {
        List<Store.User> out = new ArrayList<>();
        List<Store.User> todo = new ArrayList<>(children(u));
        while (!todo.isEmpty()) {
            Store.User x = todo.remove(0);
            out.add(x);
            todo.addAll(children(x));
        }
        return out;
    }

    /** Direct and indirect members by level: list of {lfid, lf_name, count, direct_count, indirect_count}. */
    private Reply childLevels(Call c) {
        Store.User u = c.requireUser();
        List<Store.User> direct = children(u);
        List<Store.User> all = descendants(u);
        List<Object> list = new ArrayList<>();
        int accurate = 0;
        for (com.google.gson.JsonElement e : store.arr("levels")) {
            String lfid = Store.str(e.getAsJsonObject(), "id");
            int d = 0;
            int a = 0;
            for (Store.User x : direct) {
                if (lfid.equals(x.lfid)) {
                    d++;
                }
            }
            for (Store.User x : all) {
                if (lfid.equals(x.lfid)) {
                    a++;
                }
            }
            list.add(obj("lfid", lfid, "lf_name", Store.str(e.getAsJsonObject(), "name"),
                    "count", String.valueOf(d), "direct_count", String.valueOf(d), "indirect_count", String.valueOf(a - d)));
        }
        for (Store.User x : all) {
            if (Views.accurate(store, x) && Integer.parseInt(Views.levelRank(store, x.lfid)) >= 3) {
                accurate++;
            }
        }
        double money = 0;
        for (Store.User x : direct) {
            money += x.ftfTotal;
        }
        return Reply.ok(obj("list", list, "total", String.valueOf(direct.size()),
                "total_money", Reply.money(money), "accurate_count", String.valueOf(accurate)));
    }

    private Reply childAccount(Call c) {
        Store.User u = c.requireUser();
        int opened = 0;
        for (Store.User x : children(u)) {
            if ("1".equals(x.statusShop)) {
                opened++;
            }
        }
        return Reply.ok(obj("total", String.valueOf(children(u).size()), "shop_count", String.valueOf(opened)));
    }

    /**
     * Direct members of one level, 10 a page; status as text (待审核, 已开通, 未完善, 初审通过, 冻结),
     * which the merchant tabs filter on, and num: how many members each has recommended.
     */
    private Reply childInfoList(Call c) {
        Store.User u = c.requireUser();
        String lfid = c.get("lfid");
        List<Object> list = new ArrayList<>();
        for (Store.User x : children(u)) {
            if (!lfid.isEmpty() && !lfid.equals(x.lfid)) {
                continue;
            }
            list.add(merchantRow(x));
        }
        return Reply.ok(obj("list", Reply.page(list, c.getInt("p", 1), 10), "total", String.valueOf(list.size())));
    }

    private Map<String, Object> merchantRow(Store.User x) {
        Map<String, Object> m = Views.member(store, x);
        m.put("name", x.name.isEmpty() ? x.mobile : x.name);
        m.put("status", statusText(x.status));
        m.put("num", String.valueOf(children(x).size()));
        return m;
    }

    static String statusText(String status) {
        switch (status) {
            case "2":
                return "待审核";
            case "1":
                return "已开通";
            case "3":
                return "初审通过";
            case "-1":
                return "冻结";
            default:
                return "未完善";
        }
    }

    /** The effective village heads below u: members of level rank 3 (村长) or higher who are verified. */
    private Reply accurateDetail(Call c) {
        Store.User u = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (Store.User x : descendants(u)) {
            if (Views.accurate(store, x) && Integer.parseInt(Views.levelRank(store, x.lfid)) >= 3) {
                list.add(merchantRow(x));
            }
        }
        return Reply.ok(obj("list", Reply.page(list, c.getInt("p", 1), 10), "total", String.valueOf(list.size())));
    }

    /** referee: the recommender; closely: the nearest 合伙人 or higher above; closely_super: the nearest 超级合伙人 or higher. */
    private Reply lastReferee(Call c) {
        Store.User u = c.requireUser();
        Store.User referee = u.inviteId == null ? null : store.usersById.get(u.inviteId);
        if (referee == null) {
            throw new ApiError("暂无推荐人");
        }
        Store.User closely = upline(referee, 4);
        Store.User closelySuper = upline(referee, 5);
        return Reply.ok(obj("referee", Views.member(store, referee),
                "closely", Views.member(store, closely),
                "closely_super", Views.member(store, closelySuper)));
    }

    /** The first member from x upwards whose level rank is at least rank; the top of the tree when none is. */
    private Store.User upline(Store.User x, int rank) {
        Store.User top = x;
        for (Store.User y = x; y != null; y = y.inviteId == null ? null : store.usersById.get(y.inviteId)) {
            top = y;
            if (Integer.parseInt(Views.levelRank(store, y.lfid)) >= rank) {
                return y;
            }
        }
        return top;
    }

    private Reply bankCards(Call c) {
        Store.User u = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (Store.Card card : u.cards) {
            list.add(Views.card(card));
        }
        return Reply.ok(obj("list", list));
    }

    private Reply bankCardAdd(Call c) {
        Store.User u = c.requireUser();
        String name = c.require("name", "持卡人姓名");
        String creditNo = PayModule.decryptCard(c.require("credit_no", "卡号")).replace(" ", "");
        String creditType = c.require("credit_type", "所属银行");
        String mobile = c.require("mobile", "预留手机号");
        checkMobile(mobile);
        if (!creditNo.matches("\\d{12,19}")) {
            throw new ApiError(Reply.CODE_PARAM, "卡号格式不正确");
        }
        if (!u.name.isEmpty() && !u.name.equals(name)) {
            throw new ApiError("持卡人须与实名认证姓名一致");
        }
        for (Store.Card card : u.cards) {
            if (card.creditNo.equals(creditNo)) {
                throw new ApiError("该银行卡已添加");
            }
        }
        Store.Card card = new Store.Card();
        card.id = store.nextId();
        card.name = name;
        card.creditNo = creditNo;
        card.creditType = creditType;
        card.creditNum = c.get("credit_num");
        card.mobile = mobile;
        card.cardNo = c.get("card_no", u.cardNo);
        card.addtime = Store.now();
        u.cards.add(card);
        return Reply.ok("添加成功", null);
    }

    private Store.Card findCard(Store.User u, String id) {
        for (Store.Card card : u.cards) {
            if (card.id.equals(id)) {
                return card;
            }
        }
        throw new ApiError("银行卡不存在");
    }

    private Reply bankCardEdit(Call c) {
        Store.User u = c.requireUser();
        Store.Card card = findCard(u, c.require("id", "银行卡"));
        if (c.has("mobile")) {
            checkMobile(c.get("mobile"));
            card.mobile = c.get("mobile");
        }
        if (c.has("credit_type")) {
            card.creditType = c.get("credit_type");
        }
        if (c.has("name")) {
            card.name = c.get("name");
        }
        return Reply.ok("修改成功", Views.card(card));
    }

    private Reply bankCardDel(Call c) {
        Store.User u = c.requireUser();
        Store.Card card = findCard(u, c.require("id", "银行卡"));
        u.cards.remove(card);
        return Reply.ok("删除成功", null);
    }

    /** head_portrait: the picture as base64; kept as an upload and returned as a path. */
    private Reply uploadHeadPortrait(Call c) {
        Store.User u = c.requireUser();
        String b64 = c.require("head_portrait", "头像");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw new ApiError(Reply.CODE_PARAM, "头像数据不正确");
        }
        u.headPortrait = FileModule.keep(store, "head_" + u.id + ".jpg", "image/jpeg", bytes);
        return Reply.ok("上传成功", Views.session(store, u, c.get("access_token"), "0"));
    }

    /** The mall centre's header: picture, mall level from sales, order counts by state. */
    private Reply getHeadPortrait(Call c) {
        Store.User u = c.requireUser();
        double[] steps = {0, 1000, 5000, 20000, 50000, 100000};
        int level = 1;
        for (int i = 1; i < steps.length; i++) {
            if (u.saleTotal >= steps[i]) {
                level = i + 1;
            }
        }
        level = Math.min(level, 5);
        double next = level < steps.length ? steps[level] : steps[steps.length - 1];
        int paying = 0;
        int shipping = 0;
        int receipting = 0;
        for (Store.MallOrder o : u.mallOrders) {
            if ("1".equals(o.status)) {
                paying++;
            } else if ("2".equals(o.status)) {
                shipping++;
            } else if ("3".equals(o.status)) {
                receipting++;
            }
        }
        Map<String, Object> stats = AccountModule.salesStats(store, u);
        return Reply.ok(obj(
                "total", Reply.money(u.saleTotal),
                "money", Reply.money(u.cunbiUsable),
                "head_portrait_url", u.headPortrait,
                "name", u.name.isEmpty() ? u.mobile : u.name,
                "level", String.valueOf(level),
                "consumption", Reply.money(u.saleTotal),
                "disparity", Reply.money(Math.max(0, next - u.saleTotal)),
                "paying", String.valueOf(Math.min(paying, 9)),
                "shipping", String.valueOf(Math.min(shipping, 9)),
                "receipting", String.valueOf(Math.min(receipting, 9)),
                "first", stats,
                "second", stats));
    }

    /** The face picture sent with step 1 of the verification, as base64. */
    private Reply getHeadImg(Call c) {
        Store.User u = c.requireUser();
        if (u.headImg.isEmpty()) {
            throw new ApiError("请先完成身份信息认证");
        }
        return Reply.ok(obj("head_img", u.headImg));
    }

    /** The store's collection QR code: a picture path relative to the image base. */
    private Reply showQrcode(Call c) {
        Store.User u = c.requireUser();
        String page = c.base() + "wap.php?m=pay&a=index&usid=" + u.id;
        return Reply.ok(obj("url", "standin/qr.png?text=" + FileModule.urlEncode(page)));
    }

    static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }
}
