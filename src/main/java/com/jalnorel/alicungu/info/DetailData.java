package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * Payload of DetailResponse (the flag 14 order detail).
 * No screen reads a field of it yet, so it declares none; add them (named as the JSON keys) when one does.
 */
public class DetailData implements Serializable {
}
