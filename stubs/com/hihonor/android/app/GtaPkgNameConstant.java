// Stand-in for a device-framework class that this machine lacks: holds the vendor name used by
// the legacy preferences file.
package com.hihonor.android.app;

/**
 * Package name constants.
 */
public final class GtaPkgNameConstant {
    /**
     * Lower-case vendor name of the legacy package names.
     */
    public static final String GTA_PRODUCT_VENDOR_LOWER = "vendor";

    private GtaPkgNameConstant() {
    }
}
