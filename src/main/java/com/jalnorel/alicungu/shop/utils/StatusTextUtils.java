package com.jalnorel.alicungu.shop.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnorel.alicungu.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 物流节点文字：其中的电话号码（派件员、网点电话）标色并可点击拨打。
 */
public class StatusTextUtils {

    /** 手机号，或带区号的固定电话 */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}");

    /**
     * Returns station with each phone number as a link that opens the dialer with the number
     * filled in. When there is a number, textView is made to pass taps to the links.
     */
    public CharSequence formatStation(final Context context, String station, TextView textView) {
        if (station == null) {
            return "";
        }
        SpannableString text = new SpannableString(station);
        Matcher matcher = PHONE.matcher(station);
        boolean found = false;
        while (matcher.find()) {
            final String number = matcher.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    BaseActivity.startIntentCallPhone(context, number);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(Color.parseColor("#3F8EF0"));
                    paint.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        if (found) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return text;
    }
}
