/*
 * Drives the whole launch by hand under Robolectric. It walks from the launcher screen through its
 * permission prompts, answered with grants, to the game screen it starts, the splash screen the
 * game opens for a result, and the banner that result brings up. Each screen is built from the
 * intent the previous one left, and the main looper is idled by hand, with real sleeps where
 * images load. Nothing is asserted, so the printed lines are the whole outcome.
 */
package renveren.cn.android.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: does what Android does between the app's screens, as a phone would, and prints what
 * each screen shows. Run it with mvn -q test -Dtest=Launch [-Dgdt.ads=FILE].
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest's launcher entry, so the first screen is
        // whatever the app declares there.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(intent);
        // The user taps Allow on each permission dialog, and Android hands the answer back.
        while (!screen.isFinishing()) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            String[] asked = request.requestedPermissions;
            System.out.println("permissions asked for: " + String.join(", ", asked));
            shadowOf(app).grantPermissions(asked);
            screen.onRequestPermissionsResult(request.requestCode, asked, new int[asked.length]);
        }
        // After the permission screen finishes, the activity it started is taken as the game.
        Activity game = show(shadowOf(screen).getNextStartedActivity());
        // The game's launch for a result is the splash; the recorded intent is kept so the answer
        // can be routed back to it.
        ShadowActivity.IntentForResult splashIntent = shadowOf(game).getNextStartedActivityForResult();
        Activity splash = show(splashIntent.intent);
        ImageView image = splash.findViewById(1);
        TextView skip = (TextView) ((ViewGroup) image.getParent()).getChildAt(1);
        System.out.println("skip button: " + skip.getText());
        // Runs tasks already posted to the main looper, such as the ad loader's callback.
        idle(0);
        // The image comes over the network; wait for it as long as the countdown could last.
        for (int i = 0; i < 50 && !splash.isFinishing() && image.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(0);
        }
        if (image.getDrawable() != null) {
            System.out.println("splash image: " + image.getDrawable().getIntrinsicWidth() + "x"
                    + image.getDrawable().getIntrinsicHeight());
        }
        // Each idle(1000) is one countdown second, so the loop prints the label once per second
        // until the splash finishes.
        while (!splash.isFinishing()) {
            idle(1000);
            System.out.println("skip button: " + skip.getText());
        }
        int code = shadowOf(splash).getResultCode();
        Intent data = shadowOf(splash).getResultIntent();
        System.out.println("splash result: " + code + " result=" + data.getStringExtra("result"));
        // Hands the splash result back as Android would, which runs the game's onActivityResult
        // and so the banner setup.
        shadowOf(game).receiveResult(splashIntent.intent, code, data);
        idle(0);
        // The banner icon has view id 0; the wait is skipped when mAdData is null, since no image
        // is then coming.
        ImageView icon = NativeBannerAD.mContainer.findViewById(0);
        for (int i = 0; i < 50 && NativeBannerAD.mAdData != null && icon.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(0);
        }
        View banner = NativeBannerAD.mContainer;
        TextView title = banner.findViewById(3);
        TextView desc = banner.findViewById(2);
        // The container's parent is the screen's content frame, so its bottom edge can be set
        // against that frame's size.
        View content = (View) banner.getParent();
        System.out.println("banner: " + banner.getWidth() + "x" + banner.getHeight() + ", bottom edge at "
                + banner.getBottom() + " of the " + content.getWidth() + "x" + content.getHeight()
                + " content; title \"" + title.getText()
                + "\", description \"" + desc.getText() + "\"");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeBannerAD")) {
            System.out.println("banner log: " + item.msg);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        // The class is loaded by the name the intent carries, so any screen can be built; setup
        // runs create, start, resume and visible.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        System.out.println("screen: " + type.getName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
