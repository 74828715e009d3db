package com.jalnorel.alicungu.shop.listener;

/**
 * Told by PayTypeAdapter which pay type was picked: its pay action url and the order sn.
 */
public interface PayTypeListener {

    void onPayTypeSelected(String url, String sn);
}
