/*
 * A started, never-bound service that on every start re-reads an app id and passes it on when it
 * is non-empty, and on the first start in the process also runs a one-time step.
 */
package com.pellalin.core.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.pellalin.core.c.a;
import com.pellalin.core.common.b;
import com.pellalin.core.h.i;
import com.pellalin.core.h.l;

public class CoreService extends Service {
    public static boolean isStarted = false;
    private String appId = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // i.b receives the current a.b as its last argument, and its result overwrites both a.b
        // and appId.
        a.b = appId = i.b(this, a.c, a.b);
        if (!TextUtils.isEmpty(appId)) {
            b.a().a(this, appId);
        }
        // 保证初始化操作只执行一次
        if (!isStarted) {
            l.e(this);
        }
        // The flag is set after the check and is static, so l.e runs once per process however
        // often the service is started.
        isStarted = true;
        return super.onStartCommand(intent, flag, startId);
    }

}
