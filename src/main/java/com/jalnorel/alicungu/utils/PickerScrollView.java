package com.jalnorel.alicungu.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnorel.alicungu.info.ShowContentInfo;
import com.jalnorel.alicungu.view.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：用 ShowContentInfo 作数据的 ScrollerNumberPicker，停稳时回调选中的那一项。
 */
public class PickerScrollView extends ScrollerNumberPicker {

    public interface OnSelectListener {
        void onSelect(ShowContentInfo item);
    }

    private final List<ShowContentInfo> data = new ArrayList<ShowContentInfo>();

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<ShowContentInfo> items) {
        data.clear();
        ArrayList<String> texts = new ArrayList<String>();
        if (items != null) {
            data.addAll(items);
            for (ShowContentInfo item : items) {
                texts.add(item.getShowConetnt());
            }
        }
        super.setData(texts);
    }

    /**
     * 选中第 index 项，不回调监听器。
     */
    public void setSelected(int index) {
        setDefault(index);
    }

    public void setOnSelectListener(final OnSelectListener listener) {
        super.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                if (listener != null && id < data.size()) {
                    listener.onSelect(data.get(id));
                }
            }

            @Override
            public void onSelecting(int id, String text) {
            }
        });
    }
}
