package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * Per-item review states of the shop (ShopInfo key status_data).
 * No screen reads a field of it yet, so it declares none; add them (named as the JSON keys) when one does.
 */
public class ShopStatusData implements Serializable {
}
