package renveren.cn.android.main;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The ad file that the tests hand the ad stand-in, and the banner state that outlives a test. */
public final class TestAds {

    /** Writes a small ad file and names it with gdt.ads, as -Dgdt.ads does for the start. */
    public static void serve() throws IOException {
        File file = File.createTempFile("ads", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), "title=Ninja Run\ndesc=Tap to play\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("gdt.ads", file.getPath());
    }

    public static void none() {
        System.clearProperty("gdt.ads");
    }

    /** NativeBannerAD and UnityPlayerActivity keep static state that the next test would see. */
    static void resetBanner() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = NativeBannerAD.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NativeBannerAD.mContainer = null;
        NativeBannerAD.mAdData = null;
        UnityPlayerActivity.bannerONOFF = false;
    }
}
