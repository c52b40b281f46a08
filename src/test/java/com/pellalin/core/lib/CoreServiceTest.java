/*
 * Checks that the app's Application subclass queues CoreService at start, and that the service,
 * given two start commands, stores the manifest app id in a.b. The service logs under PellalinCore
 * the app id, the core start, then the app id again, so the core is started only once.
 */
package com.pellalin.core.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pellalin.core.c.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    @Test
    public void appStartsCoreServiceWhichStartsTheCoreOnceWithTheManifestAppId() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof com.pelvitec.wmxc.nosdk.Application);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());

        // Resets the static flag so the first command below is the one that starts the core.
        CoreService.isStarted = false;
        ShadowLog.clear();
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, started).create();
        // Two commands: the first logs the app id and starts the core; the second only logs the
        // app id, which gives three entries in all.
        service.startCommand(0, 1);
        service.startCommand(0, 2);

        assertEquals("wmxc-app-id", a.b);
        assertEquals(3, ShadowLog.getLogsForTag("PellalinCore").size());
        assertEquals("app id wmxc-app-id", ShadowLog.getLogsForTag("PellalinCore").get(0).msg);
        assertEquals("core started for com.ffy.wmxc", ShadowLog.getLogsForTag("PellalinCore").get(1).msg);
        assertEquals("app id wmxc-app-id", ShadowLog.getLogsForTag("PellalinCore").get(2).msg);
    }
}
