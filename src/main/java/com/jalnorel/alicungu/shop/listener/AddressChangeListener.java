package com.jalnorel.alicungu.shop.listener;

import com.jalnorel.alicungu.shop.model.ShopAddress;

import java.util.ArrayList;

/**
 * Told by AddressAdapter when its address list has been reloaded; list may be null.
 */
public interface AddressChangeListener {

    void onAddressChanged(ArrayList<ShopAddress> list);
}
