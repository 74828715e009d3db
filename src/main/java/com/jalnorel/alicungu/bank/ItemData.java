package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * Payload of the flag 21 reply, passed to the caller as it is.
 * No screen reads a field of it yet, so it declares none; add them (named as the JSON keys) when one does.
 */
public class ItemData implements Serializable {
}
