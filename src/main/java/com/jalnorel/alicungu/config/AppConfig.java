package com.jalnorel.alicungu.config;

import android.os.Environment;

/**
 * 全局配置与运行时状态
 * The backend base is a setting: the system property "alicungu.backend" (default
 * http://127.0.0.1:8089/), and "alicungu.backend.alt" for altBaseUrl (default: baseUrl). A base
 * must end with "/", because ApiUrls joins it straight onto "api.php" / "wap.php". Relative paths
 * the server sends (images, pay channel api_url, QR pages) are joined onto these bases too.
 * The other fields hold the logged-in user's state that screens share.
 */
public class AppConfig {

    public static String baseUrl = withSlash(System.getProperty("alicungu.backend", "http://127.0.0.1:8089/"));
    public static String altBaseUrl = withSlash(System.getProperty("alicungu.backend.alt", baseUrl));
    /** 图片相对路径的前缀 */
    public static String imageBaseUrl = baseUrl;

    /** 版本更新时上送的系统类型 */
    public static final String OS = "android";

    /** 本地文件目录 */
    public static String photoDir = Environment.getExternalStorageDirectory().getPath() + "/alicungu/photo/";
    public static String savePath = Environment.getExternalStorageDirectory().getPath() + "/alicungu/";
    public static String cacheDir = "alicungu/cache";

    /** 会员状态 (profile.status) */
    public static String status;
    /** 资料审核状态 0未完善1已完善2审核中 */
    public static int infoStatus;
    public static int bankInfoStatus;
    public static int imgStatus;
    public static int videoStatus;
    public static int ybStatus;
    /** 实名信息, 未实名为空串 */
    public static String realName = "";
    public static String cardNo = "";
    /** IDCardAndBankActivity 的照片状态 */
    public static int realNameState;
    public static String auditState;
    public static int auditStep;
    public static int accountSubmitState;

    /** 支付密码状态 "0"未设置 */
    public static String payPasswordStatus = "0";
    /** 登录返回的开关: 小视频、人脸识别 "1"开启 */
    public static String videoSwitch = "0";
    public static String faceSwitch = "0";
    /** 登录前获取的公告 */
    public static String announce = "";

    /** 最近一次支付的订单 */
    public static String payOrderSn;
    public static String payAmount;
    public static String payType;

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
