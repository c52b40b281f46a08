/*
 * Replacement for the core library's instance (obfuscated, can't be had here): it logs the app id
 * that the core runs for (tag "PellalinCore").
 */
package com.pellalin.core.common;

import android.content.Context;
import android.util.Log;

public class b {
    private static final b instance = new b();

    public static b a() {
        return instance;
    }

    public void a(Context context, String appId) {
        Log.i("PellalinCore", "app id " + appId);
    }
}
