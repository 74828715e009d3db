package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Payload of QueryResponse (the flag 36 skey query).
 * No screen reads a field of it yet, so it declares none; add them (named as the JSON keys) when one does.
 */
public class QueryData implements Serializable {
}
