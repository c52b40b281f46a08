/*
 * A Unity player activity that keeps the current player's role, zone and reward data in public
 * string fields and sends device and network results through U3DInterface.SendMessage with a
 * MessageType code. The role setters take one space-separated string and assign its tokens by
 * position. Init must run before network changes are reported: it registers a receiver that calls
 * GetNetState when the connection type changes, and onDestroy unregisters it. Dialogs and the
 * clipboard are handled on the UI thread of UnityPlayer.currentActivity. Several methods here only
 * log.
 */
package com.pelvitec.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class CommonBaseActivity extends UnityPlayerActivity implements ISDK {
    /**
     * Gates Print; while true, every Print call logs at debug level under the tag lylx.
     */
    private static boolean isDebug = true;

    public String httpUrl = "http://gmserver.example/api";
    public String roleId = "0";
    public String roleName = "";
    public String roleLevel = "1";
    public String zoneId = "1";
    public String zoneName = "测试服";
    public String balance = "0";
    public String vip = "0";
    public String partyName = "无";
    /**
     * Seconds since the epoch as a string, set in onCreate and replaced by the ninth token of
     * CreateRole or UpdatePlayerInfo.
     */
    public String roleCTime;// 创建角色时间
    /**
     * Type of the last network reported by the receiver, -1 for none; a message goes out only when
     * this changes.
     */
    protected int lastType = -1;
    /**
     * True while the exit dialog is showing, so Exit opens no second one.
     */
    protected boolean isOpenExit = false;
    protected String dialogData = "";
    /**
     * Kept as a string, read by GetPushOpen and set only by ShieldPush.
     */
    protected String isPush = "false"; // 推送屏蔽
    public int notchHeight = 0;
    public String rewardAmount = "1";
    public String rewardName = "300万";

    /**
     * 广告视频
     */
    public void Playadvertising(String msg) {
        Print("CommanBaseActivity.advertisingVideo--正在观看视频===" + msg);
        // Expects three tokens in the order roleId, rewardName, rewardAmount, e.g. "1001 金币 50";
        // fewer tokens throw ArrayIndexOutOfBoundsException after the earlier fields are set, and
        // extra tokens are ignored.
        String roleInfos[] = msg.split(" ");
        this.roleId = roleInfos[0];
        this.rewardName = roleInfos[1];
        this.rewardAmount = roleInfos[2];
    }

    /**
     * Called from the exit dialog's confirm button just before the process is ended with
     * System.exit.
     */
    public interface OnSureExitListener {
        void onSureExit();
    }

    public OnSureExitListener exitListener;

    public void GMstore() {
        Print("CommanBaseActivity.GMstore--");
    }

    public static void Print(String msg) {
        if (isDebug) {
            Log.d("lylx", msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Print("CommanBaseActivity.onCreate");
        super.onCreate(savedInstanceState);
        roleCTime = System.currentTimeMillis() / 1000 + "";
        // android 屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Locks the activity to portrait whatever orientation was requested before.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 初始化SDK
     */
    @Override
    public void Init() {
        Print("CommanBaseActivity.Init");
        // 刘海屏推送适配
        NotchAndroidPush.getNotchInfo(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here rather than in onCreate, so no network state is reported until Init is
        // called.
        registerReceiver(unityBroadcastReceiver, filter);
    }

    /**
     * 用户登陆
     */
    @Override
    public void Login() {
        Print("CommanBaseActivity.Login");
    }

    public void Login(String msg) {
        Print("CommanBaseActivity.LoginBylatform");
    }

    /**
     * 登出
     */
    public void LoginOut() {
        Print("CommanBaseActivity.LoginOut");
    }


    /**
     * 创建角色
     *
     * @param roleInfo 角色变量信息
     */
    public void CreateRole(String roleInfo) {
        Print("CommanBaseActivity.CreateRole--" + roleInfo);
        // Needs nine space-separated tokens in field order, from roleId to roleCTime; a value
        // containing a space shifts the rest, and fewer tokens throw
        // ArrayIndexOutOfBoundsException after the earlier fields are already overwritten.
        String roleInfos[] = roleInfo.split(" ");
        this.roleId = roleInfos[0];
        this.roleName = roleInfos[1];
        this.roleLevel = roleInfos[2];
        this.zoneId = roleInfos[3];
        this.zoneName = roleInfos[4];
        this.balance = roleInfos[5];
        this.vip = roleInfos[6];
        this.partyName = roleInfos[7];
        this.roleCTime = roleInfos[8];
    }

    /**
     * 更新玩家信息
     */
    public void UpdatePlayerInfo(String roleInfo) {
        Print("CommanBaseActivity.UpdatePlayerInfo--" + roleInfo);
        // Same nine-token format and failure behavior as CreateRole; both overwrite every role
        // field.
        String roleInfos[] = roleInfo.split(" ");
        this.roleId = roleInfos[0];
        this.roleName = roleInfos[1];
        this.roleLevel = roleInfos[2];
        this.zoneId = roleInfos[3];
        this.zoneName = roleInfos[4];
        this.balance = roleInfos[5];
        this.vip = roleInfos[6];
        this.partyName = roleInfos[7];
        this.roleCTime = roleInfos[8];
    }

    /**
     * 提升角色等级
     */
    public void UpdateLevel(int level) {
        // Stores the level as a decimal string, e.g. 12 becomes "12"; only roleLevel changes.
        String levelText = level + "";
        Print("CommanBaseActivity.UpdateLevel:" + levelText + "," + roleName);
        this.roleLevel = levelText;
    }

    /**
     * 打开中心
     */
    public void ShowCenter() {
        Print("CommanBaseActivity.ShowCenter");
    }


    /**
     * 退出游戏
     */
    @Override
    public void Exit() {
        // Returns at once while an exit dialog is open; only the cancel button resets the flag.
        if (isOpenExit) {
            return;
        }
        Print("CommanBaseActivity.Exit");
        // Dialogs must be built on a UI thread, so the work is posted to
        // UnityPlayer.currentActivity, while the builder uses this activity as its context.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommonBaseActivity.this);
                builder.setTitle("退出");
                builder.setMessage("确定要退出游戏吗?");
                // Not cancelable, so back or an outside tap cannot close it without resetting
                // isOpenExit.
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitListener != null) {
                            exitListener.onSureExit();
                        }
                        dialog.dismiss();
                        // Ends the whole process once the listener has run.
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isOpenExit = false;
                    }
                });
                AlertDialog ad = builder.create();
                ad.show();
                isOpenExit = true;
            }
        });
    }

    /**
     * 充值
     */
    @Override
    public void Pay(String payInfo) {
        Print("CommanBaseActivity.Pay: " + payInfo);
    }

    /**
     * 弹窗
     */
    @Override
    public void PopupDialog(String data) {
        // Kept until the dialog's button is clicked, which sets it to null.
        this.dialogData = data;
        final Activity currentActivity = UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {


            @Override
            public void run() {
                // Reads its own argument, as the field is cleared by a click on an earlier dialog.
                // Only the first two tokens are used: button text, then message.
                String params[] = data.split(" ");
                // For "重试 网络错误" the button reads 重试 and the message 网络错误; data with no space
                // throws ArrayIndexOutOfBoundsException on the UI thread.
                String confirmText = params[0];
                String message = params[1];
                Print("CommanBaseActivity.PopupDialog: " + confirmText + "-" + message);
                AlertDialog alertDialog = new AlertDialog.Builder(currentActivity)
                        .setTitle("提示")
                        .setCancelable(false)
                        .setMessage(message)
                        .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Print("CommanBaseActivity.PopupDialog: onClick");
                                dialog.dismiss();
                                // Reports the click as ON_CLICK_RETRY with an empty payload before
                                // clearing dialogData.
                                U3DInterface.SendMessage(MessageType.ON_CLICK_RETRY, "");
                                dialogData = null;
                            }
                        }).create();

                Window win = alertDialog.getWindow();
                // A window of the current activity, which needs no system alert window permission.
                win.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                alertDialog.show();
            }
        });
    }

    /**
     * 获取手机信息
     */
    public void GetMobileInfo() {
        String model = android.os.Build.MODEL;
        String release = android.os.Build.VERSION.RELEASE;

        // Sent as is when READ_PHONE_STATE is not granted; otherwise replaced by ANDROID_ID.
        String deviceId = "000000";

        // 有电话权限时才读取设备标识
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        } else {
            deviceId = CommonBaseActivity.mgetDeviceId(this);
        }

        // Six fields joined by ~: model, Android release, wlan0 MAC, free memory in MiB, an empty
        // field, device id; e.g. with no wlan0 and no permission the result looks like
        // "X~13~~1536~~000000".
        String info = model + "~" + release + "~" + getWifiMacAddress() + "~" + GetAvailMemory() + "~" + "" + "~" + deviceId;
        U3DInterface.SendMessage(MessageType.ON_GET_INFO, info);
    }

    /**
     * Returns Settings.Secure.ANDROID_ID.
     */
    public static String mgetDeviceId(Context context) {
        return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public long GetAvailMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Fills mi; the return value is availMem in MiB by integer division, e.g. 1,610,612,736
        // bytes gives 1536.
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return mi.availMem / (1024 * 1024);
    }

    public long GetTotalMemory() {
        long size = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            // The first /proc/meminfo line reads like "MemTotal: 3825440 kB", so token 1 is the
            // total in kB and dividing by 1024 gives 3735 MiB; any exception returns 0.
            String firstLine = reader.readLine();
            String[] array = firstLine.split("\\s+");
            for (String field : array) {
                Log.i(firstLine, field + "\t");
            }
            size = Integer.valueOf(array[1]).intValue() / 1024;
            reader.close();
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * 获取xml中meta字段数据
     *
     * @param context
     * @param key     key_name
     * @return
     */
    public static String getManifestMeta(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, which is treated like a
            // missing key.
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            if (value != null) {
                // Non-string values come back through toString, e.g. an integer 123 becomes "123".
                return value.toString();
            } else {
                Print("not found meta key = " + key);
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Print("NameNotFoundException : not found meta key = " + key);
        }
        return null;
    }

    /**
     * 将数据复制到剪切板
     *
     * @param text 要复制的文本内容
     */
    protected void setClipboard(final String text) {
        // Posted to the UI thread; the clip carries the label "data" and replaces the current
        // primary clip.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("data", text));
            }
        });
    }

    public String getFromAssets(String fileName) {
        String text = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            // 获取文件的字节数
            int length = in.available();
            // 创建byte数组
            byte[] buffer = new byte[length];
            // 将文件中的数据读到byte数组中；一次read可能读不满
            int offset = 0;
            int n;
            // Reads until the buffer is full or read returns -1 or 0; the bytes are decoded as
            // UTF-8, and any exception leaves the empty string.
            while (offset < length && (n = in.read(buffer, offset, length - offset)) > 0) {
                offset += n;
            }
            in.close();
            text = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return text;
    }

    /***
     * 获取手机网络连接状态
     */
    public String GetNetState() {
        // The literal string "null" is the result for no connection, no manager, or an unlisted
        // mobile subtype.
        String netState = "null";
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    int type = networkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        netState = "wifi";
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        int subType = networkInfo.getSubtype();
                        // Maps subtypes to generations: GPRS, CDMA and EDGE to 2g; UMTS, HSDPA and
                        // EVDO 0, A and B to 3g; LTE to 4g; any other subtype, such as HSPA+,
                        // falls to "null".
                        switch (subType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                netState = "2g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                netState = "3g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                netState = "3g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                netState = "4g";
                                break;
                            default:
                                netState = "null";
                                break;
                        }
                    }
                }
            }
        }
        Print("CommanBaseActivity.GetNetState: " + netState);
        // Every call reports the state through ON_CHANGE_NET_STATE as well as returning it.
        U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, netState);
        return netState;
    }

    private String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0, in any letter case, is read; without one the
                // method returns "".
                if (!intf.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // %02x on a Byte prints it unsigned, so byte -85 becomes "ab"; each pair gets
                    // a trailing colon and the last colon is then removed, giving e.g. "0a:ab:…".
                    buf.append(String.format("%02x:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }

                return buf.toString();
            }
        } catch (Exception e) {

        }
        return "";
    }

    private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CommonBaseActivity.Print("CommanBaseActivity.onReceive" + intent.getAction());
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Counts as connected only with an active network and background data allowed;
            // otherwise the state is treated as none.
            boolean isConnected = activeNetwork != null
                    && cm.getBackgroundDataSetting();

            if (isConnected) {
                // Reports only changes: wifi to wifi sends nothing, wifi to mobile sends once, and
                // a drop sends once and sets lastType to -1.
                if (lastType != activeNetwork.getType()) {
                    lastType = activeNetwork.getType();
                    GetNetState();
                }
            } else {
                if (lastType != -1) {
                    lastType = -1;
                    GetNetState();
                }
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(unityBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            // Init was never called, so there is no receiver to unregister.
        }
    }

    /**
     * 推送屏蔽
     */
    @Override
    public void ShieldPush(String data) {
        // Always stores "false"; data is only logged.
        isPush = "false";
        Print("CommanBaseActivity.ShieldPush " + data);
    }

    /**
     * 推送是否开启
     */
    public String GetPushOpen() {
        return isPush;
    }

    /**
     * 刘海屏适应
     */
    public String GetNoticeSize() {
        // Refreshes the notch info first and returns NotchAndroidPush.notchHeight as a decimal
        // string, not this class's notchHeight field.
        NotchAndroidPush.getNotchInfo(this);
        return NotchAndroidPush.notchHeight + "";
    }
}
