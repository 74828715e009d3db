/*
 * Reads screen width, height and density from the display metrics and caches each in a static
 * field on first use, so later calls skip the lookup; dp2px builds on the cached density. Two more
 * helpers show a message in a LoadingDialog and copy text to the clipboard with a toast.
 */
package com.jalnorel.alicungu.utils.keyboard.screen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorel.alicungu.utils.LoadingDialog;

public class ScreenUtils {

    /**
     * -1 marks a value that has not been read yet; each getter reloads its value while it is zero
     * or less.
     */
    private static int screenWidth = -1;

    private static int screenHeight = -1;

    private static float density = -1;

    /**
     * Once cached, the first context's value is returned on every later call, whatever context is
     * passed.
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight <= 0)
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0)
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    public static float getDensity(Context context) {
        if (density <= 0)
            density = context.getResources().getDisplayMetrics().density;
        return density;
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before the int cast truncates, so the result rounds to the nearest pixel:
        // density 2.75 and 10 dp give 27.5 + 0.5 = 28.
        return (int) (getDensity(context) * dp + 0.5f);
    }

    /**
     * Shows message in a "温馨提示" LoadingDialog with cancel and confirm buttons.
     */
    public static void showDialog(Context context, String message, LoadingDialog.DialogListener listener) {
        LoadingDialog dialog = new LoadingDialog(context, "温馨提示", 2, listener);
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.showContent(textView);
    }

    /**
     * Puts text on the clipboard and says so in a toast.
     */
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }
}
