/*
 * Holds a fixed token-request code and a mutable encoding name.
 */
package com.fenvito.up;

public class Constant {
    /**
     * 获取用户token
     */
    public static final int GET_TOKEN = 721;

    /**
     * 编码格式 UTF-8
     */
    public static String encode = "utf-8";

}
