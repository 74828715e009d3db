/*
 * A three-wheel year, month and day picker built from the date_picker layout. The constructor
 * fills the year, month and four day-count lists, and onFinishInflate loads them into the wheels
 * and attaches the listeners. The month and year listeners swap the day wheel between lists of 28,
 * 29, 30 or 31 entries, reading the shared selectedYear and selectedMonth fields. Callers read the
 * choice back as text through getYear, getMonth, getDay or getDate.
 */
package com.jalnorel.alicungu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnorel.alicungu.R;
import com.jalnorel.alicungu.utils.InputValidator;
import com.jalnorel.alicungu.utils.DateFormatter;
import com.jalnorel.alicungu.utils.Logger;

import java.util.ArrayList;
import java.util.Date;

/**
 * 描    述：自定义日期选择器
 */

public class MyDatePicker extends LinearLayout {

    private ScrollerNumberPicker yearPicker;
    private ScrollerNumberPicker monthPicker;
    private ScrollerNumberPicker dayPicker;

    private ArrayList<String> yearItems = new ArrayList();
    private ArrayList<String> monthItems = new ArrayList();
    /**
     * Ready-made day lists of 28 to 31 zero-padded labels; the listeners swap the day wheel
     * between them instead of building a new list for each month.
     */
    private ArrayList<String> days28 = new ArrayList();
    private ArrayList<String> days29 = new ArrayList();
    private ArrayList<String> days30 = new ArrayList();
    private ArrayList<String> days31 = new ArrayList();

    /**
     * Last values reported by the listeners; February's day count depends on both year and month,
     * so each listener reads the field the other one sets.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private Context context;

    public MyDatePicker(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /*初始化所有资源*/
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.date_picker, this);
        // The wheels are found under the ids province, city and couny and hold the year, month and
        // day.
        yearPicker = (ScrollerNumberPicker) findViewById(R.id.province);
        yearPicker.setVisibility(View.VISIBLE);
        monthPicker = (ScrollerNumberPicker) findViewById(R.id.city);
        dayPicker = (ScrollerNumberPicker) findViewById(R.id.couny);


        String today = DateFormatter.format(new Date());
        int startYear = 2015;
        // If the formatted date text is non-empty it is parsed as the first year, otherwise 2015
        // is used; Integer.parseInt throws NumberFormatException for text that is not a plain
        // integer.
        if (!InputValidator.getInstance().isEmpty(today))
            startYear = Integer.parseInt(today);
        yearItems.add("" + startYear);//放入开始年份
        // One start year plus 19 more gives 20 entries, e.g. 2015 through 2034.
        for (int i = 1; i < 20; i++) {//年滚动20年
            startYear++;
            yearItems.add("" + startYear);
        }
        //月滚动
        for (int i = 1; i < 13; i++) {//月滚动12月
            // Single digits get a leading zero so every label has two characters, "01" to "12";
            // the day lists follow the same rule.
            if (i < 10)
                monthItems.add("0" + i);
            else
                monthItems.add("" + i);
        }

        /*日的滚动还需要根据月份和验证是否是闰年*/
        for (int i = 1; i <= 28; i++) {
            if (i < 10)
                days28.add("0" + i);
            else
                days28.add("" + i);
        }
        for (int i = 1; i <= 29; i++) {
            if (i < 10)
                days29.add("0" + i);
            else
                days29.add("" + i);
        }
        for (int i = 1; i <= 30; i++) {
            if (i < 10)
                days30.add("0" + i);
            else
                days30.add("" + i);
        }
        for (int i = 1; i <= 31; i++) {
            if (i < 10)
                days31.add("0" + i);
            else
                days31.add("" + i);
        }
    }

    @Override
    protected void onFinishInflate() {

        // Every wheel starts at index 0, so the initial state is the first year, month "01" and
        // day "01"; days31 is loaded because it fits month 01.
        yearPicker.setData(yearItems);
        yearPicker.setDefault(0);
        selectedYear = Integer.parseInt(yearItems.get(0));

        monthPicker.setData(monthItems);
        monthPicker.setDefault(0);
        selectedMonth = Integer.parseInt(monthItems.get(0));

        dayPicker.setData(days31);
        dayPicker.setDefault(0);
        selectedDay = Integer.parseInt("01");

        //年滚动监听
        yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                selectedYear = Integer.parseInt(text);
                if (selectedMonth == 2) {
                    // With February selected, the day wheel gets 29 days when the year divides by
                    // 4 and 28 otherwise; for other months a year change leaves the day list as it
                    // is.
                    if ((selectedYear % 4 == 0) || (selectedYear % 400 == 0))
                        dayPicker.setData(days29);
                    else
                        dayPicker.setData(days28);
                }
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });

        monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                Logger.debug("mouth:" + text + ",id:" + id);
                selectedMonth = Integer.parseInt(text);
                // Each month maps to its day list, e.g. 4 to days30 and 2 to days28 or days29;
                // after the swap the day wheel is set back to its first entry, "01".
                switch (selectedMonth) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        Logger.debug("mouth:" + selectedMonth);
                        dayPicker.setData(days31);
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        Logger.debug("mouth:" + selectedMonth);
                        dayPicker.setData(days30);
                        break;
                    case 2:
                        Logger.debug("mouth:" + selectedMonth);
                        if ((selectedYear % 4 == 0) || (selectedYear % 400 == 0))
                            dayPicker.setData(days29);
                        else
                            dayPicker.setData(days28);
                        break;
                }
                dayPicker.setDefault(0);
            }

            @Override
            public void onSelecting(int id, String text) {
            }
        });

    }

    public String getYear() {
        return yearPicker.getSelectedText();
    }

    public String getMonth() {
        return monthPicker.getSelectedText();
    }

    public String getDay() {
        return dayPicker.getSelectedText();
    }

    /**
     * Joins the wheels' current labels with dashes, e.g. "2015-01-01"; the parts come from the
     * wheels' text, not from the selected fields.
     */
    public String getDate() {
        return getYear() + "-" + getMonth() + "-" + getDay();
    }
}
