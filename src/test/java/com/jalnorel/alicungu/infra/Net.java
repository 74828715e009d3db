package com.jalnorel.alicungu.infra;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalnorel.alicungu.AppHarness;
import com.jalnorel.alicungu.bank.ApiRequest;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.utils.ApiClient;
import com.jalnorel.alicungu.utils.GsonRequest;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Sends requests as the screens do (GsonRequest on a Volley queue, ApiClient by flag) and waits for the answer. */
final class Net {

    /** What reached a request's listeners: the parsed reply, or the error. */
    static final class Outcome<T> {
        T reply;
        VolleyError error;
        Object success;
        String failure;
        boolean answered;
    }

    private Net() {
    }

    static <T> Outcome<T> post(String url, Map<String, String> params, Class<T> type) {
        Outcome<T> out = new Outcome<>();
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        queue.add(new GsonRequest<T>(Request.Method.POST, url, type, r -> out.reply = r, e -> out.error = e, params));
        AppHarness.waitUntil(() -> out.reply != null || out.error != null, 10000);
        queue.stop();
        return out;
    }

    static Outcome<Object> apiClient(String url, Object params, int flag) {
        Outcome<Object> out = new Outcome<>();
        ApiClient.getInstance().request(new ApiRequest(url, params, RuntimeEnvironment.getApplication(), flag),
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess2(Object data) {
                        out.success = data;
                        out.answered = true;
                    }

                    @Override
                    public void onFailure2(String error) {
                        out.failure = error;
                        out.answered = true;
                    }
                });
        AppHarness.waitUntil(() -> out.answered, 10000);
        return out;
    }

    /** As after the app's process is started again: the next UserManager reads what was stored on the device. */
    static UserManager restartedUserManager() throws Exception {
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return UserManager.getInstance(RuntimeEnvironment.getApplication());
    }
}
