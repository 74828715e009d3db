package com.jalnorel.alicungu.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.jalnorel.alicungu.backend.Reply.obj;

/**
 * m=msg: messages, notices, banners, articles, hotlines, branches and share pages; and the wap.php
 * pages that go with them (the notice of wap.php?m=msg&a=pushMsg is JSON, as the app reads it).
 */
final class MsgModule extends Module {

    MsgModule(Store store) {
        super(store);
        on("msg", "pushList", this::pushList);
        on("msg", "pullJpushMsg", this::pullMessage);
        on("msg", "opinionAdd", this::opinionAdd);
        on("msg", "adList", this::adList);
        on("msg", "moreList", this::moreList);
        on("msg", "moreShow", this::moreShow);
        on("msg", "adddownloadnum", this::addDownload);
        on("msg", "hotlinelist", this::hotlines);
        on("msg", "important_announce", this::importantAnnounce);
        on("msg", "xin_wx_url", this::wxShare);
        on("msg", "accessPosmall", this::accessPosmall);
        on("msg", "posmall", this::posmall);
        on("msg", "areabranch_list", this::areaBranches);
        on("msg", "show_code", this::showCode);
        onWap("msg", "pushMsg", this::notice);
        onWap("msg", "adList", this::adList);
        onWap("msg", "banner", this::bannerPage);
        onWap("msg", "wxArticle", this::wxArticle);
        onWap("msg", "myCode", this::myCodePage);
        onWap("msg", "posmall", this::posmallPage);
        onWap("message", "add", this::feedbackPage);
        onWap("reg", "index", this::registerPage);
    }

    private static Map<String, Object> message(Store.Message m) {
        return obj("id", m.id, "title", m.title, "content", m.content, "type", m.type, "addtime", m.addtime);
    }

    private Reply pushList(Call c) {
        Store.User u = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (Store.Message m : u.messages) {
            list.add(message(m));
        }
        return Reply.ok(obj("list", Reply.page(list, c.getInt("p", 1), 20)));
    }

    private Reply pullMessage(Call c) {
        Store.User u = c.requireUser();
        String id = c.require("id", "消息");
        for (Store.Message m : u.messages) {
            if (m.id.equals(id)) {
                return Reply.ok(message(m));
            }
        }
        throw new ApiError("消息不存在");
    }

    private Reply opinionAdd(Call c) {
        Store.User u = c.requireUser();
        String content = c.require("content", "反馈内容");
        if (content.length() > 500) {
            throw new ApiError(Reply.CODE_PARAM, "反馈内容不能超过500字");
        }
        store.opinions.add(obj("usid", u.id, "content", content, "addtime", Store.now()));
        store.addMessage(u, "反馈已收到", "感谢您的反馈，我们会尽快处理。");
        if ("page".equals(c.get("from"))) {
            return Reply.html("反馈已提交", "<p>感谢您的反馈。</p>");
        }
        return Reply.ok("提交成功", null);
    }

