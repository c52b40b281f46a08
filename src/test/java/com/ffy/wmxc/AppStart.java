package com.ffy.wmxc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelvitec.common.CommonBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: Android (Robolectric) loads the app, and this plays the Unity engine's part, calling
 * the activity's public methods as the game's scripts do. Run it with: mvn -B test -Dtest=AppStart
 * (the Qx activity's login asks the game-login stand-in, started first as README.md says).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // the manifest's launcher activity, as Android starts it, and the activity that it opens
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ffy.wmxc");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        CommonBaseActivity game = Robolectric.buildActivity(CommonBaseActivity.class, next).setup().get();

        // the game's scripts call the activity
        game.Init();
        game.GetNetState();
        game.GetMobileInfo();
        System.out.println("GetAvailMemory " + game.GetAvailMemory() + " MiB, GetTotalMemory " + game.GetTotalMemory() + " MiB");
        game.CreateRole("10001 Hero 1 1 Zone1 0 0 Guild 1700000000");
        game.UpdateLevel(2);
        game.PopupDialog("重试 网络已断开");
        shadowOf(Looper.getMainLooper()).idle();

        // each MainActivity by its intent; the Qx one signs in and pays through the channel's SDK
        Robolectric.buildActivity(com.pelvitec.wmxc.nosdk.MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.pelvitec.wmxc.nosdk.MainActivity.class)).setup();
        com.galrafen.nosdk.MainActivity qx = Robolectric.buildActivity(com.galrafen.nosdk.MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.galrafen.nosdk.MainActivity.class)).setup().get();
        qx.Login();
        // the login asks the game's server on a thread of its own, and answers Unity on the UI thread
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("Unity").stream().noneMatch(l -> l.msg.contains("OnLogin")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        qx.CreateRole("10001 Hero 1 1 Zone1 0 0 Guild 1700000000");
        qx.Pay("6 x cp0001 钻石 diamond60");
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Unity") || item.tag.equals("QxSDK")) {
                System.out.println("[" + item.tag + "] " + item.msg);
            }
        }
    }
}
