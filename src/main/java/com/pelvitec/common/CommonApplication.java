/*
 * Starts CoreService from the application's onCreate, so the service is requested before any
 * activity is created.
 */
package com.pelvitec.common;

import android.app.Application;
import android.content.Intent;

import com.pellalin.core.lib.CoreService;

public class CommonApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 启动核心服务
        startService(new Intent(this, CoreService.class));
    }
}
