package com.megvii.licensemanager;

/**
 * Stand-in for the Megvii (Face++) licence manager's per-product licence interface (com.megvii is
 * not served by the package registries). checkCachedLicense answers the expiry time (ms) of the
 * cached licence, or 0 when there is none.
 */
public interface ILicenseManager {
    long checkCachedLicense();
}