    /** Banners: list of {id, title, desc, image, url}. */
    private Reply adList(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("banners")) {
            JsonObject b = e.getAsJsonObject();
            list.add(obj("id", Store.str(b, "id"), "title", Store.str(b, "title"), "desc", Store.str(b, "desc"),
                    "image", Store.str(b, "image"), "img", Store.str(b, "image"),
                    "url", c.base() + "wap.php?m=msg&a=banner&id=" + Store.str(b, "id")));
        }
        return Reply.ok(obj("list", list));
    }

    private Reply bannerPage(Call c) {
        for (JsonElement e : store.arr("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (Store.str(b, "id").equals(c.get("id"))) {
                return Reply.html(Store.str(b, "title"), "<p><img src=\"/" + Store.str(b, "image") + "\" width=\"100%\"></p><p>"
                        + Reply.escape(Store.str(b, "content")) + "</p>");
            }
        }
        return Reply.html("页面不存在", "<p>没有这个页面。</p>");
    }

    /** The notice shown at login and in the mall (JSON, read as the app's notice info). */
    private Reply notice(Call c) {
        JsonObject n = store.obj("notice");
        return Reply.ok(obj("status", Store.str(n, "status", "0"), "title", Store.str(n, "title"),
                "content", Store.str(n, "content"), "announce", Store.str(n, "announce"),
                "mall_announce", Store.str(store.obj("mall"), "mall_announce"), "randomstr", c.get("randomstr")));
    }

    /** Articles of one type (story, manual, nutrition, project, download, show), psize a page. */
    private Reply moreList(Call c) {
        String type = c.require("type", "栏目");
        int size = Math.max(1, c.getInt("psize", 10));
        List<Object> list = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("dd", Locale.ROOT);
        SimpleDateFormat month = new SimpleDateFormat("MM", Locale.ROOT);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ROOT);
        Date now = new Date();
        for (JsonElement e : store.arr("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (!type.equals(Store.str(a, "type"))) {
                continue;
            }
            String id = Store.str(a, "id");
            List<Object> imgs = new ArrayList<>();
            if (a.get("pro_imgs") != null) {
                for (JsonElement img : a.getAsJsonArray("pro_imgs")) {
                    imgs.add(obj("img", img.getAsString()));
                }
            }
            list.add(obj("id", id, "name", Store.str(a, "title"), "title", Store.str(a, "title"),
                    "icon", Store.str(a, "icon", Store.str(a, "img")), "img", Store.str(a, "img", Store.str(a, "icon")),
                    "url", "", "content", Store.str(a, "content"), "pro_imgs", imgs,
                    "downloadnum", String.valueOf(store.downloads.getOrDefault(id, 0)),
                    "m_time", day.format(now), "f_time", month.format(now), "b_time", time.format(now)));
        }
        return Reply.ok(obj("list", Reply.page(list, c.getInt("p", 1), size)));
    }

    private Reply moreShow(Call c) {
        for (JsonElement e : store.arr("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.str(a, "id").equals(c.get("nid"))) {
                String img = Store.str(a, "icon", Store.str(a, "img"));
                return Reply.html(Store.str(a, "title"), "<p><img src=\"/" + img + "\" width=\"100%\"></p><p>"
                        + Reply.escape(Store.str(a, "content")) + "</p>");
            }
        }
        return Reply.html("文章不存在", "<p>没有这篇文章。</p>");
    }

    private Reply addDownload(Call c) {
        String id = c.require("id", "素材");
        boolean known = false;
        for (JsonElement e : store.arr("articles")) {
            known |= Store.str(e.getAsJsonObject(), "id").equals(id);
        }
        if (!known) {
            throw new ApiError("素材不存在");
        }
        int n = store.downloads.getOrDefault(id, 0) + 1;
        store.downloads.put(id, n);
        return Reply.ok(obj("downloadnum", String.valueOf(n)));
    }

    private Reply hotlines(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("hotlines")) {
            JsonObject h = e.getAsJsonObject();
            list.add(obj("id", Store.str(h, "id"), "name", Store.str(h, "name"), "value", Store.str(h, "phone"),
                    "icon", "", "url", "tel:" + Store.str(h, "phone"), "worktime", Store.str(h, "worktime")));
        }
        JsonObject n = store.obj("service_numbers");
        return Reply.ok(obj("product_number", Store.str(n, "product"), "kefu_number", Store.str(n, "kefu"),
                "phone_number", Store.str(n, "phone"), "list", list));
    }

    private Reply importantAnnounce(Call c) {
        JsonObject a = store.obj("important_announce");
        return Reply.ok(obj("str", Store.str(a, "str"), "num", Store.str(a, "num", "0")));
    }

    private Map<String, Object> share(Call c, String url) {
        JsonObject s = store.obj("share");
        String invite = c.user == null ? c.base() + "wap.php/reg/index"
                : c.base() + "wap.php/reg/index/invite_mobile/" + c.user.mobile;
        return obj("url", url, "share_url", invite, "share_title", Store.str(s, "share_title"),
                "share_content", Store.str(s, "share_content"));
    }

    private Reply wxShare(Call c) {
        c.requireUser();
        return Reply.ok(share(c, c.base() + Store.str(store.obj("share"), "wx_url")));
    }

    private Reply wxArticle(Call c) {
        return Reply.html("村里公众号", "<p>关注公众号，获取最新动态。</p>");
    }

    /** Whether the member may open the PC mall: logged in and verified. */
    private Reply accessPosmall(Call c) {
        Store.User u = c.requireUser();
        if (!"1".equals(u.status)) {
            throw new ApiError("请先完善资料并通过审核");
        }
        return Reply.ok(share(c, c.base() + "wap.php?m=msg&a=posmall&usid=" + u.id));
    }

    private Reply posmall(Call c) {
        Store.User u = c.requireUser();
        return Reply.ok(share(c, c.base() + "wap.php?m=msg&a=posmall&usid=" + u.id));
    }

    private Reply posmallPage(Call c) {
        return Reply.html("手刷商城", "<p><a href=\"/api.php?m=goods&a=desc_web\">进入商城</a></p>");
    }

    /** Branches of one type (1 filiale, 2 operating centre, 3 physical store); data is the array itself. */
    private Reply areaBranches(Call c) {
        String type = c.get("type");
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("area_branches")) {
            JsonObject b = e.getAsJsonObject();
            if (type.isEmpty() || type.equals(Store.str(b, "type"))) {
                list.add(Store.plain(b));
            }
        }
        return Reply.ok("获取成功", list);
    }

    /** The member's invitation QR page. */
    private Reply showCode(Call c) {
        Store.User u = c.requireUser();
        return Reply.ok(obj("url", c.base() + "wap.php?m=msg&a=myCode&usid=" + u.id,
                "share_url", c.base() + "wap.php/reg/index/invite_mobile/" + u.mobile));
    }

    private Reply myCodePage(Call c) {
        Store.User u = store.usersById.get(c.get("usid"));
        if (u == null) {
            return Reply.html("二维码无效", "<p>会员不存在。</p>");
        }
        String link = c.base() + "wap.php/reg/index/invite_mobile/" + u.mobile;
        return Reply.html("我的推广二维码", "<p><img src=\"/standin/qr.png?text=" + FileModule.urlEncode(link)
                + "\" width=\"240\"></p><p>扫码注册，推荐人：" + Reply.escape(UserModule.mask(u.mobile)) + "</p>");
    }

    private Reply feedbackPage(Call c) {
        return Reply.html("意见反馈", "<form method=\"post\" action=\"/api.php?m=msg&a=opinionAdd&from=page\">"
                + "<input type=\"hidden\" name=\"usid\" value=\"" + Reply.escape(c.get("usid")) + "\">"
                + "<p><textarea name=\"content\" rows=\"6\" cols=\"30\"></textarea></p><p><button>提交</button></p></form>"
                + "<p>（页面提交需带登录信息；请在应用内反馈。）</p>");
    }

    /** The invitation page: registering a member recommended by invite_mobile. */
    private Reply registerPage(Call c) {
        String invite = c.get("invite_mobile");
        Store.User inviter = store.usersByMobile.get(invite);
        return Reply.html("注册", (inviter == null ? "<p>推荐人不存在。</p>" : "<p>推荐人：" + Reply.escape(UserModule.mask(invite)) + "</p>")
                + "<p>请下载应用，在注册页面填写推荐人手机号 " + Reply.escape(invite) + " 完成注册。</p>");
    }
}
