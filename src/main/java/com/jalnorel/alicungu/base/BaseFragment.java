package com.jalnorel.alicungu.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the app's support-library fragments. Its static helpers give fragments the toast and
 * screen-opening helpers of BaseActivity under the names the fragments call.
 */
public class BaseFragment extends Fragment {

    public static void showToast(Context context, String msg) {
        BaseActivity.ShowToast(context, msg);
    }

    public static void openActivity(Context context, Class<?> cls) {
        BaseActivity.startIntent(context, cls);
    }

    public static void openActivity(Context context, Class<?> cls, Bundle bundle) {
        BaseActivity.startIntentPost(context, cls, bundle);
    }
}
