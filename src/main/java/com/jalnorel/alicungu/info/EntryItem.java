package com.jalnorel.alicungu.info;

import java.io.Serializable;

/**
 * One entry of EntryListData and EntryListHolder.
 * No screen reads a field of it yet, so it declares none; add them (named as the JSON keys) when one does.
 */
public class EntryItem implements Serializable {
}
