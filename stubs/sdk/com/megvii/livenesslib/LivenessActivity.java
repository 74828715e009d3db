package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;

/**
 * Stand-in for the Megvii (Face++) liveness-detection screen (com.megvii is not served by the
 * package registries). The detector only runs with a liveness licence. Without one it answers at
 * once with result code RESULT_LIVENESS and, under "result", the verification service's
 * authorization error JSON, which the caller shows as a refused authorization. This stand-in has no
 * detector, so even with a licence it can only end as cancelled.
 */
public class LivenessActivity extends Activity {

    /** Result code with which this screen hands back the verification reply. */
    public static final int RESULT_LIVENESS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long licence = new LivenessLicenseManager(this).checkCachedLicense();
        if (licence <= 0) {
            Intent data = new Intent();
            data.putExtra("result", "{\"time_used\": 0, \"error_message\": \"" + Manager.LICENSE_REFUSED
                    + "\", \"request_id\": \"\"}");
            setResult(RESULT_LIVENESS, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
