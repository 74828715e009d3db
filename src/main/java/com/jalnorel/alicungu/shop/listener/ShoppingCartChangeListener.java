package com.jalnorel.alicungu.shop.listener;

import com.jalnorel.alicungu.shop.model.CartItem;

import java.util.ArrayList;

/**
 * Told by ShoppingCartAdapter when the cart has been reloaded, with the new list (may be null).
 */
public interface ShoppingCartChangeListener {

    void onShoppingCartChanged(ArrayList<CartItem> items);
}
