package com.jalnorel.alicungu.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.jalnorel.alicungu.backend.Reply.obj;

/**
 * The wallet: balances (m=account), withdrawals and their lists, the statement, profit and mall
 * earnings, rankings, donations (offer_love), and the collection order lists (m=orderFtf,
 * order&a=search, gumapay&a=draw).
 *
 * Balances only change through what happens here: a withdrawal or a donation takes money out.
 * Money would come in from paid collections and paid orders, but no channel of the stand-in ever
 * reports a payment, so a new member's balances stay at zero (the seed gives its first member some).
 */
final class AccountModule extends Module {

    AccountModule(Store store) {
        super(store);
        for (JsonElement e : store.arr("members")) {
            String mobile = Store.str(e.getAsJsonObject(), "mobile");
            JsonObject b = store.obj("seed_balances").getAsJsonObject().get(mobile) == null ? null
                    : store.obj("seed_balances").getAsJsonObject(mobile);
            Store.User u = store.usersByMobile.get(mobile);
            if (b != null && u != null) {
                u.splitTotal = u.splitUsable = Store.num(b, "split");
                u.commissionTotal = u.commissionUsable = Store.num(b, "commission");
                u.productTotal = u.productUsable = Store.num(b, "product");
                u.cunbiTotal = u.cunbiUsable = Store.num(b, "cunbi");
            }
        }
        on("account", "income", this::balances);
        on("account", "splitCash", c -> withdraw(c, "split"));
        on("account", "commissionCash", c -> withdraw(c, "commission"));
        on("account", "mallSplitCash", c -> withdraw(c, "store_credit"));
        on("account", "cash", c -> withdraw(c, "common"));
        on("account", "accountList", this::accountList);
        on("account", "cashlist", this::cashList);
        on("account", "cashList", this::cashList);
        on("account", "splitList", this::splitList);
        on("account", "mallSplitList", this::mallSplitList);
        on("account", "mallSplitListDetail", this::mallSplitListDetail);
        on("account", "month_sale_ranking", this::ranking);
        on("account", "offer_love", this::offerLove);
        on("account", "love_list", this::loveList);
        on("orderFtf", "lists", this::ftfLists);
        on("orderFtf", "bg_lists", this::ftfBgLists);
        on("orderFtf", "add", this::ftfAdd);
        on("orderFtf", "info", this::ftfInfo);
        on("order", "search", this::search);
        on("gumapay", "draw", this::draw);
    }

    // ---- balances ----

    /** The wallet screen's data: paytype (one row per channel plus -1 for profit), total, Alipay switch. */
    static Map<String, Object> accountData(Store store, Store.User u) {
        List<Object> payTypes = new ArrayList<>();
        List<Object> cashTypes = Views.cashTypes(store);
        payTypes.add(obj("ptid", "-1", "pt_name", "分润", "pcid", "", "pc_name", "", "money", Reply.money(u.splitUsable),
                "cash_money", Reply.money(u.splitTotal - u.splitUsable), "total_money", Reply.money(u.splitTotal),
                "fee_rate", cashTypes));
        for (JsonElement e : store.arr("pay_channels")) {
            JsonObject ch = e.getAsJsonObject();
            String ptid = Store.str(ch, "ptid");
            double paid = 0;
            double drawn = 0;
            for (Store.PayOrder o : u.payOrders) {
                if ("1".equals(o.status) && ptid.equals(o.ptid)) {
                    double real = Double.parseDouble(o.money) - Double.parseDouble(o.fee);
                    paid += real;
                    if (o.drawn) {
                        drawn += real;
                    }
                }
            }
            for (Store.Cash cash : u.cashes) {
                if ("common".equals(cash.type) && ptid.equals(cash.ptid)) {
                    drawn += Double.parseDouble(cash.money);
                }
            }
            payTypes.add(obj("ptid", ptid, "pt_name", Store.str(ch, "pt_name"), "pcid", ptid, "pc_name", Store.str(ch, "pt_name"),
                    "money", Reply.money(Math.max(0, paid - drawn)), "cash_money", Reply.money(drawn),
                    "total_money", Reply.money(paid), "fee_rate", cashTypes));
        }
        double mall = mallEarned(store, u);
        Map<String, Object> total = obj(
                "ftf_total", Reply.money(u.ftfTotal),
                "split_total", Reply.money(u.splitTotal),
                "split_usable", Reply.money(u.splitUsable),
                "commission_total", Reply.money(u.commissionTotal),
                "commission_usable", Reply.money(u.commissionUsable),
                "product_total", Reply.money(u.productTotal + mall),
                "product_usable", Reply.money(u.productUsable + mall),
                "cunbi_total", Reply.money(u.cunbiTotal),
                "cunbi_usable", Reply.money(u.cunbiUsable),
                "agency_rate", Store.str(store.seed, "agency_rate", "0.08"),
                "love_total", Reply.money(u.loveTotal));
        return obj("paytype", payTypes, "total", total,
                "ali_withdraw_switch", Store.str(store.seed, "ali_withdraw_switch", "0"),
                "ali_account_num", u.aliAccount.isEmpty() ? "0" : u.aliAccount);
    }

