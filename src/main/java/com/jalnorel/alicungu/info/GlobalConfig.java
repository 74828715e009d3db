package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * The global settings of the login reply (key global).
 * No screen reads a field of it yet, so it declares none; add them (named as the JSON keys) when one does.
 */
public class GlobalConfig implements Serializable {
}
