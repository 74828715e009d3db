package com.jalnorel.alicungu.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.jalnorel.alicungu.backend.Reply.obj;

/**
 * Levels and fees (m=levelFee, user&a=upgrade), the pay channels offered (m=paySetting), the app
 * version (m=version) and settings texts (setting&a=getContent), all from the seed.
 */
final class LevelModule extends Module {

    LevelModule(Store store) {
        super(store);
        on("levelFee", "lists", this::lists);
        on("levelFee", "rate", this::rate);
        on("levelFee", "getUpInfo", this::upInfo);
        on("levelFee", "getFeeInfo", this::feeInfo);
        on("user", "upgrade", this::upgrade);
        on("paySetting", "type_choice", this::typeChoice);
        on("paySetting", "pay_list", this::payList);
        on("paySetting", "cash", this::cash);
        on("paySetting", "pay", this::payPassword);
        on("version", "upgrade", this::version);
        on("setting", "getContent", this::content);
    }

    private Map<String, Object> levelRow(JsonObject l, Store.User u) {
        String rank = Store.str(l, "level");
        String mine = u == null ? "0" : Views.levelRank(store, u.lfid);
        return obj(
                "id", Store.str(l, "id"),
                "lfid", Store.str(l, "id"),
                "name", Store.str(l, "name"),
                "level", rank,
                "fee_upgrade", Store.str(l, "fee_upgrade"),
                "status", Store.str(l, "status"),
                "is_update", "1".equals(Store.str(l, "status")) && Integer.parseInt(rank) > Integer.parseInt(mine) ? "1" : "0");
    }

    /** The levels one can pay to reach. */
    private Reply lists(Call c) {
        Store.User u = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("levels")) {
            JsonObject l = e.getAsJsonObject();
            if ("1".equals(Store.str(l, "status"))) {
                list.add(levelRow(l, u));
            }
        }
        return Reply.ok(obj("list", list));
    }

    /** The fees of one level (lfid) on each channel, with the withdrawal type. */
    private Reply rate(Call c) {
        Store.User u = c.requireUser();
        String lfid = c.get("lfid", u.lfid);
        if (store.level(lfid) == null) {
            throw new ApiError("级别不存在");
        }
        List<Object> list = new ArrayList<>();
        Map<?, ?> cash = (Map<?, ?>) Views.cashTypes(store).get(0);
        for (JsonElement e : store.arr("pay_channels")) {
            Map<String, Object> row = Views.channelInfo(store, e.getAsJsonObject(), lfid);
            row.put("lfid", lfid);
            row.put("ctid", cash.get("ctid"));
            row.put("ct_name", cash.get("ct_name"));
            list.add(row);
        }
        return Reply.ok(obj("list", list));
    }

    private Reply upInfo(Call c) {
        Store.User u = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("levels")) {
            list.add(levelRow(e.getAsJsonObject(), u));
        }
        return Reply.ok(obj("list", list, "level", Views.level(store, u.lfid)));
    }

    /** Every level with its fees on each channel (pt_info). */
    private Reply feeInfo(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("levels")) {
            JsonObject l = e.getAsJsonObject();
            String lfid = Store.str(l, "id");
            List<Object> pt = new ArrayList<>();
            for (JsonElement ch : store.arr("pay_channels")) {
                pt.add(Views.channelInfo(store, ch.getAsJsonObject(), lfid));
            }
            list.add(obj("lfid", lfid, "name", Store.str(l, "name"), "level", Store.str(l, "level"), "pt_info", pt));
        }
        return Reply.ok(obj("list", list));
    }

    /** An upgrade order for lfid; it is paid through a channel, so it starts (and stays) unpaid. */
    private Reply upgrade(Call c) {
        Store.User u = c.requireUser();
        String lfid = c.require("lfid", "级别");
        JsonObject target = store.level(lfid);
        if (target == null) {
            throw new ApiError("级别不存在");
        }
        if (!"1".equals(Store.str(target, "status"))) {
            throw new ApiError("该级别不支持在线升级");
        }
        if (Integer.parseInt(Store.str(target, "level")) <= Integer.parseInt(Views.levelRank(store, u.lfid))) {
            throw new ApiError("无法升级到该级别");
        }
        if (!"1".equals(u.status)) {
            throw new ApiError("请先完善资料并通过审核");
        }
        Store.PayOrder o = PayModule.newOrder(store, u, "upgrade", "", Store.str(target, "fee_upgrade"));
        o.lfid = lfid;
        o.note = "升级" + Store.str(target, "name");
        return Reply.ok(obj("sn", o.sn, "money", o.money));
    }

    /** The pay kinds a merchant can collect with, one row each (note, sort 6..1). */
    private Reply typeChoice(Call c) {
        c.requireUser();
        List<Object> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        int sort = 6;
        for (JsonElement e : store.arr("pay_channels")) {
            JsonObject ch = e.getAsJsonObject();
            String mark = Store.str(ch, "mark");
            if (seen.contains(mark)) {
                continue;
            }
            seen.add(mark);
            list.add(obj("id", Store.str(ch, "ptid"), "name", Store.str(ch, "pt_name"), "note", mark,
                    "sort", String.valueOf(sort--), "status", "1", "icon", Store.str(ch, "logo")));
        }
        return Reply.ok(obj("list", list));
    }

    /** The channels of one pay kind (note), with this member's fee and the action that starts a payment. */
    private Reply payList(Call c) {
        Store.User u = c.requireUser();
        String note = c.require("note", "支付方式");
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("pay_channels")) {
            JsonObject ch = e.getAsJsonObject();
            if (note.equals(Store.str(ch, "mark"))) {
                Map<String, Object> row = Views.channelInfo(store, ch, u.lfid);
                row.put("url", Store.str(ch, "url"));
                list.add(row);
            }
        }
        if (list.isEmpty()) {
            throw new ApiError("暂无可用通道");
        }
        return Reply.ok(obj("list", list));
    }

    private Reply cash(Call c) {
        return Reply.ok(obj("list", Views.cashTypes(store)));
    }

    /** The older pay-password setting: same rules as convenientPay&a=settingpaypassword. */
    private Reply payPassword(Call c) {
        return PayModule.setPayPassword(store, c);
    }

    /** is_update: 0 up to date, 1 a newer version, 2 a version below the minimum (must update). */
    private Reply version(Call c) {
        JsonObject v = store.obj("version");
        int mine;
        try {
            mine = Integer.parseInt(c.get("version_code", "0"));
        } catch (NumberFormatException e) {
            throw new ApiError(Reply.CODE_PARAM, "版本号不正确");
        }
        int latest = (int) Store.num(v, "version_code");
        int min = (int) Store.num(v, "min_version_code");
        String isUpdate = mine >= latest ? "0" : (mine < min ? "2" : "1");
        String down = Store.str(v, "down_url");
        if (!down.startsWith("http")) {
            down = c.base() + down;
        }
        return Reply.ok(obj("is_update", isUpdate, "version_code", String.valueOf(latest),
                "version_desc", Store.str(v, "version_desc"), "down_url", down));
    }

    private Reply content(Call c) {
        JsonObject s = store.obj("setting_content");
        Map<String, Object> m = Store.plainObj(s);
        m.put("content", Store.str(s, c.get("type", "copyright"), Store.str(s, "copyright")));
        return Reply.ok(m);
    }
}
