/*
 * Looks up the running app's versionName through the package manager, with a fallback when the
 * lookup fails.
 */
package com.prirara.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version as the manifest declares it.
 */
public class VersionInfo {

    /**
     * The versionName of the context's own package; an empty string when the package manager
     * does not know it.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for the basic PackageInfo only, which is enough for versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
