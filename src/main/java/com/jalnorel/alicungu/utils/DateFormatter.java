package com.jalnorel.alicungu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The year of a date as four digits, the first year the date picker offers.
 */
public class DateFormatter {

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy", Locale.CHINA).format(date);
    }
}
