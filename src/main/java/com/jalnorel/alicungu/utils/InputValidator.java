package com.jalnorel.alicungu.utils;

/**
 * 输入校验。
 */
public class InputValidator {

    private static InputValidator instance;

    private InputValidator() {
    }

    public static synchronized InputValidator getInstance() {
        if (instance == null) {
            instance = new InputValidator();
        }
        return instance;
    }

    /**
     * True for null, "" and text of blanks only.
     */
    public boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * True when both are null or both hold the same text.
     */
    public boolean isSame(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
