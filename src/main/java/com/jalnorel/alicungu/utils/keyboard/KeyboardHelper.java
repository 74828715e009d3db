package com.jalnorel.alicungu.utils.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 安全键盘：加在 container 的末尾（平时隐藏），container 所在界面里的每个 SecurityEditText
 * 获得焦点或被点击时显示，按键输入到当前的输入框。
 * 数字键每次弹出都重新随机排列，最后一行是"完成"、一个数字键和"删除"。
 */
public class KeyboardHelper {

    private final KeyboardBuilder builder;
    private final Context context;
    private final LinearLayout keyboardView;
    private final List<TextView> letterKeys = new ArrayList<TextView>();
    private SecurityEditText target;

    public KeyboardHelper(ViewGroup container, KeyboardBuilder builder) {
        this.builder = builder;
        this.context = container.getContext();
        keyboardView = createKeyboardView();
        container.addView(keyboardView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        keyboardView.setVisibility(View.GONE);
        bindEditTexts(container.getRootView());
    }

    private void bindEditTexts(View view) {
        if (view instanceof SecurityEditText) {
            final SecurityEditText editText = (SecurityEditText) view;
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        show(editText);
                    } else if (target == editText) {
                        hide();
                    }
                }
            });
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(editText);
                }
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindEditTexts(group.getChildAt(i));
            }
        }
    }

    private void show(SecurityEditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        boolean wasHidden = keyboardView.getVisibility() != View.VISIBLE || target != editText;
        target = editText;
        if (wasHidden) {
            shuffleKeys();
        }
        keyboardView.setVisibility(View.VISIBLE);
    }

    private void hide() {
        keyboardView.setVisibility(View.GONE);
        target = null;
    }

    private LinearLayout createKeyboardView() {
        LinearLayout keyboard = new LinearLayout(context);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(Color.parseColor("#D1D5DB"));
        String[] keys = keysOf(builder.getKeyboardType());
        int rows = (keys.length + 2 + 2) / 3;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < 3; column++) {
                TextView key;
                if (row == rows - 1 && column == 0) {
                    key = createKey("完成", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hide();
                        }
                    });
                } else if (row == rows - 1 && column == 2) {
                    key = createKey("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete();
                        }
                    });
                } else if (index < keys.length) {
                    final TextView letter = createKey(keys[index++], null);
                    letter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            input(letter.getText().toString());
                        }
                    });
                    letterKeys.add(letter);
                    key = letter;
                } else {
                    key = createKey("", null);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(50), 1);
                params.setMargins(dp(3), dp(3), dp(3), dp(3));
                line.addView(key, params);
            }
            keyboard.addView(line);
        }
        return keyboard;
    }

    private static String[] keysOf(KeyboardType type) {
        switch (type) {
            case NUMBER:
            default:
                return new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
        }
    }

    /**
     * 随机重排数字键的位置。
     */
    private void shuffleKeys() {
        List<String> keys = new ArrayList<String>();
        Collections.addAll(keys, keysOf(builder.getKeyboardType()));
        Collections.shuffle(keys);
        for (int i = 0; i < letterKeys.size(); i++) {
            letterKeys.get(i).setText(keys.get(i));
        }
    }

    private void input(String text) {
        if (target == null) {
            return;
        }
        int start = Math.max(target.getSelectionStart(), 0);
        int end = Math.max(target.getSelectionEnd(), 0);
        target.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    private void delete() {
        if (target == null) {
            return;
        }
        int start = Math.max(target.getSelectionStart(), 0);
        int end = Math.max(target.getSelectionEnd(), 0);
        if (start != end) {
            target.getText().delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            target.getText().delete(start - 1, start);
        }
    }

    private TextView createKey(String text, View.OnClickListener listener) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setTextSize(20);
        key.setTextColor(Color.BLACK);
        key.setGravity(Gravity.CENTER);
        key.setBackgroundColor(Color.WHITE);
        if (listener != null) {
            key.setOnClickListener(listener);
        }
        return key;
    }

    private int dp(float value) {
        return (int) (context.getResources().getDisplayMetrics().density * value + 0.5f);
    }
}
