package com.jalnorel.alicungu.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.jalnorel.alicungu.backend.Reply.obj;

/**
 * The village mall: goods and categories (m=goods), the cart (m=goodsCart), addresses and orders
 * (m=orderMall). Goods come from the seed; a member's own goods (goods&a=add) join them. An order
 * starts at status 1 (waiting for payment); since no pay channel takes money it stays there until
 * it is cancelled.
 */
final class MallModule extends Module {

    /** The goods on sale: the seed's, then members' own (owner = their id). */
    private final List<JsonObject> goods = new ArrayList<>();
    /** What the member is about to order: from goods&a=buy or goodsCart&a=purchase. */
    private final Map<String, List<Store.OrderLine>> checkout = new LinkedHashMap<>();
    private final Map<String, Boolean> checkoutFromCart = new LinkedHashMap<>();

    MallModule(Store store) {
        super(store);
        for (JsonElement e : store.arr("goods")) {
            goods.add(e.getAsJsonObject().deepCopy());
        }
        on("goods", "index", this::index);
        on("goods", "navigation_bar", this::navigationBar);
        on("goods", "cate", this::cate);
        on("goods", "lists", this::lists);
        on("goods", "info", this::info);
        on("goods", "desc_web", this::descWeb);
        on("goods", "buy", this::buy);
        on("goods", "calculate_logstic_fee", this::logisticFee);
        on("goods", "address_manage", this::addresses);
        on("goods", "edit_address", this::editAddress);
        on("goods", "delete_address", this::deleteAddress);
        on("goods", "add", this::goodsAdd);
        on("goods", "edit", this::goodsEdit);
        on("goods", "delete", this::goodsDelete);
        on("goods", "provider", this::providers);
        on("goods", "category", this::providerCategories);
        on("goods", "add_from_provider", this::addFromProvider);
        on("goodsCart", "join_cart", this::joinCart);
        on("goodsCart", "index", this::cart);
        on("goodsCart", "edit_checked_status", this::checkOne);
        on("goodsCart", "all_checked_status", this::checkAll);
        on("goodsCart", "edit_num", this::editNum);
        on("goodsCart", "delete_checked_cart", this::deleteCart);
        on("goodsCart", "cunbi_info", this::cunbiInfo);
        on("goodsCart", "purchase", this::purchase);
        on("goodsCart", "generate_order", this::generateOrder);
        on("orderMall", "index", this::orders);
        on("orderMall", "detail", this::orderDetail);
        on("orderMall", "logistic_scan", this::logistics);
        on("orderMall", "order_cancel", this::cancel);
        on("orderMall", "order_sure", this::confirm);
        on("orderMall", "order_pay", this::orderPay);
        on("orderMall", "wxpay", this::wxPay);
        on("orderMall", "alipay", this::aliPay);
        on("orderMall", "qrpay", this::qrPay);
        on("msg", "after_buy_service", this::afterSale);
    }

    // ---- goods ----

    private JsonObject goodsById(String id) {
        for (JsonObject g : goods) {
            if (Store.str(g, "id").equals(id)) {
                return g;
            }
        }
        throw new ApiError("商品不存在或已下架");
    }

    private static String pic(JsonObject g) {
        return Store.str(g, "main_pic", "img/goods" + Store.str(g, "id") + ".png");
    }

    private String shareUrl(Call c, JsonObject g) {
        return c.base() + "api.php?m=goods&a=desc_web&id=" + Store.str(g, "id");
    }

    private Map<String, Object> product(Call c, JsonObject g) {
        return obj("id", Store.str(g, "id"), "name", Store.str(g, "name"), "subname", Store.str(g, "subname"),
                "price", Store.str(g, "price"), "main_pic", pic(g), "pro_level", Store.str(g, "pro_level"),
                "beforehand_status", "0", "shareUrl", shareUrl(c, g),
                "shareText", Store.str(g, "name") + " ￥" + Store.str(g, "price"));
    }

