/*
 * Robolectric tests of the native banner, each run on a fresh game screen after TestAds clears the
 * static banner fields and serves the ad file. They check that Init puts a container at the bottom
 * centre of the content view, full width and a twelfth of the screen height in portrait, a third
 * of the width and a seventh of the height in landscape, and fills in the ad's title and
 * description and reports clicks. Others advance the main looper to show the banner rebuilt every
 * 31 seconds only while the flag is on, also after a missing ad.
 */
package renveren.cn.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerADTest {
    private UnityPlayerActivity game;
    private DisplayMetrics screen;

    @Before
    public void startGame() throws Exception {
        // Reset comes first, because static fields from an earlier test in the same JVM would
        // otherwise leave a container, ad data or a true flag behind.
        TestAds.resetBanner();
        TestAds.serve();
        game = Robolectric.setupActivity(UnityPlayerActivity.class);
        screen = game.getResources().getDisplayMetrics();
    }

    @Test
    public void fullWidthBannerAtTheBottomShowsTheAd() {
        NativeBannerAD.Init(game, 0, 0);
        // idle(0) delivers the ad, which the loader posts to the main looper, before any view is
        // read.
        idle(0);
        assertSize(FrameLayout.LayoutParams.MATCH_PARENT, screen.heightPixels / 12);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, layout().gravity);
        assertSame(game.findViewById(android.R.id.content), NativeBannerAD.mContainer.getParent());
        assertEquals("Ninja Run", text(3));
        assertEquals("Tap to play", text(2));
        // Child 0 is the bound view, and performClick returns true only when a click listener ran.
        assertTrue(NativeBannerAD.mContainer.getChildAt(0).performClick());
        assertEquals(1, ShadowLog.getLogsForTag("NativeBannerAD").stream().filter(l -> l.msg.startsWith("onADClicked")).count());
    }

    @Test
    public void reloadsFullWidthEvery31TicksWhileOnInPortrait() {
        UnityPlayerActivity.bannerONOFF = true;
        // 300,50 are passed here, yet the expected size is the same full width by a twelfth of the
        // height as with 0,0.
        NativeBannerAD.Init(game, 300, 50);
        NativeAdContainer first = NativeBannerAD.mContainer;
        // 30 s of looper time keep the first container; the 31st second replaces it.
        idle(30000);
        assertSame(first, NativeBannerAD.mContainer);
        idle(1000);
        assertNotSame(first, NativeBannerAD.mContainer);
        assertSize(FrameLayout.LayoutParams.MATCH_PARENT, screen.heightPixels / 12);
    }

    @Test
    @Config(qualifiers = "land")
    public void reloadsSmallInLandscape() {
        UnityPlayerActivity.bannerONOFF = true;
        NativeBannerAD.Init(game, 0, 0);
        NativeAdContainer first = NativeBannerAD.mContainer;
        // One 31 s idle is enough for the landscape reload too.
        idle(31000);
        assertNotSame(first, NativeBannerAD.mContainer);
        assertSize(screen.widthPixels / 3, screen.heightPixels / 7);
    }

    @Test
    public void doesNotReloadWhileOff() {
        NativeBannerAD.Init(game, 0, 0);
        NativeAdContainer first = NativeBannerAD.mContainer;
        // 62 s is two whole reload periods, passed with the flag false.
        idle(62000);
        assertSame(first, NativeBannerAD.mContainer);
    }

    @Test
    public void withNoAdShowsNothingAndKeepsTicking() {
        TestAds.none();
        NativeBannerAD.Init(game, 0, 0);
        idle(0);
        // With no ad the title stays empty, the icon has no drawable and the first log line is
        // onNoAD.
        assertEquals("", text(3));
        assertNull(((ImageView) NativeBannerAD.mContainer.findViewById(0)).getDrawable());
        assertTrue(ShadowLog.getLogsForTag("NativeBannerAD").get(0).msg.startsWith("onNoAD"));
        NativeAdContainer first = NativeBannerAD.mContainer;
        // The flag is turned on only after the failed load, so a reload at 31 s shows the timer
        // kept running.
        UnityPlayerActivity.bannerONOFF = true;
        idle(31000);
        assertNotSame(first, NativeBannerAD.mContainer);
    }

    private static FrameLayout.LayoutParams layout() {
        return (FrameLayout.LayoutParams) NativeBannerAD.mContainer.getLayoutParams();
    }

    private static void assertSize(int width, int height) {
        assertEquals(width, layout().width);
        assertEquals(height, layout().height);
    }

    private static String text(int id) {
        // View id 3 is the title, 2 the description and 0 the icon.
        return ((TextView) NativeBannerAD.mContainer.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
