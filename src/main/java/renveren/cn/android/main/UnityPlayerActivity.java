/*
 * Hosts the Unity player view as the whole screen content and, on first creation only, opens the
 * splash ad screen for a result. When that screen answers with its finish code and extra, the
 * static bannerONOFF flag is set and the native banner is started, with 0,0 passed in portrait and
 * 300,50 otherwise. Pause, resume and destroy are passed on to the player, with quit called before
 * the superclass destroy.
 */
package renveren.cn.android.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.velvolor.android.GDTSplashActivity;

//游戏主界面：承载Unity视图，先显示开屏广告，广告结束后打开Banner
public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;
    // Read by NativeBannerAD's tick before each reload.
    public static boolean bannerONOFF = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus goes to the player view so that key events reach it first.
        mUnityPlayer.requestFocus();
        // 只在首次创建时显示开屏广告
        if (savedInstanceState == null) {
            // Request code 0 is never checked in onActivityResult; the answer is matched only by
            // result code and extra.
            startActivityForResult(new Intent(this, GDTSplashActivity.class), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GDTSplashActivity sets 7658901 with "result" = "splashFinish" when the splash ends.
        if (resultCode == 7658901 && data != null && "splashFinish".equals(data.getStringExtra("result"))) {
            // A cancelled splash, a null intent or any other result string skips this block, so
            // the flag stays false and no banner is created.
            bannerONOFF = true;
            if (NativeBannerAD.isScreenOriatationPortrait(this)) {
                //竖屏
                NativeBannerAD.Init(this, 0, 0);
            } else {
                //横屏
                NativeBannerAD.Init(this, 300, 50);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.quit();
        super.onDestroy();
    }
}
