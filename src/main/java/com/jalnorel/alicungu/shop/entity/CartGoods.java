package com.jalnorel.alicungu.shop.entity;

import java.io.Serializable;

/**
 * One goods line: of a checkout (pro_info), of a placed order (goods_info), and the base of a cart
 * entry (CartItem). All values are text, so parse price and num before arithmetic.
 */
public class CartGoods implements Serializable {

    private String name;
    private String price;
    private String num;
    private String main_pic;
    private String pro_level;
    private String s_weight;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getMain_pic() {
        return main_pic;
    }

    public String getPro_level() {
        return pro_level;
    }

    public String getS_weight() {
        return s_weight;
    }
}
