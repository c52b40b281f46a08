package com.pelvitec.common;

import android.app.Activity;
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
        DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        notchHeight = cutout == null ? 0 : cutout.getSafeInsetTop();
        CommonBaseActivity.Print("NotchAndroidPush.getNotchInfo: " + notchHeight);
    }
}
