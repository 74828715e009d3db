/*
 * Holds app credentials, a signature and a page identifier in public static fields, so one set of
 * values is shared by all code using this class. Fields start null and are neither validated nor
 * initialized here, and each setter overwrites the shared value for every reader.
 */
package com.fenvito.up;

public class TokenInfo {
    /**
     * 开发者appkey
     */
    public static String AppKey;

    /**
     * 应用ID
     */
    public static String ptid;

    /**
     * 应用密钥
     */
    public static String AppSecret;

    /**
     * 签名
     */
    public static String sign;

    /**
     * 页面标识
     */
    public static String PageName;



    public static String getPageName() {
        return PageName;
    }

    public static void setPageName(String pageName) {
        PageName = pageName;
    }

    public static String getAppKey() {
        return AppKey;
    }

    public static void setAppKey(String appKey) {
        AppKey = appKey;
    }

    public static String getPtid() {
        return ptid;
    }

    public static void setPtid(String ptid) {
        TokenInfo.ptid = ptid;
    }

    public static String getAppSecret() {
        return AppSecret;
    }

    public static void setAppSecret(String appSecret) {
        AppSecret = appSecret;
    }

    public static String getSign() {
        return sign;
    }

    /**
     * The parameter shadows the field, so the class name qualifies the assignment.
     */
    public static void setSign(String sign) {
        TokenInfo.sign = sign;
    }
}
