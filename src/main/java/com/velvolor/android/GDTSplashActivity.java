/*
 * Shows one full-screen native ad with a skip button, then closes itself and hands a result intent
 * back to its caller. It closes when the user taps skip, when a five-tick countdown runs out, or
 * when no ad loads; each of these paths ends in GoNextActivity. onCreate builds the views before
 * requesting the ad, because the load callback renders into adImage through mAQuery. The countdown
 * value CD is shared between the Handler and the skip label.
 */
package com.velvolor.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import renveren.cn.android.main.UnityPlayerActivity;

public class GDTSplashActivity extends Activity {
    private AQuery mAQuery;
    private TextView skipBtn;
    private ImageView adImage;
    /**
     * Must match the initial "跳过 5" label. The Handler lowers it once per second after the ad
     * renders, so the ad stays up about five seconds.
     */
    private int CD = 5;//倒计时
    /**
     * Filled with CD on each tick, giving "跳过 4", "跳过 3" and so on.
     */
    private String SKIP_TEXT = "跳过 %d";
    private String TAG = "NativeSplashAD";
    private NativeAdContainer adContainer;
    private NativeUnifiedAD mAdManager;
    /**
     * Stays null until an ad arrives, which is why onDestroy checks it before releasing.
     */
    private NativeUnifiedADData mAdData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before LoadSplashAd, since initAd and renderAdUi use the adContainer, adImage
        // and mAQuery created here.
        GDTTBSSplash(true);
        LoadSplashAd();
        FullScreen(true);
    }

    /**
     * 设置SplashView视图
     */
    private void GDTTBSSplash(boolean isFull) {
        //广告容器样式
        FrameLayout.LayoutParams adContainerLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainerLayout.gravity = Gravity.CENTER;
        adContainer = new NativeAdContainer(this);
        // The container fills the window and holds both the image and the skip button, so the
        // button is drawn over the image.
        this.getWindow().addContentView(adContainer, adContainerLayout);

        //设置全屏图片样式
        FrameLayout.LayoutParams AdImageLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AdImageLayout.gravity = Gravity.CENTER;
        adImage = new ImageView(this);
        // renderAdUi finds the image through mAQuery.id(1), so this id and that lookup must change
        // together.
        adImage.setId(1);
        if (isFull) {
            // FIT_XY stretches the ad to fill the screen without keeping its aspect ratio.
            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        adContainer.addView(adImage, AdImageLayout);

        //跳过按钮样式
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins and padding are raw pixels, so on denser screens the button sits
        // proportionally closer to the corner.
        layoutParams.setMargins(0, 40, 40, 0);
        //广告容器的右上角
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        skipBtn = new TextView(this);
        //设置背景样式
        skipBtn.setBackground(backGroundDrawable());
        //设置内容
        skipBtn.setText("跳过 5");
        skipBtn.setPadding(30, 20, 30, 20);
        skipBtn.setTextColor(Color.WHITE);
        skipBtn.setGravity(Gravity.CENTER);
        adContainer.addView(skipBtn, layoutParams);
        //设置点击事件
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoNextActivity();
            }
        });
        // Rooting AQuery at the container lets id(1) resolve to adImage inside it.
        mAQuery = new AQuery(adContainer);
    }

    /**
     * 自定义Drawable
     */
    private GradientDrawable backGroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Alpha 0x80 gives a half-transparent black behind the white text.
        drawable.setColor(Color.parseColor("#80000000"));
        drawable.setStroke(2, Color.rgb(41, 189, 238));
        drawable.setCornerRadius(45);
        return drawable;
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    private int setMetrics(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        // The 0.5 rounds to the nearest pixel instead of truncating: at density 2.0, 20dp gives
        // 40.5, which becomes 40.
        return (int) (dipValue * scale + 0.5f);
    }

    private void LoadSplashAd() {
        // 广点通广告数据
        NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> AdData) {
                // Only the first entry is used, matching the count of one passed to loadData.
                mAdData = AdData.get(0);
                //初始化广告
                initAd(mAdData);
            }

            @Override
            public void onNoAD(AdError adError) {
                // With no ad, the countdown never starts and the activity leaves at once.
                GoNextActivity();
            }
        };
        mAdManager = new NativeUnifiedAD(this, "YOUR_APP_ID", "YOUR_POS_ID", mNativeADUnifiedListener);
        //调用loadData(int count)方法，count代表请求广告数目
        mAdManager.loadData(1);
    }


    private void initAd(NativeUnifiedADData AdData) {
        renderAdUi(AdData);
        //绑定要点击的视图
        List<View> clickableViews = new ArrayList<>();
        // Only the image is registered, so a tap on the skip button skips instead of counting as
        // an ad click.
        clickableViews.add(adImage);
        //绑定数据
        AdData.bindAdToView(this, adContainer, null, clickableViews);
        // These callbacks only log. None of them stop the countdown or close the screen.
        AdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.d(TAG, "onADExposed: ");
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked: ");
            }

            @Override
            public void onADError(AdError error) {
                Log.d(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                Log.d(TAG, "onADStatusChanged: ");
            }

        });
    }

    private void renderAdUi(NativeUnifiedADData AdData) {
        // Loads the ad image URL into view id 1, bypassing AQuery's memory cache but allowing its
        // file cache.
        mAQuery.id(1).image(AdData.getImgUrl(), false, true);
        // The countdown starts only after rendering, so loading time does not count against the
        // five seconds.
        SetResh();
    }

    public void SetResh() {
        Message msg = Message.obtain();
        // Each handled tick schedules the next one, so at most one message is pending at a time.
        Shandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Created on the main thread, so handleMessage runs there and may update skipBtn.
     */
    Handler Shandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CD--;
            // Trace from 5: ticks show 4, 3, 2 and 1. The fifth tick shows 0 and exits without
            // scheduling another tick.
            if (CD == 0) {
                //跳转页面
                skipBtn.setText(String.format(SKIP_TEXT, CD));
                GoNextActivity();
            } else if (CD > 0) {
                skipBtn.setText(String.format(SKIP_TEXT, CD));
                SetResh();
            }
        }
    };

    private void GoNextActivity() {
        Intent intent = new Intent(GDTSplashActivity.this, UnityPlayerActivity.class);
        // The intent is never started. It only carries this extra back to the caller as result
        // data, together with the fixed result code.
        intent.putExtra("result", "splashFinish");
        setResult(7658901, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick, so the handler cannot call GoNextActivity again after the
        // activity has finished.
        Shandler.removeCallbacksAndMessages(null);
        if (mAdData != null) {
            mAdData.destroy();
        }
    }

    // 屏蔽返回键和Home键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back and Home leaves only skip, the countdown or a failed load as ways out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only ever called with true. The false branch clears exactly the two flags that the true
     * branch sets.
     */
    private void FullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
