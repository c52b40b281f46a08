/*
 * Entry activity that asks for phone-state and storage permissions at start and runs thirdInit
 * once they are granted. onCreate calls thirdInit and then checks both permissions; if either is
 * missing, it requests both. onRequestPermissionsResult then runs thirdInit, ends the process, or
 * shows a dialog that opens the app's system settings page.
 */
package com.pelvitec.wmxc.nosdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvitec.common.CommonActivityWithJPush;

public class MainActivity extends CommonActivityWithJPush {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thirdInit();
        verifyStoragePermissions(this);
    }

    /**
     * Requests both permissions under request code 1 when either is missing, and otherwise calls
     * thirdInit; if the check throws, the request is still made.
     */
    private void verifyStoragePermissions(Activity activity) {
        try {

            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED
                    ||
                    ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED

            ) {
                ActivityCompat.requestPermissions(this, new String[]{
                                android.Manifest.permission.READ_PHONE_STATE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        },
                        1);
            } else {
                thirdInit();
            }

        } catch (Exception e) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        //判断是否需要 向用户解释，为什么要申请该权限
        boolean showRequestReadPhoneState = ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_PHONE_STATE);
        boolean showRequestExternal = ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the first result decides success, and that is READ_PHONE_STATE in the request
        // order.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("lylx", "权限申请成功");
            thirdInit();
        } else {
            // When both rationale flags are true, the process is ended. Otherwise, for example
            // after a permanent denial where the rationale is false, the dialog points the user to
            // settings.
            if (showRequestReadPhoneState && showRequestExternal) {
                System.exit(0);
            } else {
                showWarningDialog();
            }
        }
    }

    //提示框
    private void showWarningDialog() {
        new AlertDialog.Builder(this)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 打开本应用的系统设置页
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                }).show();
    }


    /**
     * 第三方SDK初始化
     */
    private void thirdInit() {
    }
}
