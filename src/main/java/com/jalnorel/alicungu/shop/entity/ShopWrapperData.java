package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One goods item as its detail page shows it. All values are text; h, m and s are the pre-sale
 * countdown and discount is a factor of the price.
 */
public class ShopWrapperData implements Serializable {

    private ArrayList<GoodsImage> img_list;    // 轮播图
    private String name;
    private String price;
    private String sale_count;    // 销量
    private String address;    // 发货地
    private String logstic_fee;    // 运费
    private String thumb;    // 商品详情
    private String pro_level;    // 等级
    private String s_weight;    // 重量
    private String discount;    // 村长优惠比例
    private String beforehand_status;    // 1 = 预售
    private String ing_status;    // 1 = 预售进行中
    private String ing_txt;    // 未开售提示
    private String h;
    private String m;
    private String s;
    private String shareUrl;
    private String shareText;

    public ArrayList<GoodsImage> getImg_list() {
        return img_list;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSale_count() {
        return sale_count;
    }

    public String getAddress() {
        return address;
    }

    public String getLogstic_fee() {
        return logstic_fee;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPro_level() {
        return pro_level;
    }

    public String getS_weight() {
        return s_weight;
    }

    public String getDiscount() {
        return discount;
    }

    public String getBeforehand_status() {
        return beforehand_status;
    }

    public String getIng_status() {
        return ing_status;
    }

    public String getIng_txt() {
        return ing_txt;
    }

    public String getH() {
        return h;
    }

    public String getM() {
        return m;
    }

    public String getS() {
        return s;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareText() {
        return shareText;
    }
}