    private Reply index(Call c) {
        c.requireUser();
        JsonObject mall = store.obj("mall");
        List<Object> list = new ArrayList<>();
        for (JsonObject g : goods) {
            if ("1".equals(Store.str(g, "hot"))) {
                list.add(product(c, g));
            }
        }
        return Reply.ok(obj("ad", Store.str(mall, "ad"), "mallswitch", Store.str(mall, "mallswitch"),
                "shareUrl", c.base() + "api.php?m=goods&a=desc_web", "shareText", Store.str(mall, "share_text"),
                "mall_announce", Store.str(mall, "mall_announce"), "list", list));
    }

    private Reply navigationBar(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("goods_categories")) {
            JsonObject cat = e.getAsJsonObject();
            list.add(obj("id", Store.str(cat, "id"), "name", Store.str(cat, "name"), "img", Store.str(cat, "img")));
        }
        return Reply.ok(obj("list", list));
    }

    /** The category ids under id (itself and its children). */
    private List<String> categoryIds(String id) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : store.arr("goods_categories")) {
            JsonObject cat = e.getAsJsonObject();
            boolean top = Store.str(cat, "id").equals(id);
            if (top) {
                ids.add(id);
            }
            JsonElement children = cat.get("children");
            if (children != null) {
                for (JsonElement ch : children.getAsJsonArray()) {
                    String cid = Store.str(ch.getAsJsonObject(), "id");
                    if (top || cid.equals(id)) {
                        ids.add(cid);
                    }
                }
            }
        }
        return ids;
    }

    /** Top categories (cate.list) and the goods of id, or of the first category. */
    private Reply cate(Call c) {
        c.requireUser();
        JsonArray cats = store.arr("goods_categories");
        List<Object> top = new ArrayList<>();
        for (JsonElement e : cats) {
            JsonObject cat = e.getAsJsonObject();
            List<Object> children = new ArrayList<>();
            if (cat.get("children") != null) {
                for (JsonElement ch : cat.get("children").getAsJsonArray()) {
                    children.add(Store.plain(ch));
                }
            }
            top.add(obj("id", Store.str(cat, "id"), "name", Store.str(cat, "name"), "img", Store.str(cat, "img"), "child", children));
        }
        String id = c.get("id", cats.size() > 0 ? Store.str(cats.get(0).getAsJsonObject(), "id") : "");
        List<String> ids = categoryIds(id);
        if (ids.isEmpty()) {
            throw new ApiError("分类不存在");
        }
        List<Object> list = new ArrayList<>();
        for (JsonObject g : goods) {
            if (ids.contains(Store.str(g, "cate_id"))) {
                list.add(product(c, g));
            }
        }
        return Reply.ok(obj("cate", obj("list", top), "list", list));
    }

    private Reply lists(Call c) {
        c.requireUser();
        String cateId = c.get("cate_id");
        List<String> ids = cateId.isEmpty() ? null : categoryIds(cateId);
        List<Object> list = new ArrayList<>();
        for (JsonObject g : goods) {
            if (ids == null || ids.contains(Store.str(g, "cate_id"))) {
                list.add(product(c, g));
            }
        }
        return Reply.ok(obj("list", Reply.page(list, c.getInt("p", 1), 20),
                "shareUrl", c.base() + "api.php?m=goods&a=desc_web", "shareText", Store.str(store.obj("mall"), "share_text")));
    }

    private Reply info(Call c) {
        c.requireUser();
        JsonObject g = goodsById(c.require("id", "商品"));
        JsonObject shop = shop(Store.str(g, "s_id"));
        List<Object> imgs = new ArrayList<>();
        imgs.add(obj("img", pic(g)));
        imgs.add(obj("img", "img/goods" + Store.str(g, "id") + "b.png"));
        return Reply.ok(obj("img_list", imgs, "name", Store.str(g, "name"), "price", Store.str(g, "price"),
                "sale_count", Store.str(g, "sale_count", "0"), "address", Store.str(shop, "address"),
                "logstic_fee", Reply.money(Double.parseDouble(Store.str(store.obj("logistics"), "first_kg", "0"))),
                "thumb", Store.str(g, "desc"), "pro_level", Store.str(g, "pro_level"), "s_weight", Store.str(g, "s_weight"),
                "discount", Store.str(g, "discount", "0"), "beforehand_status", "0", "ing_status", "0", "ing_txt", "",
                "h", "0", "m", "0", "s", "0", "shareUrl", shareUrl(c, g),
                "shareText", Store.str(g, "name") + " ￥" + Store.str(g, "price")));
    }

    private Reply descWeb(Call c) {
        if (!c.has("id")) {
            StringBuilder sb = new StringBuilder("<ul>");
            for (JsonObject g : goods) {
                sb.append("<li><a href=\"/api.php?m=goods&a=desc_web&id=").append(Store.str(g, "id")).append("\">")
                        .append(Reply.escape(Store.str(g, "name"))).append("</a> ￥").append(Store.str(g, "price")).append("</li>");
            }
            return Reply.html(Store.str(store.obj("mall"), "share_text"), sb.append("</ul>").toString());
        }
        JsonObject g;
        try {
            g = goodsById(c.get("id"));
        } catch (ApiError e) {
            return Reply.html("商品不存在", "<p>" + Reply.escape(e.getMessage()) + "</p>");
        }
        return Reply.html(Store.str(g, "name"),
                "<p><img src=\"/" + pic(g) + "\" width=\"100%\"></p><p>￥" + Reply.escape(Store.str(g, "price"))
                        + "　" + Reply.escape(Store.str(g, "s_weight")) + "</p><p>" + Reply.escape(Store.str(g, "desc")) + "</p>");
    }

    private JsonObject shop(String sid) {
        for (JsonElement e : store.arr("shops")) {
            if (Store.str(e.getAsJsonObject(), "s_id").equals(sid)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    // ---- checkout ----

    private static int quantity(Call c) {
        int n = c.getInt("num", -1);
        if (n <= 0) {
            throw new ApiError(Reply.CODE_PARAM, "商品数量不正确");
        }
        if (n > 999) {
            throw new ApiError(Reply.CODE_PARAM, "商品数量超出限制");
        }
        return n;
    }

    private Store.OrderLine line(JsonObject g, int num) {
        Store.OrderLine l = new Store.OrderLine();
        l.goodsId = Store.str(g, "id");
        l.name = Store.str(g, "name");
        l.img = pic(g);
        l.price = Store.str(g, "price");
        l.num = num;
        return l;
    }

    private Map<String, Object> lineView(Store.OrderLine l) {
        JsonObject g = null;
        for (JsonObject x : goods) {
            if (Store.str(x, "id").equals(l.goodsId)) {
                g = x;
            }
        }
        return obj("name", l.name, "price", l.price, "num", String.valueOf(l.num), "main_pic", l.img,
                "pro_level", Store.str(g, "pro_level"), "s_weight", Store.str(g, "s_weight"), "proid", l.goodsId);
    }

    private double weight(List<Store.OrderLine> lines) {
        double kg = 0;
        for (Store.OrderLine l : lines) {
            JsonObject g = null;
            for (JsonObject x : goods) {
                if (Store.str(x, "id").equals(l.goodsId)) {
                    g = x;
                }
            }
            kg += Double.parseDouble(Store.str(g, "weight_kg", "1")) * l.num;
        }
        return kg;
    }

    private static double total(List<Store.OrderLine> lines) {
        double t = 0;
        for (Store.OrderLine l : lines) {
            t += Double.parseDouble(l.price) * l.num;
        }
        return t;
    }

    /** The delivery fee: free over free_over, else by weight, more for remote provinces. 0 means free. */
    private double fee(List<Store.OrderLine> lines, String province) {
        JsonObject lg = store.obj("logistics");
        if (total(lines) >= Double.parseDouble(Store.str(lg, "free_over", "0"))) {
            return 0;
        }
        double kg = Math.max(1, Math.ceil(weight(lines)));
        double f = Double.parseDouble(Store.str(lg, "first_kg", "0")) + (kg - 1) * Double.parseDouble(Store.str(lg, "extra_kg", "0"));
        for (JsonElement p : lg.getAsJsonArray("remote_provinces")) {
            if (p.getAsString().equals(province)) {
                f += Double.parseDouble(Store.str(lg, "remote_extra", "0"));
            }
        }
        return f;
    }

    private static String feeText(double f) {
        return f <= 0 ? "免运费" : Reply.money(f);
    }

    private Store.Address defaultAddress(Store.User u) {
        for (Store.Address a : u.addresses) {
            if (a.isDefault) {
                return a;
            }
        }
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    private Map<String, Object> checkoutView(Store.User u, List<Store.OrderLine> lines) {
        Store.Address a = defaultAddress(u);
        double f = fee(lines, a == null ? "" : a.province);
        List<Object> pro = new ArrayList<>();
        int num = 0;
        String sid = "";
        for (Store.OrderLine l : lines) {
            pro.add(lineView(l));
            num += l.num;
            sid = Store.str(goodsById(l.goodsId), "s_id");
        }
        JsonObject lg = store.obj("logistics");
        return obj("predict_logstic_fee", f <= 0 ? "0" : Reply.money(f),
                "address", a == null ? null : Views.address(a),
                "basic_info", obj("total_num", String.valueOf(num), "total_price", Reply.money(total(lines))),
                "send_info", obj("logstic_fee", feeText(f), "s_id", sid,
                        "logstic_fee_explain", "满" + Store.str(lg, "free_over") + "元包邮"),
                "pro_info", pro);
    }

    /** Buy one goods now: the checkout data for it. */
    private Reply buy(Call c) {
        Store.User u = c.requireUser();
        JsonObject g = goodsById(c.require("proid", "商品"));
        List<Store.OrderLine> lines = new ArrayList<>();
        lines.add(line(g, quantity(c)));
        checkout.put(u.id, lines);
        checkoutFromCart.put(u.id, false);
        return Reply.ok(checkoutView(u, lines));
    }

    private Reply logisticFee(Call c) {
        c.requireUser();
        JsonObject g = goodsById(c.require("proid", "商品"));
        List<Store.OrderLine> lines = new ArrayList<>();
        lines.add(line(g, quantity(c)));
        double f = fee(lines, c.get("province"));
        return Reply.ok(obj("predict_logstic_fee", f <= 0 ? "0" : Reply.money(f),
                "basic_info", obj("total_num", String.valueOf(lines.get(0).num), "total_price", Reply.money(total(lines)))));
    }

    /** Check out the checked cart lines. */
    private Reply purchase(Call c) {
        Store.User u = c.requireUser();
        List<Store.OrderLine> lines = new ArrayList<>();
        for (Store.CartLine cl : u.cart) {
            if (cl.checked) {
                lines.add(line(goodsById(cl.goodsId), cl.num));
            }
        }
        if (lines.isEmpty()) {
            throw new ApiError("请选择要结算的商品");
        }
        checkout.put(u.id, lines);
        checkoutFromCart.put(u.id, true);
        return Reply.ok(checkoutView(u, lines));
    }

    /** Village-coin and level discounts available for the checkout. */
    private Reply cunbiInfo(Call c) {
        Store.User u = c.requireUser();
        List<Store.OrderLine> lines = checkout.get(u.id);
        if (lines == null) {
            throw new ApiError("请重新选择商品");
        }
        double total = total(lines);
        double discount = 0;
        for (Store.OrderLine l : lines) {
            discount += Double.parseDouble(l.price) * l.num * Double.parseDouble(Store.str(goodsById(l.goodsId), "discount", "0"));
        }
        double ratio = Double.parseDouble(Store.str(store.obj("mall"), "cunbi_ratio", "0"));
        double most = Math.min(u.cunbiUsable, Math.floor(total * ratio * 100) / 100);
        return Reply.ok(obj("total_discount_price", Reply.money(discount), "total_zz_discount_price", Reply.money(discount / 2),
                "most_cunbi_able", Reply.money(most), "cunbi_now", Reply.money(u.cunbiUsable)));
    }

    private List<Object> payTypes(Store.MallOrder o) {
        List<Object> list = new ArrayList<>();
        list.add(obj("name", "微信支付", "icon", "2", "url", "api.php?m=orderMall&a=wxpay", "sn", o.sn));
        list.add(obj("name", "支付宝支付", "icon", "1", "url", "api.php?m=orderMall&a=alipay", "sn", o.sn));
        return list;
    }

    /** The order from the checkout, to the chosen address; it starts unpaid (status 1). */
    private Reply generateOrder(Call c) {
        Store.User u = c.requireUser();
        List<Store.OrderLine> lines = checkout.get(u.id);
        if (lines == null || lines.isEmpty()) {
            throw new ApiError("请重新选择商品");
        }
        Store.Address a = findAddress(u, c.require("a_id", "收货地址"));
        Store.MallOrder o = new Store.MallOrder();
        o.sn = store.nextSn();
        o.status = "1";
        o.lines.addAll(lines);
        o.shopId = c.get("s_id");
        int num = 0;
        for (Store.OrderLine l : lines) {
            num += l.num;
        }
        o.totalNum = String.valueOf(num);
        o.totalPrice = Reply.money(total(lines));
        double f = fee(lines, a.province);
        o.logisticFee = feeText(f);
        o.totalMoney = Reply.money(total(lines) + f);
        o.payType = c.get("type");
        Store.Address copy = new Store.Address();
        copy.id = a.id;
        copy.name = a.name;
        copy.mobile = a.mobile;
        copy.province = a.province;
        copy.city = a.city;
        copy.area = a.area;
        copy.address = a.address;
        o.address = copy;
        o.addtime = Store.now();
        u.mallOrders.add(0, o);
        if (Boolean.TRUE.equals(checkoutFromCart.get(u.id))) {
            u.cart.removeIf(cl -> cl.checked);
        }
        checkout.remove(u.id);
        return Reply.ok(obj("total_money", o.totalMoney, "sn", o.sn, "paytype", payTypes(o)));
    }

    // ---- addresses ----

    private Store.Address findAddress(Store.User u, String id) {
        for (Store.Address a : u.addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw new ApiError("收货地址不存在");
    }

    private Reply addressList(Store.User u, String msg) {
        List<Object> list = new ArrayList<>();
        for (Store.Address a : u.addresses) {
            list.add(Views.address(a));
        }
        return Reply.ok(msg, obj("list", list));
    }

    private Reply addresses(Call c) {
        return addressList(c.requireUser(), "成功");
    }

    /** Adds an address, or changes the one named by a_id. */
    private Reply editAddress(Call c) {
        Store.User u = c.requireUser();
        String name = c.require("a_name", "收货人");
        String mobile = c.require("a_mobile", "联系电话");
        UserModule.checkMobile(mobile);
        String province = c.require("province", "省份");
        String city = c.require("city", "城市");
        String area = c.require("area", "区县");
        String address = c.require("address", "详细地址");
        Store.Address a;
        if (c.has("a_id")) {
            a = findAddress(u, c.get("a_id"));
        } else {
            a = new Store.Address();
            a.id = store.nextId();
            u.addresses.add(a);
        }
        a.name = name;
        a.mobile = mobile;
        a.province = province;
        a.city = city;
        a.area = area;
        a.address = address;
        boolean def = "1".equals(c.get("is_default")) || u.addresses.size() == 1;
        if (def) {
            for (Store.Address x : u.addresses) {
                x.isDefault = false;
            }
        }
        // an edit that sends is_default=0 takes the default away; one that sends nothing keeps it
        a.isDefault = def || (a.isDefault && !c.has("is_default"));
        return addressList(u, "保存成功");
    }

    private Reply deleteAddress(Call c) {
        Store.User u = c.requireUser();
        Store.Address a = findAddress(u, c.require("a_id", "收货地址"));
        u.addresses.remove(a);
        if (a.isDefault && !u.addresses.isEmpty()) {
            u.addresses.get(0).isDefault = true;
        }
        return Reply.ok("删除成功", null);
    }

    // ---- a member's own goods ----

    private Reply goodsAdd(Call c) {
        Store.User u = c.requireUser();
        JsonObject g = new JsonObject();
        g.addProperty("id", store.nextId());
        g.addProperty("owner", u.id);
        g.addProperty("name", c.require("name", "商品名称"));
        g.addProperty("price", Reply.money(c.getMoney("price", "价格")));
        g.addProperty("cate_id", c.get("cate_id", "11"));
        g.addProperty("s_id", "u" + u.id);
        g.addProperty("subname", c.get("subname"));
        g.addProperty("desc", c.get("desc", c.get("thumb")));
        g.addProperty("pro_level", c.get("pro_level", "特级"));
        g.addProperty("s_weight", c.get("s_weight"));
        g.addProperty("sale_count", "0");
        g.addProperty("hot", "0");
        g.addProperty("discount", "0");
        if (c.has("main_pic")) {
            g.addProperty("main_pic", c.get("main_pic"));
        }
        goods.add(g);
        return Reply.ok("添加成功", obj("id", Store.str(g, "id")));
    }

    private JsonObject ownGoods(Store.User u, String id) {
        JsonObject g = goodsById(id);
        if (!u.id.equals(Store.str(g, "owner"))) {
            throw new ApiError("只能修改自己的商品");
        }
        return g;
    }

    private Reply goodsEdit(Call c) {
        Store.User u = c.requireUser();
        JsonObject g = ownGoods(u, c.require("id", "商品"));
        for (String k : new String[]{"name", "subname", "desc", "pro_level", "s_weight", "main_pic", "cate_id"}) {
            if (c.has(k)) {
                g.addProperty(k, c.get(k));
            }
        }
        if (c.has("price")) {
            g.addProperty("price", Reply.money(c.getMoney("price", "价格")));
        }
        return Reply.ok("修改成功", null);
    }

    private Reply goodsDelete(Call c) {
        Store.User u = c.requireUser();
        JsonObject g = ownGoods(u, c.require("id", "商品"));
        goods.remove(g);
        for (Store.User x : store.usersById.values()) {
            x.cart.removeIf(cl -> cl.goodsId.equals(Store.str(g, "id")));
        }
        return Reply.ok("删除成功", null);
    }

    private Reply providers(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("shops")) {
            list.add(Store.plain(e));
        }
        return Reply.ok(obj("list", list, "count", String.valueOf(list.size())));
    }

    private Reply providerCategories(Call c) {
        return navigationBar(c);
    }

    /** Copies a provider's goods into the member's shop (same price and picture). */
    private Reply addFromProvider(Call c) {
        Store.User u = c.requireUser();
        JsonObject src = goodsById(c.require("id", "商品"));
        JsonObject g = src.deepCopy();
        g.addProperty("id", store.nextId());
        g.addProperty("owner", u.id);
        g.addProperty("main_pic", pic(src));
        g.addProperty("hot", "0");
        goods.add(g);
        return Reply.ok("添加成功", obj("id", Store.str(g, "id")));
    }

    // ---- cart ----

    private Store.CartLine cartLine(Store.User u, String id) {
        for (Store.CartLine l : u.cart) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        throw new ApiError("购物车中没有该商品");
    }

    private Reply joinCart(Call c) {
        Store.User u = c.requireUser();
        JsonObject g = goodsById(c.require("proid", "商品"));
        int num = quantity(c);
        for (Store.CartLine l : u.cart) {
            if (l.goodsId.equals(Store.str(g, "id"))) {
                l.num += num;
                return Reply.ok("加入购物车成功", "success");
            }
        }
        Store.CartLine l = new Store.CartLine();
        l.id = store.nextId();
        l.goodsId = Store.str(g, "id");
        l.num = num;
        l.price = Store.str(g, "price");
        u.cart.add(l);
        return Reply.ok("加入购物车成功", "success");
    }

    private Reply cart(Call c) {
        Store.User u = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (Store.CartLine l : u.cart) {
            Map<String, Object> row = lineView(line(goodsById(l.goodsId), l.num));
            row.put("id", l.id);
            row.put("proid", l.goodsId);
            row.put("checked_status", l.checked ? 1 : 0);
            list.add(row);
        }
        return Reply.ok(obj("list", list));
    }

    private Reply checkOne(Call c) {
        Store.User u = c.requireUser();
        Store.CartLine l = cartLine(u, c.require("id", "商品"));
        l.checked = "1".equals(c.get("checked_status"));
        return Reply.ok("success");
    }

    private Reply checkAll(Call c) {
        Store.User u = c.requireUser();
        boolean on = "1".equals(c.get("type"));
        for (Store.CartLine l : u.cart) {
            l.checked = on;
        }
        return Reply.ok("success");
    }

    private Reply editNum(Call c) {
        Store.User u = c.requireUser();
        Store.CartLine l = cartLine(u, c.require("id", "商品"));
        l.num = quantity(c);
        return Reply.ok("success");
    }

    /** Deletes the lines named in id (comma-separated), or every checked line when id is empty. */
    private Reply deleteCart(Call c) {
        Store.User u = c.requireUser();
        String ids = c.get("id");
        if (ids.isEmpty()) {
            if (!u.cart.removeIf(l -> l.checked)) {
                throw new ApiError("请选择要删除的商品");
            }
            return Reply.ok("删除成功", null);
        }
        for (String id : ids.split(",")) {
            u.cart.remove(cartLine(u, id.trim()));
        }
        return Reply.ok("删除成功", null);
    }

    // ---- orders ----

    private Store.MallOrder order(Store.User u, String sn) {
        for (Store.MallOrder o : u.mallOrders) {
            if (o.sn.equals(sn)) {
                return o;
            }
        }
        throw new ApiError("订单不存在");
    }

    private Reply orders(Call c) {
        Store.User u = c.requireUser();
        String status = c.get("status");
        List<Object> list = new ArrayList<>();
        for (Store.MallOrder o : u.mallOrders) {
            if (!status.isEmpty() && !status.equals(o.status)) {
                continue;
            }
            list.add(obj("sn", o.sn, "status", o.status, "total_num", o.totalNum, "total_money", o.totalMoney,
                    "addtime", o.addtime, "goods_info", obj("info", lineView(o.lines.get(0)))));
        }
        return Reply.ok(obj("list", Reply.page(list, c.getInt("p", 1), 10)));
    }

    private List<Object> tracking(Store.MallOrder o, boolean acceptKeys) {
        List<Object> list = new ArrayList<>();
        String placed = Store.today();
        if (acceptKeys) {
            list.add(obj("AcceptStation", "订单已提交，" + ("1".equals(o.status) ? "等待付款" : "等待发货"), "AcceptTime", placed));
        } else {
            list.add(obj("context", "订单已提交，" + ("1".equals(o.status) ? "等待付款" : "等待发货"), "time", placed));
        }
        return list;
    }

    private Reply orderDetail(Call c) {
        Store.User u = c.requireUser();
        Store.MallOrder o = order(u, c.require("sn", "订单号"));
        List<Object> goodsInfo = new ArrayList<>();
        for (Store.OrderLine l : o.lines) {
            goodsInfo.add(lineView(l));
        }
        JsonObject lg = store.obj("logistics");
        return Reply.ok(obj("sn", o.sn, "addtime", o.addtime, "total_price", o.totalPrice, "total_num", o.totalNum,
                "logstic_fee", o.logisticFee, "status", o.status, "a_name", o.address.name, "a_mobile", o.address.mobile,
                "province", o.address.province, "city", o.address.city, "area", o.address.area, "address", o.address.address,
                "total_money", o.totalMoney, "express_bill", o.expressBill, "company_code", "",
                "express_company", o.expressCompany, "logistic_phone", Store.str(lg, "phone"),
                "goods_info", goodsInfo, "logistic_info", tracking(o, false)));
    }

    private Reply logistics(Call c) {
        Store.User u = c.requireUser();
        Store.MallOrder o = order(u, c.require("sn", "订单号"));
        JsonObject lg = store.obj("logistics");
        return Reply.ok(obj("status", o.status, "express_bill", o.expressBill.isEmpty() ? "暂无" : o.expressBill,
                "company_code", "", "express_company", o.expressCompany.isEmpty() ? Store.str(lg, "express_company") : o.expressCompany,
                "addtime", o.addtime, "logistic_phone", Store.str(lg, "phone"), "logistic_info", tracking(o, true)));
    }

    private Reply cancel(Call c) {
        Store.User u = c.requireUser();
        Store.MallOrder o = order(u, c.require("sn", "订单号"));
        if (!"1".equals(o.status)) {
            return Reply.ok("只能取消待付款的订单", "fail");
        }
        u.mallOrders.remove(o);
        return Reply.ok("订单已取消", "success");
    }

    private Reply confirm(Call c) {
        Store.User u = c.requireUser();
        Store.MallOrder o = order(u, c.require("sn", "订单号"));
        if (!"3".equals(o.status)) {
            return Reply.ok("订单尚未发货", "fail");
        }
        o.status = "4";
        u.saleTotal += Double.parseDouble(o.totalMoney);
        return Reply.ok("已确认收货", "success");
    }

    private Reply orderPay(Call c) {
        Store.User u = c.requireUser();
        Store.MallOrder o = order(u, c.require("sn", "订单号"));
        if (!"1".equals(o.status)) {
            throw new ApiError("该订单无需付款");
        }
        return Reply.ok(obj("total_money", o.totalMoney, "sn", o.sn, "paytype", payTypes(o)));
    }

    /** The payable amount after village coins and the level discount, checked against what the member has. */
    private double payable(Store.User u, Store.MallOrder o, Call c) {
        double coins = 0;
        double discount = 0;
        try {
            coins = Double.parseDouble(c.get("most_cunbi_able", "0"));
            discount = Double.parseDouble(c.get("total_discount_price", "0"));
        } catch (NumberFormatException e) {
            throw new ApiError(Reply.CODE_PARAM, "金额格式不正确");
        }
        if (coins > u.cunbiUsable + 1e-9) {
            throw new ApiError("存币余额不足");
        }
        return Math.max(0.01, Double.parseDouble(o.totalMoney) - coins - discount);
    }

    private Reply wxPay(Call c) {
        Store.User u = c.requireUser();
        Store.MallOrder o = order(u, c.require("sn", "订单号"));
        if (!"1".equals(o.status)) {
            throw new ApiError("该订单无需付款");
        }
        double money = payable(u, o, c);
        return Reply.ok(obj("prepay_id", "standin" + o.sn, "order_sn", o.sn, "money", Reply.money(money)));
    }

    private Reply aliPay(Call c) {
        Store.User u = c.requireUser();
        Store.MallOrder o = order(u, c.require("sn", "订单号"));
        if (!"1".equals(o.status)) {
            throw new ApiError("该订单无需付款");
        }
        double money = payable(u, o, c);
        return Reply.ok(obj("order_sn", o.sn, "prepay_id", "", "money", Reply.money(money),
                "order_info", "out_trade_no=" + o.sn + "&total_fee=" + Reply.money(money)));
    }

    /** A pay page for the order; data is its address. */
    private Reply qrPay(Call c) {
        Store.User u = c.requireUser();
        Store.MallOrder o = order(u, c.require("sn", "订单号"));
        if (!"1".equals(o.status)) {
            throw new ApiError("该订单无需付款");
        }
        Store.PayOrder p = PayModule.newOrder(store, u, "mall", "", o.totalMoney);
        p.note = "商城订单 " + o.sn;
        return Reply.ok(c.base() + "wap.php?m=pay&a=order&sn=" + p.sn);
    }

    private Reply afterSale(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.arr("after_sale")) {
            JsonObject a = e.getAsJsonObject();
            list.add(obj("name", Store.str(a, "name"), "str", Store.str(a, "str"), "worktime", Store.str(a, "worktime")));
        }
        return Reply.ok(obj("list", list));
    }
}
