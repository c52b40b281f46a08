/*
 * Exercises CommonBaseActivity's Unity-facing methods under Robolectric and reads what each sends
 * to Unity from "Unity" log entries of the form "SDKManager.Method: payload". setUp builds a fresh
 * resumed activity, keeps the shadow connectivity manager so tests can swap the active network,
 * and clears the logs so each test sees only its own output. The tests cover network naming and
 * change broadcasts, device info fields, memory in MiB, role fields parsed from space-separated
 * strings, dialogs posted to the main looper, clipboard, assets, manifest meta-data, notch height,
 * and the channel hooks that only log.
 */
package com.pelvitec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonBaseActivityTest {
    private CommonBaseActivity activity;
    /**
     * Setting the active network info on this shadow changes what GetNetState and the change
     * receiver see.
     */
    private ShadowConnectivityManager network;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
        network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Drops the logs from creating the activity, so Unity messages and tag counts start empty.
        ShadowLog.clear();
    }

    /** The last message that reached Unity, as the stand-in logs it. */
    static String lastUnityMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * Installs a connected network of the given type and subtype; for example TYPE_MOBILE with
     * NETWORK_TYPE_LTE is named 4g.
     */
    private void connect(int type, int subType) {
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subType, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Sends the system connectivity broadcast and runs the main looper, so the receiver set up by
     * Init handles it before the assertions.
     */
    private void broadcastNetworkChange() {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSendsNetworkTypeChangesToUnity() {
        network.setBackgroundDataSetting(true);
        activity.Init();

        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        broadcastNetworkChange();
        assertEquals("SDKManager.OnChangeNetState: 4g", lastUnityMessage());

        // Cleared so that a second broadcast on the same LTE network can be shown to send nothing;
        // only a change of type is reported.
        ShadowLog.clear();
        broadcastNetworkChange();
        assertNull("the same type again sends nothing", lastUnityMessage());

        connect(ConnectivityManager.TYPE_WIFI, 0);
        broadcastNetworkChange();
        assertEquals("SDKManager.OnChangeNetState: wifi", lastUnityMessage());

        // No active network is reported as the literal string "null", not as an absent value.
        network.setActiveNetworkInfo(null);
        broadcastNetworkChange();
        assertEquals("SDKManager.OnChangeNetState: null", lastUnityMessage());
    }

    @Test
    public void getNetStateNamesEachNetworkAndSendsIt() {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("wifi", activity.GetNetState());
        assertEquals("SDKManager.OnChangeNetState: wifi", lastUnityMessage());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2g", activity.GetNetState());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals("3g", activity.GetNetState());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EVDO_B);
        assertEquals("3g", activity.GetNetState());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4g", activity.GetNetState());
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("null", activity.GetNetState());
        network.setActiveNetworkInfo(null);
        assertEquals("null", activity.GetNetState());
        assertEquals("SDKManager.OnChangeNetState: null", lastUnityMessage());
    }

    @Test
    public void getMobileInfoSendsSixFieldsWithTheDeviceIdOnlyWhenAllowed() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        activity.GetMobileInfo();
        // A limit of -1 keeps trailing empty fields, so an empty last field still counts toward
        // the six.
        String[] fields = lastUnityMessage().substring("SDKManager.OnGetInfo: ".length()).split("~", -1);
        assertEquals(6, fields.length);
        assertEquals(android.os.Build.MODEL, fields[0]);
        assertEquals(android.os.Build.VERSION.RELEASE, fields[1]);
        assertEquals(String.valueOf(activity.GetAvailMemory()), fields[3]);
        assertEquals("", fields[4]);
        assertEquals("000000", fields[5]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.GetMobileInfo();
        assertTrue(lastUnityMessage().endsWith("~~a1b2c3"));
    }

    @Test
    public void memoryIsGivenInMiB() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(1536, activity.GetAvailMemory());

        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            long totalKiB = Long.parseLong(meminfo.readLine().split("\\s+")[1]);
            assertEquals(totalKiB / 1024, activity.GetTotalMemory());
        }
    }

    @Test
    public void roleFieldsFollowCreateRoleUpdatePlayerInfoAndUpdateLevel() {
        activity.CreateRole("r7 Hero 3 2 Zone2 500 1 Guild 1700000000");
        assertEquals("r7 Hero 3 2 Zone2 500 1 Guild 1700000000", String.join(" ", activity.roleId,
                activity.roleName, activity.roleLevel, activity.zoneId, activity.zoneName, activity.balance,
                activity.vip, activity.partyName, activity.roleCTime));

        activity.UpdatePlayerInfo("r8 Mage 9 4 Zone4 10 2 Clan 1700000100");
        assertEquals("r8 Mage 9 4 Zone4 10 2 Clan 1700000100", String.join(" ", activity.roleId,
                activity.roleName, activity.roleLevel, activity.zoneId, activity.zoneName, activity.balance,
                activity.vip, activity.partyName, activity.roleCTime));

        activity.UpdateLevel(12);
        assertEquals("12", activity.roleLevel);
    }

    @Test
    public void exitShowsOneDialogUntilCancelled() {
        activity.Exit();
        // Idles so that work the activity posted to the main thread, such as showing the dialog,
        // actually runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出游戏吗?", shadowOf(dialog).getMessage());

        activity.Exit();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        activity.Exit();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void popupDialogButtonSendsClickRetry() {
        activity.PopupDialog("重试 网络已断开");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络已断开", shadowOf(dialog).getMessage());
        assertEquals("重试", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("needs no overlay permission", WindowManager.LayoutParams.TYPE_APPLICATION,
                dialog.getWindow().getAttributes().type);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("SDKManager.OnClickRetry: ", lastUnityMessage());
    }

    @Test
    public void clipboardAssetsAndManifestMeta() {
        activity.setClipboard("invite-42");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(activity.getFromAssets("hshdSDK.properties").contains("zPackage=10066"));
        assertEquals("", activity.getFromAssets("missing.txt"));

        assertEquals("wmxc-app-id", CommonBaseActivity.getManifestMeta(activity, "PELLALIN_APPID"));
        assertNull(CommonBaseActivity.getManifestMeta(activity, "NO_SUCH_KEY"));
    }

    @Test
    public void pushNoticeSizeAndAdvertising() {
        activity.ShieldPush("true");
        assertEquals("false", activity.GetPushOpen());

        assertEquals("0", activity.GetNoticeSize());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setDisplayCutout(new DisplayCutout(
                Insets.of(0, 88, 0, 0), null, new Rect(400, 0, 680, 88), null, null));
        assertEquals("88", activity.GetNoticeSize());

        activity.Playadvertising("r9 金币 500");
        assertEquals("r9", activity.roleId);
        assertEquals("金币", activity.rewardName);
        assertEquals("500", activity.rewardAmount);
    }

    @Test
    public void channelHooksOnlyLog() {
        activity.Login();
        activity.Login("qq");
        activity.LoginOut();
        activity.Pay("6 x o1 gem g1");
        activity.ShowCenter();
        activity.GMstore();
        assertEquals(6, ShadowLog.getLogsForTag("lylx").size());
        assertNull(lastUnityMessage());
    }
}
