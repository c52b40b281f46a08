/*
 * Replacement for the core library's instance (obfuscated, can't be had here): it keeps the app
 * id that the core runs for, and logs it (tag "PellalinCore").
 */
package com.pellalin.core.common;

import android.content.Context;
import android.util.Log;

public class b {
    private static final b instance = new b();
    private String appId = "";

    public static b a() {
        return instance;
    }

    public void a(Context context, String appId) {
        this.appId = appId;
        Log.i("PellalinCore", "app id " + appId);
    }
}
