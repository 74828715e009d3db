package com.jalnorel.alicungu.utils.keyboard;

/**
 * 安全键盘的键位类型。
 */
public enum KeyboardType {
    /** 数字键 0-9 */
    NUMBER
}
