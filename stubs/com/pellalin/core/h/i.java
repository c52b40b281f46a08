/*
 * Replacement for the core library's manifest reader (obfuscated, can't be had here).
 */
package com.pellalin.core.h;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class i {
    /**
     * The app's manifest meta-data value for name, or fallback where the manifest has none.
     */
    public static String b(Context context, String name, String fallback) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return fallback;
    }
}
