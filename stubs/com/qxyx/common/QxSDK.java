/*
 * Stand-in for the Qx channel SDK (sign-in and billing), which can't be had here. Sign-in makes a
 * guest user at each login; billing always answers unpaid. Every answer is posted to the main
 * thread, as the SDK answers after the call has returned. What it gets is logged (tag "QxSDK").
 */
package com.qxyx.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qxyx.common.model.QxInitParams;
import com.qxyx.common.model.QxOrder;
import com.qxyx.common.model.QxRoleData;
import com.qxyx.common.model.QxUser;

import java.util.UUID;

/**
 * One shared instance keeps the listener passed to init, and every later answer goes through it,
 * so init must come first. login builds a new guest each call: a random guid, a nanoTime userId, a
 * seconds timestamp, and empty new_sign and cp_ext. pay always answers code -1, hasExitView gives
 * false, and the lifecycle hooks do nothing.
 */
public class QxSDK {
    private static final String TAG = "QxSDK";
    private static final QxSDK instance = new QxSDK();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private QxSDKListener listener;

    public interface QxSDKListener {
        void onInitSuccess();

        void onInitFailed(int code, String msg);

        void onLoginSuccess(QxUser user);

        void onLoginFailed(int code, String msg);

        void onLogout();

        void onPaySuccess(QxOrder qxOrder);

        void onPayFailed(int code, String msg);

        void onExitSuccess();
    }

    public static QxSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, QxInitParams params, QxSDKListener listener) {
        Log.i(TAG, "init " + params);
        this.listener = listener;
        handler.post(() -> listener.onInitSuccess());
    }

    public void login(Activity activity) {
        QxUser user = new QxUser();
        user.guid = UUID.randomUUID().toString();
        user.userId = String.valueOf(System.nanoTime());
        user.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        user.new_sign = "";
        user.cp_ext = "";
        Log.i(TAG, "login " + user);
        handler.post(() -> listener.onLoginSuccess(user));
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        handler.post(() -> listener.onLogout());
    }

    public void pay(Activity activity, QxOrder order) {
        Log.i(TAG, "pay " + order);
        handler.post(() -> listener.onPayFailed(-1, "unpaid"));
    }

    public boolean hasExitView() {
        return false;
    }

    public void showExitView(Activity activity) {
        handler.post(() -> listener.onExitSuccess());
    }

    public void roleCreate(Activity activity, QxRoleData data) {
        Log.i(TAG, "roleCreate " + data);
    }

    public void roleLogin(Activity activity, QxRoleData data) {
        Log.i(TAG, "roleLogin " + data);
    }

    public void roleLevelUp(Activity activity, QxRoleData data) {
        Log.i(TAG, "roleLevelUp " + data);
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
