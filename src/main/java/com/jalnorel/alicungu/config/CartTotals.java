package com.jalnorel.alicungu.config;

/**
 * 购物车合计金额, shared by the cart screen and its adapter. Held as text, as the screens format
 * it ("0" when the cart is empty).
 */
public class CartTotals {

    public static String totalPrice = "0";
}
