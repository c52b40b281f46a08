/*
 * Replacement for the core library's manifest reader (obfuscated, can't be had here).
 */
package com.pellalin.core.h;

import android.content.Context;

import com.pelvitec.common.CommonBaseActivity;

public class i {
    /**
     * The app's manifest meta-data value for name, or fallback where the manifest has none.
     */
    public static String b(Context context, String name, String fallback) {
        String value = CommonBaseActivity.getManifestMeta(context, name);
        return value == null ? fallback : value;
    }
}
