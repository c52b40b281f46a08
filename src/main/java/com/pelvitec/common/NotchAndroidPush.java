/*
 * Reads the display cutout's top safe inset into the static notchHeight, which is 0 below Android
 * Q or when there is no cutout; the field stays 0 until getNotchInfo runs, so call it before
 * reading notchHeight.
 */
package com.pelvitec.common;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;

/**
 * 刘海屏适配
 */
public class NotchAndroidPush {
    /**
     * 刘海高度(px)，没有刘海时为0
     */
    public static int notchHeight = 0;

    public static void getNotchInfo(Activity activity) {
        DisplayCutout cutout = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? null
                : activity.getWindowManager().getDefaultDisplay().getCutout();
        notchHeight = cutout == null ? 0 : cutout.getSafeInsetTop();
        CommonBaseActivity.Print("NotchAndroidPush.getNotchInfo: " + notchHeight);
    }
}
