package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

/**
 * Stand-in for the Megvii (Face++) liveness-detection licence (com.megvii is not served by the
 * package registries). A licence is only ever granted by the licence server, and the stand-in
 * server (com.megvii.licensemanager.Manager) grants none, so no licence is cached and
 * checkCachedLicense() answers 0.
 */
public class LivenessLicenseManager implements ILicenseManager {

    private final Context context;

    public LivenessLicenseManager(Context context) {
        this.context = context;
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
