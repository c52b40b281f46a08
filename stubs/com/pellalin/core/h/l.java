/*
 * Replacement for the core library's one-time start (obfuscated, can't be had here): it logs
 * that the core has started (tag "PellalinCore").
 */
package com.pellalin.core.h;

import android.content.Context;
import android.util.Log;

public class l {
    public static void e(Context context) {
        Log.i("PellalinCore", "core started for " + context.getPackageName());
    }
}