    private Reply balances(Call c) {
        Store.User u = c.requireUser();
        return Reply.ok(accountData(store, u));
    }

    /** The channel balance still to withdraw (paid collections, less fees and what was drawn). */
    private double channelBalance(Store.User u, String ptid) {
        for (Object row : (List<?>) accountData(store, u).get("paytype")) {
            Map<?, ?> m = (Map<?, ?>) row;
            if (ptid.equals(m.get("ptid"))) {
                return Double.parseDouble(String.valueOf(m.get("money")));
            }
        }
        throw new ApiError("通道不存在");
    }

    private JsonObject cashType(String ctid) {
        for (JsonElement e : store.arr("cash_types")) {
            if (ctid.equals(Store.str(e.getAsJsonObject(), "ctid"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("到账类型不存在");
    }

    /** The rate a withdrawal is charged: its arrival type's; none on store credit, whose screens show rate 0. */
    private static String rate(String way, JsonObject type) {
        return "store_credit".equals(way) ? "0.0000" : Store.str(type, "fee_rate");
    }

    /** A withdrawal from one of the balances: checked, fee taken, balance reduced, statement line added. */
    private Reply withdraw(Call c, String way) {
        Store.User u = c.requireUser();
        checkPayPassword(u, c.get("paypassword"));
        double money = c.getMoney("money", "结算金额");
        double min = Store.num(store.seed, "withdraw_min");
        if (money < min) {
            throw new ApiError("结算金额必须大于" + (int) min + "元");
        }
        if (!"1".equals(u.status)) {
            throw new ApiError("请先完善资料并通过审核");
        }
        String ctid = c.get("ctid", Store.str(store.arr("cash_types").get(0).getAsJsonObject(), "ctid"));
        JsonObject type = cashType(ctid);
        String ptid = c.get("ptid");
        double available;
        switch (way) {
            case "split":
                available = u.splitUsable;
                break;
            case "commission":
                available = u.commissionUsable;
                break;
            case "store_credit":
                available = u.productUsable + mallEarned(store, u);
                break;
            default:
                available = "-1".equals(ptid) ? u.splitUsable : channelBalance(u, ptid);
        }
        if (money > available + 1e-9) {
            throw new ApiError("结算金额超过可结算金额");
        }
        // With the Alipay switch on, the app names the bound Alipay account as the payee; 我的佣金's withdrawal
        // (ShopPublicFund, ptid 0) passes no switch and names the bank card.
        String to;
        if ("1".equals(Store.str(store.seed, "ali_withdraw_switch", "0")) && !"0".equals(ptid)) {
            if (u.aliAccount.isEmpty()) {
                throw new ApiError("请先绑定支付宝账号");
            }
            to = "支付宝 " + u.aliAccount;
        } else if (u.bankNo.isEmpty()) {
            throw new ApiError("请先完善结算银行卡信息");
        } else {
            to = u.bank + " " + u.bankNo;
        }
        double fee = money * Double.parseDouble(rate(way, type)) + Double.parseDouble(Store.str(type, "fee_static"));
        int rank = Integer.parseInt(Views.levelRank(store, u.lfid));
        double agency = rank == 4 || rank == 5 ? money * Double.parseDouble(Store.str(store.seed, "agency_rate", "0")) : 0;
        double real = money - fee - agency;
        if (real <= 0) {
            throw new ApiError("结算金额不足以支付手续费");
        }
        double balanceAfter;
        switch (way) {
            case "split":
                balanceAfter = u.splitUsable -= money;
                break;
            case "commission":
                balanceAfter = u.commissionUsable -= money;
                break;
            case "store_credit":
                balanceAfter = (u.productUsable -= money) + mallEarned(store, u);
                break;
            default:
                if ("-1".equals(ptid)) {
                    balanceAfter = u.splitUsable -= money;
                } else {
                    balanceAfter = available - money;
                }
        }
        Store.Cash cash = new Store.Cash();
        cash.id = store.nextId();
        cash.type = way;
        cash.ptid = ptid;
        cash.ctid = ctid;
        cash.money = Reply.money(money);
        cash.fee = Reply.money(fee + agency);
        cash.realMoney = Reply.money(real);
        cash.to = to;
        cash.addtime = Store.now();
        u.cashes.add(0, cash);
        Store.Bill bill = new Store.Bill();
        bill.id = cash.id;
        bill.type = "2";
        bill.title = "结算至 " + to;
        bill.money = cash.money;
        bill.balance = Reply.money(balanceAfter);
        bill.addtime = cash.addtime;
        u.bills.add(0, bill);
        store.addMessage(u, "结算申请已提交", "结算 ￥" + cash.money + "，实际到账 ￥" + cash.realMoney + "，处理中。");
        return Reply.ok("提现申请已提交", obj("id", cash.id, "real_money", cash.realMoney));
    }

    /** The security password the withdrawal screen asks for (paypassword, as it was set). */
    private static void checkPayPassword(Store.User u, String given) {
        if (u.payPassword == null) {
            throw new ApiError("请先设置安全密码");
        }
        if (given.isEmpty()) {
            throw new ApiError(Reply.CODE_PARAM, "请输入安全密码");
        }
        if (!given.equals(u.payPassword)) {
            throw new ApiError("安全密码错误");
        }
    }

    private static String sn(Store.Cash cash) {
        return "C" + cash.addtime + cash.id;
    }

    // ---- lists ----

    /** The statement (BillItem): type 1 collections, type 2 settlements. */
    private Reply accountList(Call c) {
        Store.User u = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (Store.Cash cash : u.cashes) {
            JsonObject type = cashType(cash.ctid);
            list.add(obj("id", cash.id, "order_sn", sn(cash), "sn", sn(cash), "addtime", cash.addtime, "type", "2",
                    "money", cash.money, "remark", "结算至 " + cash.to, "total", balanceAfter(u, cash),
                    "cash_fee", rate(cash.type, type), "fee", cash.fee, "real_money", cash.realMoney,
                    "status", cash.status));
        }
        for (Store.PayOrder o : u.payOrders) {
            if ("1".equals(o.status) && "ftf".equals(o.kind)) {
                list.add(obj("id", o.sn, "order_sn", o.sn, "sn", o.sn, "addtime", o.addtime, "type", "1",
                        "money", o.money, "remark", o.channel, "total", o.money, "cash_fee", "0", "fee", o.fee,
                        "real_money", o.money, "status", o.status));
            }
        }
        list.sort((a, b) -> String.valueOf(((Map<?, ?>) b).get("addtime")).compareTo(String.valueOf(((Map<?, ?>) a).get("addtime"))));
        return Reply.ok(obj("list", Reply.page(list, c.getInt("p", 1), 10)));
    }

    private String balanceAfter(Store.User u, Store.Cash cash) {
        for (Store.Bill b : u.bills) {
            if (b.id.equals(cash.id)) {
                return b.balance;
            }
        }
        return "0.00";
    }

    /** Seconds of a "yyyy-MM-dd" (or epoch) bound; start of day, or end of day when end is set. */
    static long bound(String text, boolean end) {
        if (text == null || text.trim().isEmpty()) {
            return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        }
        String t = text.trim();
        if (t.matches("\\d{9,}")) {
            return Long.parseLong(t);
        }
        for (String f : new String[]{"yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd", "yyyy年MM月dd日", "yyyy-M-d"}) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f, Locale.ROOT);
                df.setLenient(false);
                long s = df.parse(t).getTime() / 1000;
                return end ? s + 86399 : s;
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        throw new ApiError(Reply.CODE_PARAM, "日期格式不正确");
    }

    private static boolean within(String addtime, long from, long to) {
        long t = Long.parseLong(addtime);
        return t >= from && t <= to;
    }

    /** Settlements (SettlementItem), type 1 channel withdrawals, type 2 the other balances. */
    private Reply cashList(Call c) {
        Store.User u = c.requireUser();
        String type = c.get("type");
        long from = bound(c.get("starttime"), false);
        long to = bound(c.get("endtime"), true);
        List<Object> list = new ArrayList<>();
        double total = 0;
        for (Store.Cash cash : u.cashes) {
            boolean channel = "common".equals(cash.type) && !"-1".equals(cash.ptid);
            if ("1".equals(type) && !channel || "2".equals(type) && channel) {
                continue;
            }
            if (!within(cash.addtime, from, to)) {
                continue;
            }
            JsonObject ct = cashType(cash.ctid);
            total += Double.parseDouble(cash.money);
            list.add(obj("id", cash.id, "sn", sn(cash), "addtime", cash.addtime, "ct_name", Store.str(ct, "ct_name"),
                    "fee_rate", rate(cash.type, ct), "fee_static", Store.str(ct, "fee_static"), "money", cash.money,
                    "real_money", cash.realMoney, "status", cash.status, "total", cash.money));
        }
        return Reply.ok(obj("total_money", Reply.money(total), "list", Reply.page(list, c.getInt("p", 1), 10)));
    }

    /** Profit lines (type 3 split profit, 6 recommendation rewards), found by member mobile with search. */
    private Reply splitList(Call c) {
        Store.User u = c.requireUser();
        String search = c.get("search");
        List<Object> list = new ArrayList<>();
        for (Store.PayOrder o : allPaidBelow(u)) {
            Store.User from = ownerOf(o);
            if (!search.isEmpty() && !from.mobile.contains(search)) {
                continue;
            }
            boolean upgrade = "upgrade".equals(o.kind);
            if ("6".equals(c.get("type")) != upgrade) {
                continue;
            }
            list.add(obj("addtime", o.addtime, "lf_name", Views.levelName(store, from.lfid), "money", Reply.money(profit(u, o)),
                    "upgrade_memo", upgrade ? o.note : "", "upgrade_money", upgrade ? o.money : "0.00",
                    "us_mobile", from.mobile, "us_name", from.name, "weixin_num", from.weixinNum));
        }
        return Reply.ok(obj("list", Reply.page(list, c.getInt("p", 1), 10)));
    }

    /**
     * What u earns from a paid order of a directly recommended member: on an upgrade, the seed's upgrade_reward_rate
     * of its price; otherwise the part of the member's fee above what u's own level pays on that channel.
     */
    private double profit(Store.User u, Store.PayOrder o) {
        double money = Double.parseDouble(o.money);
        if ("upgrade".equals(o.kind)) {
            return money * Double.parseDouble(Store.str(store.seed, "upgrade_reward_rate", "0"));
        }
        String[] own = Views.rate(store, u.lfid, o.ptid);
        return Math.max(0, Double.parseDouble(o.fee) - money * Double.parseDouble(own[0]) - Double.parseDouble(own[1]));
    }

    private List<Store.PayOrder> allPaidBelow(Store.User u) {
        List<Store.PayOrder> out = new ArrayList<>();
        for (Store.User x : store.usersById.values()) {
            if (u.id.equals(x.inviteId)) {
                for (Store.PayOrder o : x.payOrders) {
                    if ("1".equals(o.status)) {
                        out.add(o);
                    }
                }
            }
        }
        return out;
    }

    private Store.User ownerOf(Store.PayOrder o) {
        for (Store.User x : store.usersById.values()) {
            if (x.payOrders.contains(o)) {
                return x;
            }
        }
        throw new IllegalStateException("order without owner");
    }

    /** Mall earnings: totals and one row per directly recommended member with what they brought in. */
    private Reply mallSplitList(Call c) {
        Store.User u = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (Store.User x : store.usersById.values()) {
            if (u.id.equals(x.inviteId)) {
                list.add(obj("from_usid", x.id, "name", x.name.isEmpty() ? UserModule.mask(x.mobile) : x.name, "head_portrait", x.headPortrait, "lf_name", Views.levelName(store, x.lfid),
                        "money", Reply.money(branchMoney(store, x)), "weixin_num", x.weixinNum.isEmpty() ? UserModule.mask(x.mobile) : x.weixinNum,
                        "addtime", x.addtime));
            }
        }
        String feeStatic = Store.str(store.arr("cash_types").get(0).getAsJsonObject(), "fee_static");
        double mall = mallEarned(store, u);
        return Reply.ok(obj("product_total", Reply.money(u.productTotal + mall), "product_usable", Reply.money(u.productUsable + mall),
                "agency_rate", Store.str(store.seed, "agency_rate", "0"), "fee_static", feeStatic,
                "list", Reply.page(list, c.getInt("p", 1), 10)));
    }

    /** What a branch (a directly recommended member) brought in: cunbi_ratio of its received (status 4) mall orders. */
    private static double branchMoney(Store store, Store.User x) {
        double earned = 0;
        for (Store.MallOrder o : x.mallOrders) {
            if ("4".equals(o.status)) {
                earned += Double.parseDouble(o.totalPrice) * Double.parseDouble(Store.str(store.obj("mall"), "cunbi_ratio", "0"));
            }
        }
        return earned;
    }

    /** The mall earnings of all u's branches; the store-credit (我的佣金) balances are the seed's plus these. */
    static double mallEarned(Store store, Store.User u) {
        double sum = 0;
        for (Store.User x : store.usersById.values()) {
            if (u.id.equals(x.inviteId)) {
                sum += branchMoney(store, x);
            }
        }
        return sum;
    }

    private Reply mallSplitListDetail(Call c) {
        Store.User u = c.requireUser();
        Store.User from = store.usersById.get(c.require("from_usid", "会员"));
        if (from == null || !u.id.equals(from.inviteId)) {
            throw new ApiError("会员不存在");
        }
        List<Object> list = new ArrayList<>();
        double ratio = Double.parseDouble(Store.str(store.obj("mall"), "cunbi_ratio", "0"));
        for (Store.MallOrder o : from.mallOrders) {
            if ("4".equals(o.status)) {
                list.add(obj("addtime", o.addtime, "money", Reply.money(Double.parseDouble(o.totalPrice) * ratio), "sn", o.sn));
            }
        }
        return Reply.ok(obj("list", list));
    }

    /** This month's mall sales of the members of one level group (type 1 村长, 2 主管, 3 经理). */
    private Reply ranking(Call c) {
        Store.User u = c.requireUser();
        String type = c.get("type", "1");
        int rank = "3".equals(type) ? 7 : ("2".equals(type) ? 6 : 3);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long monthStart = cal.getTimeInMillis() / 1000;
        List<Object[]> rows = new ArrayList<>();
        for (Store.User x : store.usersById.values()) {
            if (Integer.parseInt(Views.levelRank(store, x.lfid)) != rank) {
                continue;
            }
            double sum = 0;
            for (Store.MallOrder o : x.mallOrders) {
                if (("2".equals(o.status) || "3".equals(o.status) || "4".equals(o.status)) && Long.parseLong(o.addtime) >= monthStart) {
                    sum += Double.parseDouble(o.totalMoney);
                }
            }
            rows.add(new Object[]{x, sum});
        }
        rows.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        List<Object> list = new ArrayList<>();
        Map<String, Object> self = obj("us_name", "", "rank", "0", "order_total_month_price", "0.00");
        for (int i = 0; i < rows.size(); i++) {
            Store.User x = (Store.User) rows.get(i)[0];
            String name = x.name.isEmpty() ? UserModule.mask(x.mobile) : x.name;
            Map<String, Object> row = obj("us_name", name, "rank", String.valueOf(i + 1),
                    "order_total_month_price", Reply.money((Double) rows.get(i)[1]));
            list.add(row);
            if (x == u) {
                self = row;
            }
        }
        return Reply.ok(obj("list", list, "self", self));
    }

    /** A donation from profit (type 1) or commission (type 2). */
    private Reply offerLove(Call c) {
        Store.User u = c.requireUser();
        double money = c.getMoney("money", "金额");
        String type = c.require("type", "来源");
        if ("1".equals(type)) {
            if (money > u.splitUsable + 1e-9) {
                throw new ApiError("分润余额不足");
            }
            u.splitUsable -= money;
        } else if ("2".equals(type)) {
            if (money > u.commissionUsable + 1e-9) {
                throw new ApiError("佣金余额不足");
            }
            u.commissionUsable -= money;
        } else {
            throw new ApiError(Reply.CODE_PARAM, "来源不正确");
        }
        u.loveTotal += money;
        u.loves.add(obj("money", Reply.money(money), "type", type, "addtime", Store.now()));
        store.addMessage(u, "感谢您的爱心", "您贡献了爱心 ￥" + Reply.money(money) + "。");
        return Reply.ok("感谢您的爱心", obj("love_total", Reply.money(u.loveTotal)));
    }

    /** The donors by amount, with the platform's total (plat) and the member's own (self). */
    private Reply loveList(Call c) {
        Store.User u = c.requireUser();
        double plat = 0;
        List<Store.User> givers = new ArrayList<>();
        for (Store.User x : store.usersById.values()) {
            if (x.loveTotal > 0) {
                givers.add(x);
                plat += x.loveTotal;
            }
        }
        givers.sort((a, b) -> Double.compare(b.loveTotal, a.loveTotal));
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < givers.size(); i++) {
            Store.User x = givers.get(i);
            list.add(obj("rank", String.valueOf(i + 1), "name", x.name.isEmpty() ? UserModule.mask(x.mobile) : x.name,
                    "mobile", UserModule.mask(x.mobile), "love_total", Reply.money(x.loveTotal), "head_portrait", x.headPortrait));
        }
        return Reply.ok(obj("plat", Reply.money(plat), "self", Reply.money(u.loveTotal),
                "list", Reply.page(list, c.getInt("p", 1), 20)));
    }

    // ---- collection orders ----

    private Map<String, Object> ftfRow(Store.PayOrder o) {
        Map<String, Object> m = PayModule.orderView(store, o);
        m.put("total", o.money);
        return m;
    }

    /** The member's collection orders in a date range, with their paid total. */
    private Reply ftfLists(Call c) {
        Store.User u = c.requireUser();
        long from = bound(c.get("starttime"), false);
        long to = bound(c.get("endtime"), true);
        List<Object> list = new ArrayList<>();
        double total = 0;
        for (Store.PayOrder o : u.payOrders) {
            if (!"ftf".equals(o.kind) && !"wallet".equals(o.kind) || !within(o.addtime, from, to)) {
                continue;
            }
            if ("1".equals(o.status)) {
                total += Double.parseDouble(o.money);
            }
            list.add(ftfRow(o));
        }
        return Reply.ok(obj("total_money", Reply.money(total), "list", Reply.page(list, c.getInt("p", 1), 10)));
    }

    /** Store (fixed-code) orders: type 1 all, type 2 the paid ones not yet drawn (paged when p is sent). */
    private Reply ftfBgLists(Call c) {
        Store.User u = c.requireUser();
        boolean drawable = "2".equals(c.get("type"));
        long from = bound(c.get("starttime"), false);
        long to = bound(c.get("endtime"), true);
        List<Object> list = new ArrayList<>();
        double total = 0;
        for (Store.PayOrder o : u.payOrders) {
            if (!"ftf".equals(o.kind) || !within(o.addtime, from, to)) {
                continue;
            }
            if (drawable && (!"1".equals(o.status) || o.drawn)) {
                continue;
            }
            if ("1".equals(o.status)) {
                total += Double.parseDouble(o.money);
            }
            list.add(ftfRow(o));
        }
        return Reply.ok(obj("total_money", Reply.money(total),
                "list", drawable && !c.has("p") ? list : Reply.page(list, c.getInt("p", 1), 10)));
    }

    /** A face-to-face order for a payer: registers the payer if new, then an unpaid order. */
    private Reply ftfAdd(Call c) {
        Store.User u = c.requireUser();
        double money = c.getMoney("money", "金额");
        Store.PayOrder o = PayModule.newOrder(store, u, "ftf", c.get("ptid"), Reply.money(money));
        if (c.has("mobile")) {
            UserModule.checkMobile(c.get("mobile"));
            o.payerMobile = c.get("mobile");
        }
        return Reply.ok(obj("sn", o.sn, "money", o.money, "status", o.status,
                "url", c.base() + "wap.php?m=pay&a=order&sn=" + o.sn));
    }

    private Reply ftfInfo(Call c) {
        Store.User u = c.requireUser();
        return Reply.ok(ftfRow(PayModule.ownOrder(store, u, c.require("sn", "订单号"))));
    }

    private Reply search(Call c) {
        Store.User u = c.requireUser();
        String sn = c.get("sn");
        List<Object> list = new ArrayList<>();
        for (Store.PayOrder o : u.payOrders) {
            if (sn.isEmpty() || o.sn.contains(sn)) {
                list.add(ftfRow(o));
            }
        }
        return Reply.ok(obj("list", Reply.page(list, c.getInt("p", 1), 10)));
    }

    /** Draws the chosen paid store orders (sn, comma-separated) to the settlement card. */
    private Reply draw(Call c) {
        Store.User u = c.requireUser();
        String sns = c.require("sn", "订单");
        double total = 0;
        List<Store.PayOrder> chosen = new ArrayList<>();
        for (String sn : sns.split(",")) {
            Store.PayOrder o = PayModule.ownOrder(store, u, sn.trim());
            if (!"1".equals(o.status)) {
                throw new ApiError("订单 " + o.sn + " 未支付，不能提现");
            }
            if (o.drawn) {
                throw new ApiError("订单 " + o.sn + " 已提现");
            }
            chosen.add(o);
            total += Double.parseDouble(o.money);
        }
        if (c.has("total_money") && Math.abs(Double.parseDouble(c.get("total_money")) - total) > 0.005) {
            throw new ApiError("提现金额与订单金额不符");
        }
        for (Store.PayOrder o : chosen) {
            o.drawn = true;
        }
        return Reply.ok("提现成功", obj("total_money", Reply.money(total), "list", new ArrayList<>()));
    }

    /** Mall figures for the centre's pager (first and second page). */
    static Map<String, Object> salesStats(Store store, Store.User u) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long today = cal.getTimeInMillis() / 1000;
        cal.set(Calendar.DAY_OF_MONTH, 1);
        long month = cal.getTimeInMillis() / 1000;
        double todaySum = 0;
        double monthSum = 0;
        int count = 0;
        for (Store.MallOrder o : u.mallOrders) {
            if ("2".equals(o.status) || "3".equals(o.status) || "4".equals(o.status)) {
                long t = Long.parseLong(o.addtime);
                double m = Double.parseDouble(o.totalMoney);
                count++;
                if (t >= today) {
                    todaySum += m;
                }
                if (t >= month) {
                    monthSum += m;
                }
            }
        }
        int vip = 0;
        for (Store.User x : store.usersById.values()) {
            if (u.id.equals(x.inviteId)) {
                vip++;
            }
        }
        return obj("order_today_account", Reply.money(todaySum), "order_month_account", Reply.money(monthSum),
                "order_total_month_price", Reply.money(monthSum), "order_count", String.valueOf(count),
                "product_total", Reply.money(u.productTotal + mallEarned(store, u)), "cunbi_usable", Reply.money(u.cunbiUsable),
                "vip_num", String.valueOf(vip));
    }
}
