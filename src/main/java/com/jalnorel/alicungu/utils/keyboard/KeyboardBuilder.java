package com.jalnorel.alicungu.utils.keyboard;

/**
 * 安全键盘的配置，交给 KeyboardHelper 使用。
 */
public class KeyboardBuilder {

    private KeyboardType keyboardType = KeyboardType.NUMBER;

    public KeyboardBuilder setKeyboardType(KeyboardType keyboardType) {
        this.keyboardType = keyboardType;
        return this;
    }

    public KeyboardType getKeyboardType() {
        return keyboardType;
    }
}
