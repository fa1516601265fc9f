/*
 * Robolectric tests of the permission screen that comes before the game. It asks for
 * READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE together even when one is already held, and asks
 * again every two seconds while one is missing. Once both are granted, or once a request is
 * answered with both denied, it starts UnityPlayerActivity and finishes. An answer with empty
 * arrays changes nothing, and with both held from the start it never asks.
 */
package renveren.cn.android.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void asksUntilBothAreGrantedThenStartsTheGame() {
        // Only one of the two is granted, yet the request below names both.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Only create is run, so what follows comes from onCreate and from tasks it posts.
        RequestPermission screen = Robolectric.buildActivity(RequestPermission.class).create().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                asked.requestedPermissions);
        // The next started intent names no component, so the game has not been started yet.
        assertNull(shadowOf(screen).getNextStartedActivity().getComponent());

        // Refused: asked again 2 s later, not before.
        idle(1999);
        // At 1999 ms the same request object is still the last one; at 2000 ms a new request has
        // replaced it.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
        idle(1);
        assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());
        assertFalse(screen.isFinishing());

        // Once the second permission is held, the next two-second check starts the game.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle(2000);
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusalGoesOnButACancelledRequestDoesNot() {
        RequestPermission screen = Robolectric.buildActivity(RequestPermission.class).create().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Empty arrays are what Android passes when the permission dialog is interrupted, and the
        // screen stays open.
        screen.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertFalse(screen.isFinishing());
        // Two denials are still an answer, so the game starts at once.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void grantedAtStartGoesOnWithoutAsking() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RequestPermission screen = Robolectric.setupActivity(RequestPermission.class);
        // No request was made, since both were held before onCreate.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
