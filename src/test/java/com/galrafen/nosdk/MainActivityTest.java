/*
 * Drives the channel MainActivity under Robolectric against a local HTTP login server and checks
 * the flow through the log tags it writes: channel SDK calls under "QxSDK", settings under "lylx",
 * and messages to Unity under "Unity". Login waits for the SDK's init answer, asks the game server
 * on its own thread, and answers Unity on the main thread, so the tests idle the main looper and
 * poll. One server is shared by every test in the class; it is started before them and stopped
 * after.
 */
package com.galrafen.nosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import gamelogin.GameLoginServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared by every test; the failure test stops it and must restart it on the same port in its
     * finally block, or later tests lose their login server.
     */
    private static HttpServer loginServer;

    /**
     * Runs once per class, so the login tests all reach the same server at GameLoginServer.PORT;
     * the activity's gameUrl must point at that port, which is checked as 18765 below.
     */
    @BeforeClass
    public static void startLoginServer() throws IOException {
        loginServer = GameLoginServer.start(GameLoginServer.PORT);
    }

    @AfterClass
    public static void stopLoginServer() {
        loginServer.stop(0);
    }

    /**
     * Collects the message text of every captured entry with the tag, in logged order; the list is
     * empty, not null, when nothing was logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns null instead of throwing when the tag has no entries; the assertNull checks below
     * read that as nothing having been sent.
     */
    private static String last(String tag) {
        List<String> messages = logs(tag);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Runs whatever is queued on the main looper, where SDK callbacks and Unity replies are
     * posted; without this call those posts stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login asks the game's server on its own thread; this waits for its answer to reach Unity. */
    private static String awaitUnity() throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about 5 s, and idles the looper on each pass so a
        // reply posted by the login thread is delivered; it stops at the first Unity entry of any
        // kind.
        for (int i = 0; i < 500 && last("Unity") == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return last("Unity");
    }

    /**
     * Expects the Unity login JSON to carry code 0, account "10066_" followed by the userId the
     * SDK reported, and an empty token at the end.
     */
    private static void assertLoggedInThroughTheGameServer() throws InterruptedException {
        String user = last("QxSDK");
        // The id lies between "userId=" (7 characters, hence +7) and ", timestamp"; for example
        // "userId=abc, timestamp=…" gives "abc".
        String userId = user.substring(user.indexOf("userId=") + 7, user.indexOf(", timestamp"));
        String message = awaitUnity();
        assertTrue(message, message.startsWith("SDKManager.OnLogin: {\"code\":0,\"data\":{"));
        assertTrue(message, message.contains("\"account\":\"10066_" + userId + "\""));
        assertTrue(message, message.endsWith(",\"token\":\"\"}}"));
    }

    /**
     * The SDK's init runs during create, so the log already shows the channel id and login URL. A
     * Login made before the init callback has been idled through sends nothing; that login
     * completes once the looper runs.
     */
    @Test
    public void startReadsPropertiesAndLoginWaitsForInit() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(logs("lylx").stream().anyMatch(m -> m.contains("myChannelId=10066")
                && m.contains("gameUrl=http://127.0.0.1:18765/cocoLogin/getAccount")));
        assertEquals("init QxInitParams{landScape=false}", last("QxSDK"));

        activity.Login();
        assertNull("no login before the SDK's init has answered", last("Unity"));
        idle();
        assertLoggedInThroughTheGameServer();
    }

    /**
     * setup takes the activity through init, so Login goes on to the server; LoginOut then sends
     * OnLogout with an empty payload.
     */
    @Test
    public void loginAfterInitAndLogout() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.Login();
        idle();
        assertLoggedInThroughTheGameServer();

        activity.LoginOut();
        idle();
        assertEquals("SDKManager.OnLogout: ", last("Unity"));
    }

    /**
     * Replaces the login server with a socket that accepts but never replies. Login must return
     * without blocking the main thread, and the failed request must still answer Unity with an
     * empty OnLogin and show no toast.
     */
    @Test
    public void loginAsksTheServerOffTheMainThreadAndSurvivesItsFailure() throws Exception {
        // Frees the port so the silent socket below can bind it.
        loginServer.stop(0);
        // If the test stalls before its own close, this scheduled close after 3 s releases the
        // hung request.
        ScheduledExecutorService hangUp = Executors.newSingleThreadScheduledExecutor();
        // Binds the loopback address with a backlog of 1 on the real server's port, so the
        // activity's request connects here.
        try (ServerSocket silent = new ServerSocket(GameLoginServer.PORT, 1, InetAddress.getLoopbackAddress())) {
            // takes the request and never answers; it hangs up when told, or after 3 s
            hangUp.schedule(() -> { silent.close(); return null; }, 3, TimeUnit.SECONDS);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.Login();
            idle();
            assertNull("the main thread doesn't wait for the server", last("Unity"));

            // Closing drops the pending connection, which makes the activity's request fail and
            // post the empty OnLogin.
            silent.close();
            assertEquals("SDKManager.OnLogin: ", awaitUnity());
            assertNull("a failed login shows no success", ShadowToast.getLatestToast());
        } finally {
            hangUp.shutdownNow();
            // Restarts the shared server so tests that run later in the class still find it.
            loginServer = GameLoginServer.start(GameLoginServer.PORT);
        }
    }

    /**
     * Zone 2 is set first because the callback info embeds it: order ord9, zone 2, channel 10066
     * and product p60 are joined as ord9_2_10066_p60. The price 6 is sent as amount 600 in fen,
     * and nothing reaches Unity because no payment result comes back.
     */
    @Test
    public void payHandsTheOrderToTheSdkInFenAndIsNotPaid() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.CreateRole("r1 Hero 5 2 Zone2 300 1 Guild 1700000000");
        // Clears the setup and CreateRole logs so last() sees only the pay order.
        ShadowLog.clear();
        activity.Pay("6 x ord9 钻石 p60");
        idle();
        String order = last("QxSDK");
        assertTrue(order, order.contains("callBackInfo=ord9_2_10066_p60"));
        assertTrue(order, order.contains("callbackURL=http://127.0.0.1:18765/ChannelAlq"));
        assertTrue(order, order.contains("amount=600,"));
        assertTrue(order, order.contains("productName=钻石"));
        assertNull(last("Unity"));
    }

    /**
     * Four calls give exactly four reports, in order: one roleLogin with roleLevel=1, level-ups at
     * 4 and 5, then roleCreate for r2 with its creation time. The role login is reported only once
     * across these calls.
     */
    @Test
    public void roleReportsLoginOnceThenLevelUps() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the setup logs, including the init entry, so the count covers only these calls.
        ShadowLog.clear();
        activity.UpdateLevel(4);
        activity.UpdatePlayerInfo("r1 Hero 4 2 Zone2 300 1 Guild 1700000000");
        activity.UpdateLevel(5);
        activity.CreateRole("r2 Mage 1 2 Zone2 0 0 Guild 1700000500");
        List<String> reports = logs("QxSDK");
        assertEquals(4, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("roleLogin ") && reports.get(0).contains("roleLevel=1"));
        assertTrue(reports.get(1), reports.get(1).startsWith("roleLevelUp ") && reports.get(1).contains("roleLevel=4"));
        assertTrue(reports.get(2), reports.get(2).startsWith("roleLevelUp ") && reports.get(2).contains("roleLevel=5"));
        assertTrue(reports.get(3), reports.get(3).startsWith("roleCreate ")
                && reports.get(3).contains("roleId=r2") && reports.get(3).contains("roleCTime=1700000500"));
    }

    /**
     * Any permission answer, whether a denial or the empty arrays of an interrupted request, logs
     * the SDK's init again. The back key is consumed and finishes the activity.
     */
    @Test
    public void backKeyFinishesAndPermissionAnswerInitialisesAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLog.clear();
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("init QxInitParams{landScape=false}", last("QxSDK"));
        // Cleared again so last() can only be an init logged by this second answer.
        ShadowLog.clear();
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("an interrupted request", "init QxInitParams{landScape=false}", last("QxSDK"));

        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
