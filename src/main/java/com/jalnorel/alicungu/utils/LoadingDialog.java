package com.jalnorel.alicungu.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnorel.alicungu.R;

/**
 * 等待框与提示框。
 * LoadingDialog(context) 为"加载中"等待框，由 show()/dismiss() 控制；
 * LoadingDialog(context, view) 把 view 作为等待框内容并立即显示；
 * LoadingDialog(context, title, status, listener) 为提示框，showContent(view) 放入正文后显示，
 * status 为 1 时只有"确定"按钮，为 2 时有"取消"和"确定"两个按钮。
 */
public class LoadingDialog {

    /**
     * 提示框按钮回调，按钮按下时先关闭对话框再回调。
     */
    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * 与 DialogListener 相同的回调，订单列表使用这个名字。
     */
    public interface DialogListener2 extends DialogListener {
    }

    private final Context context;
    private Dialog dialog;
    private String title;
    private int status;
    private DialogListener listener;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public LoadingDialog(Context context, View view) {
        this.context = context;
        dialog = createDialog(view, false);
        dialog.show();
    }

    public LoadingDialog(Context context, String title, int status, DialogListener listener) {
        this.context = context;
        this.title = title;
        this.status = status;
        this.listener = listener;
    }

    /**
     * 显示等待框，第一次调用时创建。
     */
    public void show() {
        if (dialog == null) {
            dialog = createDialog(createLoadingView(), false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 以 content 为正文显示提示框：标题、正文和按钮。
     */
    public void showContent(View content) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(roundBackground());

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        int padding = dp(16);
        titleView.setPadding(padding, padding, padding, dp(8));
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(padding, 0, padding, padding);
        root.addView(content, contentParams);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (status == 2) {
            TextView cancelButton = createButton("取消", "#666666");
            cancelButton.setId(R.id.btn_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(48), 1));
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
            buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TextView confirmButton = createButton("确定", "#FAC043");
        confirmButton.setId(R.id.msg_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dismiss();
        // 只有一个按钮时（status 1）不能用返回键关闭，必须点"确定"。
        dialog = createDialog(root, status == 2);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private Dialog createDialog(View content, boolean cancelable) {
        Dialog created = new Dialog(context, R.style.MyDialgoStyle);
        created.setCancelable(cancelable);
        created.setCanceledOnTouchOutside(false);
        created.setContentView(content);
        if (created.getWindow() != null) {
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            created.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return created;
    }

    private View createLoadingView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackground(roundBackground());
        int padding = dp(20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(36), dp(36)));
        TextView hint = new TextView(context);
        hint.setText("   请求中,请稍候...");
        hint.setTextColor(Color.parseColor("#333333"));
        layout.addView(hint);
        return layout;
    }

    private TextView createButton(String text, String color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor(color));
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private GradientDrawable roundBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        return background;
    }

    private int dp(float value) {
        return (int) (context.getResources().getDisplayMetrics().density * value + 0.5f);
    }
}
