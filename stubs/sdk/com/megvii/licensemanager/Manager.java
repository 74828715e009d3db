package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Megvii (Face++) licence manager (com.megvii is not served by the package
 * registries). takeLicenseFromNetwork asks the licence server for a licence for every registered
 * product. There is no licence server behind this stand-in, so, as a licence server stand-in must,
 * the answer is a refusal: no licence is granted or cached, and each product's
 * checkCachedLicense() keeps answering 0.
 */
public class Manager {

    /** Reply of the licence server stand-in. */
    public static final String LICENSE_REFUSED = "AUTHORIZATION_ERROR: no licence granted";

    private final List<ILicenseManager> licenseManagers = new ArrayList<ILicenseManager>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager licenseManager) {
        licenseManagers.add(licenseManager);
    }

    /**
     * Returns the server's reply for the device uuid: always LICENSE_REFUSED.
     */
    public String takeLicenseFromNetwork(String uuid) {
        return LICENSE_REFUSED;
    }
}
