package com.jalnorel.alicungu.bank;

import java.io.Serializable;

/**
 * Payload of ContentResponse.
 * No screen reads a field of it yet, so it declares none; add them (named as the JSON keys) when one does.
 */
public class ContentData implements Serializable {
}
