/*
 * Robolectric tests of how the game screen reacts to the splash screen's answer. Before each test
 * the banner statics are reset, the ad file is cleared and the game is set up, which records the
 * splash launch for a result. Handing back the real splash screen's own result turns the banner
 * flag on and attaches the banner to the content view. A cancelled result, or one with another
 * extra, leaves both untouched.
 */
package renveren.cn.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velvolor.android.GDTSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private UnityPlayerActivity game;
    private ShadowActivity.IntentForResult splash;

    @Before
    public void startGame() throws Exception {
        TestAds.resetBanner();
        // With no ad the splash finishes during its own setup, so its result can be read at once
        // without idling.
        TestAds.none();
        game = Robolectric.setupActivity(UnityPlayerActivity.class);
        splash = shadowOf(game).getNextStartedActivityForResult();
    }

    @Test
    public void theSplashResultSwitchesTheBannerOn() {
        assertEquals(GDTSplashActivity.class.getName(), splash.intent.getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(GDTSplashActivity.class, splash.intent).setup().get();
        shadowOf(game).receiveResult(splash.intent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        assertTrue(UnityPlayerActivity.bannerONOFF);
        assertSame(game.findViewById(android.R.id.content), NativeBannerAD.mContainer.getParent());
    }

    @Test
    public void otherResultsLeaveTheBannerOff() {
        shadowOf(game).receiveResult(splash.intent, Activity.RESULT_CANCELED, null);
        // The right code with the wrong extra must also be ignored.
        shadowOf(game).receiveResult(splash.intent, 7658901, new Intent().putExtra("result", "other"));
        assertFalse(UnityPlayerActivity.bannerONOFF);
        assertNull(NativeBannerAD.mContainer);
    }
}
