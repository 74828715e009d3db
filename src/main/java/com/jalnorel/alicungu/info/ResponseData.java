package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Payload of ProductResponse.
 * No screen reads a field of it yet, so it declares none; add them (named as the JSON keys) when one does.
 */
public class ResponseData implements Serializable {
}
