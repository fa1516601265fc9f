/*
 * Robolectric tests of the splash ad screen, fed by TestAds, which either names a properties file
 * of ad texts for the ad loader or clears it. They check a countdown on the skip label that starts
 * at 5 and drops by one each second. They check that reaching zero, tapping skip or getting no ad
 * each finish with code 7658901 and extra splashFinish. They also check that back and home are
 * consumed without finishing, and that image taps log a click only until the screen is destroyed.
 */
package com.velvolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import renveren.cn.android.main.TestAds;

@RunWith(RobolectricTestRunner.class)
public class GDTSplashActivityTest {

    @Test
    public void countsDownFromTheAdAndLeavesAtZeroWithSplashFinish() throws Exception {
        TestAds.serve();
        ActivityController<GDTSplashActivity> controller = Robolectric.buildActivity(GDTSplashActivity.class).create();
        // The ad arrives 3 s after the screen is created; the countdown starts only then.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        GDTSplashActivity splash = controller.start().resume().visible().get();
        // Right after resume the label reads 5, and each second of main-looper time lowers it by
        // one, so four idles bring it to 1 and the fifth second finishes the screen.
        assertEquals("跳过 5", skip(splash).getText().toString());
        for (int left = 4; left >= 1; left--) {
            idle(1000);
            assertEquals("跳过 " + left, skip(splash).getText().toString());
            assertFalse(splash.isFinishing());
        }
        idle(1000);
        assertLeftWithSplashFinish(splash);
    }

    @Test
    public void skipTapLeavesAtOnce() throws Exception {
        TestAds.serve();
        GDTSplashActivity splash = Robolectric.setupActivity(GDTSplashActivity.class);
        // No looper time passes here, so the result must already be set when performClick returns.
        skip(splash).performClick();
        assertLeftWithSplashFinish(splash);
    }

    @Test
    public void noAdLeavesAtOnce() {
        TestAds.none();
        // With gdt.ads cleared the loader answers no ad, and the screen is finishing as soon as
        // setup returns, with no countdown.
        assertLeftWithSplashFinish(Robolectric.setupActivity(GDTSplashActivity.class));
    }

    @Test
    public void backAndHomeAreSwallowed() throws Exception {
        TestAds.serve();
        GDTSplashActivity splash = Robolectric.setupActivity(GDTSplashActivity.class);
        // A true return marks the key as consumed; the event passed is null, so the handler has
        // only the key code to go on.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, null));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void imageTapReportsAClickUntilTheAdIsReleased() throws Exception {
        TestAds.serve();
        ActivityController<GDTSplashActivity> controller = Robolectric.buildActivity(GDTSplashActivity.class).setup();
        controller.get().findViewById(1).performClick();
        assertEquals(1, clicks());
        // After destroy the same image is tapped again, and the count must stay at one.
        controller.destroy().get().findViewById(1).performClick();
        assertEquals(1, clicks());
    }

    private static long clicks() {
        // Counts ShadowLog lines under the NativeSplashAD tag whose message begins with
        // onADClicked.
        return ShadowLog.getLogsForTag("NativeSplashAD").stream().filter(l -> l.msg.startsWith("onADClicked")).count();
    }

    private static void assertLeftWithSplashFinish(Activity splash) {
        assertTrue(splash.isFinishing());
        assertEquals(7658901, shadowOf(splash).getResultCode());
        assertEquals("splashFinish", shadowOf(splash).getResultIntent().getStringExtra("result"));
    }

    private static TextView skip(Activity splash) {
        // The skip label is the second child of the ad image's parent; the image has view id 1.
        return (TextView) ((ViewGroup) splash.findViewById(1).getParent()).getChildAt(1);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by the span and runs every task that falls due;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
