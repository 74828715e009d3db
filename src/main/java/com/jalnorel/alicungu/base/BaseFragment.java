package com.jalnorel.alicungu.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Base of the app's support-library fragments. Its static helpers give fragments the toast and
 * screen-opening helpers of BaseActivity under the names the fragments call.
 */
public class BaseFragment extends Fragment {

    private RequestQueue requestQueue;

    /** The fragment's one Volley queue: made on first use and stopped when the fragment is destroyed;
     * a request added after that is dropped. */
    protected RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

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
