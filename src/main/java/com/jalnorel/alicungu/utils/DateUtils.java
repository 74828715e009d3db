package com.jalnorel.alicungu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化：服务器的时间字段（如 addtime）是秒级 Unix 时间戳字符串。
 */
public class DateUtils {

    /**
     * Formats in the device's time zone: "1500000000" gives "2017-07-14 10:40:00" on a device set
     * to China time. Null gives "", and text that is not a number of seconds is returned as it
     * came.
     */
    public static String formatDate(String seconds) {
        if (seconds == null) {
            return "";
        }
        String value = seconds.trim();
        if (!value.matches("\\d+")) {
            return value;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date(Long.parseLong(value) * 1000L));
    }
}
