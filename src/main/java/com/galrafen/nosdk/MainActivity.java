/*
 * Bridges a Unity game to the QxSDK channel SDK. onCreate loads channel settings from an asset
 * file, then initialises the SDK with one listener that receives every init, login, logout and
 * exit callback. Calls from the game (Login, LoginOut, Pay, CreateRole, UpdatePlayerInfo,
 * UpdateLevel) become SDK calls, and results go back to Unity through U3DInterface.SendMessage.
 * After an SDK login, the user data is checked against the game's login server by an HTTP GET on a
 * background thread. The reply, with a token field added, is handed to the game on the UI thread,
 * and activity lifecycle events are forwarded to the SDK one to one.
 */
package com.galrafen.nosdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvitec.common.CommonActivityWithJPush;
import com.pelvitec.common.MessageType;
import com.pelvitec.common.U3DInterface;
import com.qxyx.common.QxSDK;
import com.qxyx.common.model.QxInitParams;
import com.qxyx.common.model.QxOrder;
import com.qxyx.common.model.QxRoleData;
import com.qxyx.common.model.QxUser;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MainActivity extends CommonActivityWithJPush {

    /**
     * Points at the most recently created instance; assigned in onCreate.
     */
    public static MainActivity instance;
    /**
     * Channel id sent with the login check and built into the pay callback info; getproperties
     * replaces it with the zPackage property, which leaves it null if the loaded file lacks that
     * key.
     */
    private String myChannelId = "10066";



    /**
     * Read by the static loginResult and appended to the login reply as the token field.
     */
    private static String token = "";

    /**
     * True once roleLogin data (type 3) has been sent. UpdatePlayerInfo and UpdateLevel send it
     * only while this is false, and onInitSuccess resets it, so each successful init gets one
     * roleLogin report.
     */
    private boolean firstSub = false;

    private Bundle bundle;
    /**
     * ishaveinit records that init succeeded; iswaitinit records that Login was requested before
     * that, so onInitSuccess can start the deferred login.
     */
    private boolean ishaveinit = false;
    private boolean iswaitinit = false;


    private String sdkFee = "100";
    private String ratio = "10";

    /**
     * Defaults for the login-check and pay-callback endpoints, kept only when getproperties cannot
     * open or load the asset file.
     */
    private String gameUrl = "http://game-login.example/cocoLogin/getAccount";
    private String PayUrl = " https://game-pay.example/ChannelAlq";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are reset first so a recreated activity starts with no pending login and no
        // assumed init.
        ishaveinit=false;
        iswaitinit=false;
        super.onCreate(savedInstanceState);
        bundle = savedInstanceState;
        instance = this;
        // Settings are loaded before init so the URLs and channel id are in place before any SDK
        // callback or Pay call reads them.
        getproperties(this);

        doInitSDK();
    }

    /**
     * Builds the listener and starts SDK init; success or failure arrives later on the listener.
     * It is also called from onRequestPermissionsResult, whatever the grant result.
     */
    private void doInitSDK() {
        Print("sdk doInitSDK");
        QxSDK.QxSDKListener listener = new QxSDK.QxSDKListener() {
            @Override
            public void onInitSuccess() {
                Print("get .onInitSuccess: ");
                // From here on, Login calls go straight to the SDK; clearing firstSub makes the
                // next player-info or level update report roleLogin again.
                ishaveinit=true;
                firstSub = false;
                // Login was requested before init finished, so it is carried out now.
                if(iswaitinit) {
                    Print("get .login111: ");
                    QxSDK.getInstance().login(MainActivity.this);
                }
            }

            @Override
            public void onInitFailed(int code, String msg) {
                Print("get .onInitFailed code: " + code + " msg " + msg);
            }

            @Override
            public void onLoginSuccess(QxUser user) {
                Print("sdk onLoginSuccess user :" + user.toString());
                String guid = user.guid;
                String userId = user.userId;

                // httpUrl is set from gameUrl here, and the thread below passes it to loginResult.
                httpUrl = gameUrl;

                // Query string for the game's login check, e.g.
                // channelId=C&guid=G&userId=U&timestamp=T&sign=S&cp_ext=E.
                String params = "channelId=" + myChannelId +
                        "&guid=" + guid +
                        "&userId=" + userId +
                        "&timestamp=" + user.timestamp +
                        "&sign=" + user.new_sign +
                        "&cp_ext=" + user.cp_ext;
                Print("sdk onLoginSuccess :" + params);
                // The game's login server is asked on a thread of its own, not on the UI thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Blocks until the GET finishes or fails; a failed request yields an empty
                        // string.
                        final String loginResult = loginResult(httpUrl, params);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unity gets ON_LOGIN with the reply even when it is empty; the
                                // toast appears only for a non-empty reply.
                                U3DInterface.SendMessage(MessageType.ON_LOGIN, loginResult);
                                if (!loginResult.isEmpty()) {
                                    Toast.makeText(MainActivity.this, "登录成功1", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).start();

            }

            @Override
            public void onLoginFailed(int code, String msg) {
            }

            @Override
            public void onLogout() {
                // Tells the game about the logout with an empty payload.
                Log.d("qxyx", "注销成功");
                U3DInterface.SendMessage(MessageType.ON_LOGOUT, "");
            }

            @Override
            public void onPaySuccess(QxOrder qxOrder) {
            }

            @Override
            public void onPayFailed(int code, String msg) {
            }

            @Override
            public void onExitSuccess() {
                // The SDK reports that exit succeeded, so the activity is closed.
                finish();
            }
        };

        QxInitParams initParams = new QxInitParams();
        //设置是否横屏
        initParams.setLandScape(false);
        //初始化SDK
        QxSDK.getInstance().init(this, initParams, listener);

    }


    /**
     * Routes a game login request: straight to the SDK once init has succeeded, otherwise recorded
     * in iswaitinit and started from onInitSuccess. The result comes back through onLoginSuccess.
     */
    @Override
    public void Login() {
        super.Login();
        if(ishaveinit){
            QxSDK.getInstance().login(this);
        }else {
            iswaitinit=true;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true, so the superclass never handles it.
        // The SDK's exit view is shown when it has one; otherwise the activity finishes at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //游戏中如果有退出界面点击返回键的提示，用hasExitView方法判断
            if (QxSDK.getInstance().hasExitView()) {
                QxSDK.getInstance().showExitView(this);
            } else {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        finish();
    }


    /**
     * The SDK logout is posted to the UI thread of UnityPlayer.currentActivity rather than made on
     * the calling thread; completion arrives in onLogout.
     */
    @Override
    public void LoginOut() {
        super.LoginOut();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

        QxSDK.getInstance().logout(MainActivity.this);
            }
        });


    }

    /**
     * pay_info holds space-separated fields: index 0 is the amount, 2 the cp order id, 3 the
     * product name and 4 the product id. For example, "6 x ord1 Gems sku1" gives amount 6 and
     * product sku1. Fewer than five fields throws ArrayIndexOutOfBoundsException, and an amount
     * that is not a whole number makes Integer.parseInt throw.
     */
    @Override
    public void Pay(String pay_info) {
        super.Pay(pay_info);
        String amount = pay_info.split(" ")[0];
        String cpOrderId = pay_info.split(" ")[2];
        String productId = pay_info.split(" ")[4];
        String productName = pay_info.split(" ")[3];
        QxOrder qxOrder = new QxOrder();

        // Server, role, balance, level, guild and vip values come from the current role state held
        // in inherited fields.
        qxOrder.setServerId(zoneId);
        qxOrder.setRoleId(roleId);
        qxOrder.setRoleName(roleName);
        qxOrder.setRate(10);//元宝/货币 兑换RMB的比例
        qxOrder.setProductName(productName);

        qxOrder.setServerName(zoneName);
        // Joins cpOrderId, zoneId, channel id and productId with underscores, e.g. ord1_5_C_sku1.
        qxOrder.setCallBackInfo(cpOrderId+"_"+zoneId+"_"+myChannelId+"_"+productId);//回调信息
        qxOrder.setProductId(productId);//游戏方的商品ID
        qxOrder.setCallbackURL(PayUrl);//支付回调URL
        qxOrder.setCpOrderId(cpOrderId);//CP订单号
        qxOrder.setLastMoney(balance);//角色币余额
        qxOrder.setRoleLevel(roleLevel);//角色等级
        qxOrder.setSociaty(partyName);//公会名称
        qxOrder.setVipLevel(vip);//角色vip等级
        // Both amounts are in fen: amount 6 gives 600 and 600.0.
        qxOrder.setAmount(Integer.parseInt(amount) * 100);//支付金额 单位：分
        qxOrder.setSaleAmount(Float.parseFloat(amount) * 100);//渠道方定价 单位：分

        //调起支付界面
        QxSDK.getInstance().pay(this, qxOrder);

    }

    /**
     * Reports role creation as type 1, the only report that also carries roleCTime.
     */
    @Override
    public void CreateRole(String RoleData) {
        super.CreateRole(RoleData);
        submitExtendData(1) ;
    }

    @Override
    public void UpdatePlayerInfo(String playerInfo) {
        super.UpdatePlayerInfo(playerInfo);
        // The first player-info update after init also serves as the role's login report.
        if (!firstSub) {
            submitExtendData(3);
            firstSub = true;
        }
    }

    /**
     * Sends the roleLogin report first if none has gone out since init, then stores the new level
     * and sends roleLevelUp, so the level-up carries the new level. For example, level 12 sets
     * roleLevel to "12" before type 2 is sent.
     */
    @Override
    public void UpdateLevel(int level) {
        if (!firstSub) {
            submitExtendData(3);
            firstSub = true;
        }
        roleLevel = String.valueOf(level);
        submitExtendData(2);
    }

    /**
     * Fills one QxRoleData from the current role fields and sends it by type: 1 is roleCreate with
     * the creation time, 2 is roleLevelUp, and any other value is roleLogin. Callers pass 3 for
     * roleLogin.
     */
    private void submitExtendData(int data_type) {
        QxRoleData qxRoleData =new QxRoleData();
        qxRoleData.setRoleId(roleId);
        qxRoleData.setRoleName(roleName);
        qxRoleData.setRoleLevel(roleLevel);
        qxRoleData.setServceId(zoneId);
        qxRoleData.setServceName(zoneName);
        qxRoleData.setVipLevel(vip);
        qxRoleData.setUserMoney(balance);//角色游戏币余额
        switch (data_type) {
            case 1:
                qxRoleData.setRoleCTime(roleCTime);//角色创建时间
                QxSDK.getInstance().roleCreate(this,qxRoleData);
                break;
            case 2:
                QxSDK.getInstance().roleLevelUp(this,qxRoleData);
                break;
            default:
                QxSDK.getInstance().roleLogin(this,qxRoleData);
                break;
        }
    }

    /**
     * Each lifecycle callback calls the superclass first, then passes the same event to the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        QxSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QxSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QxSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QxSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QxSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QxSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QxSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QxSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        QxSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Init runs again whatever the grant result, so SDK startup does not depend on the permission;
     * only the first entry of grantResults is checked. The result is then forwarded to the
     * superclass and the SDK.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doInitSDK();
        } else {
            Print("获取权限失败.PackageManager.PERMISSION_GRANTED.else");
            doInitSDK();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        QxSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Starts init directly when write-storage permission is held. Otherwise it requests the
     * permission with request code 1, and init then runs from onRequestPermissionsResult. If the
     * check throws, the request is made anyway.
     */
    private void verifyStoragePermissions(Activity activity) {
        try {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                doInitSDK();
            }
        } catch (Exception e) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Reads the hshdSDK.properties asset and overwrites the channel id, fee, ratio and both URLs.
     * If the asset cannot be opened or parsed, the exception is logged and all five fields keep
     * their current values. A key missing from a loaded file sets its field to null, and
     * try-with-resources closes the stream.
     */
    public void getproperties(Activity context) {
        Properties properties = new Properties();
        try (InputStream inputStream = context.getAssets().open("hshdSDK.properties")) {
            properties.load(inputStream);
            myChannelId = properties.getProperty("zPackage");
            sdkFee = properties.getProperty("sdkfee");
            ratio = properties.getProperty("retio");
            gameUrl = properties.getProperty("gameUrl");
            PayUrl = properties.getProperty("PayUrl");
            Log.d("lylx", ">>>tfsetting.properties" +
                    ">>>>" + "," +
                    "myChannelId=" + myChannelId +
                    ",sdkfee=" + sdkFee +
                    ",retio=" + ratio +
                    ",gameUrl=" + gameUrl +
                    ",PayUrl=" + PayUrl);
        } catch (Exception e) {
            Log.e("lylx", "get" + "=====>>>" + "tfsetting.properties" + "==" + "fail");
            e.printStackTrace();
        }
    }

    /**
     * Sends param as the query string of loginUrl. It assumes the reply ends with two closing
     * braces: {"code":0,"data":{"id":1}} loses its last two characters and becomes
     * {"code":0,"data":{"id":1,"token":"<token>"}}.
     */
    public static String loginResult(String loginUrl, String param) {

        //获取loginurl信息
        String url = loginUrl + "?" + param;
        Print("get .login_msg:" + url);
        String response = onSendGet(url);

        Print("HED_loginResult" + response);
        // 去掉返回JSON末尾的两个字符，再追加token字段；请求失败（空结果）时原样返回
        StringBuffer sb = new StringBuffer();
        sb.append(response);
        if (sb.length() < 2) {
            return response;
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.deleteCharAt(sb.length() - 1);
        sb.append(",\"token\":" + "\"" + token + "\"}}");
        return sb.toString();
    }

    /**
     * Performs a blocking GET and returns the body. On any exception the error is logged and
     * whatever was read so far is returned, often an empty string; the reader is closed in
     * finally.
     */
    public static String onSendGet(String accessUrl) {
        // This policy applies to the calling thread and only logs disk reads and network access,
        // so it does not stop the request.
        StrictMode.ThreadPolicy newPolicy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectNetwork()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(newPolicy);
        String result = "";
        BufferedReader in = null;
        try {
            URL realUrl = new URL(accessUrl);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                Print(key + "--->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body comes back as one line.
                result += line;
            }
        } catch (Exception e) {
            Print("发送GET请求出现异常！" + e);
            e.printStackTrace();
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
