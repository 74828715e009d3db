package com.jalnorel.alicungu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的一列文字，中间一行为选中项。上下拖动滚动，松手后对齐到最近的一项。
 * 拖动中选中项变化时回调 onSelecting，停稳后回调 onSelected；参数为选中项下标和文字。
 */
public class ScrollerNumberPicker extends View {

    public interface OnSelectListener {
        void onSelected(int id, String text);

        void onSelecting(int id, String text);
    }

    /** 选中项上下各显示的行数 */
    private static final int SIDE_ROWS = 2;

    private final List<String> items = new ArrayList<String>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float itemHeight;

    private OnSelectListener listener;
    private int selected;
    /** 拖动中相对选中项的偏移，向下为正 */
    private float offset;
    private float lastY;
    private float downY;
    private ValueAnimator settleAnimator;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSize = 18 * density;
        itemHeight = textSize * 2.2f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(Math.max(1, density));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 换一组数据；原选中下标超出新数据时选中最后一项。
     */
    public void setData(ArrayList<String> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        if (selected >= items.size()) {
            selected = Math.max(0, items.size() - 1);
        }
        offset = 0;
        invalidate();
    }

    /**
     * 直接选中第 index 项，不回调监听器。
     */
    public void setDefault(int index) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        if (index >= 0 && index < items.size()) {
            selected = index;
        }
        offset = 0;
        invalidate();
    }

    /**
     * 选中项的文字，没有数据时为 ""。
     */
    public String getSelectedText() {
        return selected < items.size() ? items.get(selected) : "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * (SIDE_ROWS * 2 + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        for (int i = -SIDE_ROWS - 1; i <= SIDE_ROWS + 1; i++) {
            int index = selected + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // 离中心越远字越小越淡。
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (SIDE_ROWS + 1)));
            textPaint.setTextSize(textSize * (1f - 0.3f * distance));
            int gray = (int) (0x33 + (0xBB - 0x33) * distance);
            textPaint.setColor(Color.rgb(gray, gray, gray));
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = y - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(items.get(index), centerX, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                downY = lastY;
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // 没有拖动的轻点算作点击。
                if (Math.abs(event.getY() - downY) < itemHeight / 4) {
                    performClick();
                }
                settle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollBy(float dy) {
        int before = selected;
        offset += dy;
        while (offset > itemHeight / 2 && selected > 0) {
            selected--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2 && selected < items.size() - 1) {
            selected++;
            offset += itemHeight;
        }
        // 到了两端不能再拖出半行以外。
        offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
        invalidate();
        if (before != selected && listener != null) {
            listener.onSelecting(selected, getSelectedText());
        }
    }

    /**
     * 松手后把偏移动画归零，停稳时回调 onSelected。
     */
    private void settle() {
        settleAnimator = ValueAnimator.ofFloat(offset, 0);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    offset = 0;
                    invalidate();
                    if (listener != null) {
                        listener.onSelected(selected, getSelectedText());
                    }
                }
            }
        });
        settleAnimator.start();
    }
}
