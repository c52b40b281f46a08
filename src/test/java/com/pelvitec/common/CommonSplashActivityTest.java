/*
 * Verifies the launcher splash. It is the manifest's launch activity, shows the splash images on a
 * black overlay added to the window manager, and moves to the next image after two seconds. After
 * the last image it opens CommonBaseActivity, finishes and removes the overlay, and closing it
 * early opens nothing.
 */
package com.pelvitec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonSplashActivityTest {

    /** The placeholders differ in size: splash_1.png is 64 pixels wide, splash_2.png 48. */
    private static int shownWidth(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void launcherShowsEachSplashImageForTwoSecondsThenOpensTheGame() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ffy.wmxc");
        assertEquals(CommonSplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(CommonSplashActivity.class, launch).setup().get();

        // The overlay is added to the window manager, not the content view, so it is found among
        // the window's views.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(splash.getWindowManager());
        List<View> views = windows.getViews();
        ViewGroup overlay = (ViewGroup) views.stream().filter(v -> v instanceof RelativeLayout).findFirst().get();
        assertEquals(Color.BLACK, ((ColorDrawable) overlay.getBackground()).getColor());
        ImageView image = (ImageView) overlay.getChildAt(0);
        assertEquals(64, shownWidth(image));

        // At 2.1 s the second image is showing and nothing has started yet; the game activity
        // opens two seconds later, at about 4.1 s in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(48, shownWidth(image));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CommonBaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The overlay is removed from the window manager when the splash leaves.
        assertFalse(windows.getViews().contains(overlay));
    }

    @Test
    public void splashClosedBeforeItsTimerEndsOpensNothing() {
        ActivityController<CommonSplashActivity> splash = Robolectric.buildActivity(CommonSplashActivity.class).setup();
        splash.get().finish();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
