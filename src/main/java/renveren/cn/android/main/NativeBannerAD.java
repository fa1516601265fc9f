/*
 * Shows a native banner ad in a strip at the bottom of a given activity's window and reloads it on
 * a timer. Init builds a new instance. Its constructor measures the display and calls
 * NativeBannerLoad, which removes the previous shared container and ad data, builds a new
 * container holding a background, an icon and two text views, then asks the ad SDK for one ad.
 * When the ad arrives, initAd fills the views through AQuery and makes the background clickable. A
 * handler ticks once a second and, when the countdown ends, calls Init again if
 * UnityPlayerActivity.bannerONOFF is set, choosing the size from the screen orientation.
 */
package renveren.cn.android.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.renveren.android.Ninja.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAD extends Activity {

    private String TAG = "NativeBannerAD";

    /**
     * Replaced on every Init and returned by getInstance, so it is null until the first Init.
     */
    private static volatile NativeBannerAD instance = null;

    private Activity mActivity;
    private NativeUnifiedAD mAdManager;
    /**
     * Static so that a later instance created by Init can remove the container and destroy the ad
     * data left by the previous instance.
     */
    public static NativeAdContainer mContainer;
    private int mwidth, mheight, adWidth, adHeight;
    private ImageView adBackground;
    private TextView descText, titleText;
    private ImageView iconImage;
    public static NativeUnifiedADData mAdData;

    /**
     * Number of one-second ticks left before the banner is rebuilt; it is reset to 30 after each
     * rebuild.
     */
    private int times = 30;
    private AQuery mAQuery;

    /**
     * The display size is read before loading because GDTTBSBanner derives every banner dimension
     * from mwidth and mheight.
     */
    private NativeBannerAD(Activity activity, int W, int H) {
        mActivity = activity;
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mwidth = dm.widthPixels;
        mheight = dm.heightPixels;
        NativeBannerLoad(W, H);
    }

    public static NativeBannerAD getInstance() {
        return instance;
    }

    /**
     * The constructor runs before the assignment, so while NativeBannerLoad runs, instance still
     * holds the previous value, which is null on the first call.
     */
    public static void Init(Activity activity, int W, int H) {
        instance = new NativeBannerAD(activity, W, H);
    }


    public void NativeBannerLoad(int W, int H) {
        //重载时进行资源回收
        if (mAdData != null) {
            mAdData.destroy();
        }
        if (mContainer != null) {

            // The container must also leave its parent, because each load adds a new one to the
            // window and the old one would otherwise stay on screen.
            mContainer.removeAllViews();
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);

        }

        //适时广告入口
        GDTTBSBanner(W, H);

        //广拉调用的代码
        NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {  // 广告加载失败
                Log.d(TAG, "onNoAD ErrorCode:" + adError.getErrorCode() + "ErrorMsg:" + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> ad) {  // 广拉返回回调
                // Only one ad is requested by loadData(1), so only the first entry is used.
                mAdData = ad.get(0);
                initAd(mAdData);
            }
        };

        //广拉调用的对象
        mAdManager = new NativeUnifiedAD(mActivity, "YOUR_APP_ID", "YOUR_POS_ID", mNativeADUnifiedListener);
        //广拉调用次数
        mAdManager.loadData(1);
        // Because instance still holds its old value here, only the very first load starts the
        // timer. Later reloads rely on the first instance's handler, which keeps rescheduling
        // itself.
        if (instance == null) {
            SetResh();
        }
    }


    //广告入口
    private void GDTTBSBanner(int W, int H) {
        FrameLayout.LayoutParams fl;
        // W and H only matter by being both non-positive. On a 1080x1920 display, that case gives
        // a full-width strip 160 px high; any other pair gives a 360x274 box.
        if (W <= 0 && H <= 0) {
            adHeight = mheight / 12;
            fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adHeight);
        } else {
            adWidth = mwidth / 3;
            adHeight = mheight / 7;
            fl = new FrameLayout.LayoutParams(adWidth, adHeight);
        }
        //底部内容
        fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        mContainer = new NativeAdContainer(mActivity);
        // Each load adds a new container to the window; NativeBannerLoad removed the earlier one.
        mActivity.getWindow().addContentView(mContainer, fl);


        FrameLayout.LayoutParams lar;
        if (W <= 0 && H <= 0) {
            lar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adHeight);
        } else {
            lar = new FrameLayout.LayoutParams(adWidth, adHeight);
        }
        //背景居中
        lar.gravity = Gravity.CENTER;

        adBackground = new ImageView(mActivity);
        adBackground.setBackgroundResource(R.drawable.ad_banner_bg);
        adBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        mContainer.addView(adBackground, lar);


        //图标
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(adHeight * 2 / 3, adHeight * 2 / 3);
        // The icon is a square 2/3 of adHeight with a 1/6 left margin, so it ends at 5/6 of
        // adHeight. The text views use a left margin of adHeight to stay clear of it. For example,
        // with adHeight 160 the icon is 106 px, its margin is 26 px and the text starts at 160 px.
        flp.setMargins(adHeight / 6, 0, 0, 0);
        flp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        iconImage = new ImageView(mActivity);
        // The ids 0, 3 and 2 must match the ones renderAdUi looks up through AQuery.
        iconImage.setId(0);
        mContainer.addView(iconImage, flp);

        //标题
        FrameLayout.LayoutParams flpTitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flpTitle.setMargins(adHeight, adHeight / 6, adHeight / 6, 0);
        flpTitle.gravity = Gravity.TOP;
        titleText = new TextView(mActivity);
        titleText.setId(3);
        titleText.setTextColor(Color.WHITE);
        if (W <= 0 && H <= 0) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }else{
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }

        setTextViewScroll(titleText);
        mContainer.addView(titleText, flpTitle);

        //内容
        FrameLayout.LayoutParams flpDesc = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flpDesc.setMargins(adHeight, 0, adHeight / 6, adHeight / 6);
        flpDesc.gravity = Gravity.BOTTOM;
        descText = new TextView(mActivity);
        descText.setId(2);
        descText.setSingleLine();
        descText.setTextColor(Color.WHITE);
        if (W <= 0 && H <= 0) {
            descText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }else{
            descText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        }

        setTextViewScroll(descText);
        mContainer.addView(descText, flpDesc);
        // AQuery is rooted at this container, so the id lookups in renderAdUi search only this
        // banner's views.
        mAQuery = new AQuery(mContainer);
    }

    private void initAd(NativeUnifiedADData ad) {
        //广告数据与UI绑定
        renderAdUi(ad);
        // 控制可点击的view


        List<View> clickableViews = new ArrayList<View>();
        // Only the background is registered for clicks. The icon and text views sit on top of it
        // but are not in this list.
        clickableViews.add(adBackground);

        ad.bindAdToView(mActivity, mContainer, null, clickableViews);

        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.d(TAG, "onADExposed: ");
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked: ");
            }

            @Override
            public void onADError(AdError adError) {
                Log.d(TAG, "onADError ErrorCode:" + adError.getErrorCode() + "ErrorMsg:" + adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                Log.d(TAG, "onADStatusChanged: ");
            }
        });


    }

    private void renderAdUi(NativeUnifiedADData ad) {
        // AQuery loads the icon from its URL into the view with id 0, skipping the memory cache
        // and using the file cache.
        mAQuery.id(0).image(ad.getIconUrl(), false, true);
        mAQuery.id(2).text(ad.getDesc());
        mAQuery.id(3).text(ad.getTitle());
    }


    // 每秒计时一次，满30秒后重新加载广告
    Handler Shandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Scheduling the next tick before the check keeps the timer running after a rebuild.
            // Starting from 30, ticks 1 to 30 count down to 0 and tick 31 rebuilds, so a reload
            // comes about every 31 seconds.
            SetResh();
            if (times == 0) {
                times = 30;
                // Portrait passes 0,0 for a full-width strip. Landscape passes 300,50, which takes
                // the fixed-size branch in GDTTBSBanner.
                if( isScreenOriatationPortrait(mActivity)){
                    //竖屏
                    if (UnityPlayerActivity.bannerONOFF) {
                        Init(mActivity, 0, 0);
                    }
                }else{
                    //横屏
                    if (UnityPlayerActivity.bannerONOFF) {
                        Init(mActivity, 300, 50);
                    }
                }

            } else {
                times--;
            }
        }
    };

    public void SetResh() {
        Message msg = Message.obtain();
        // Each call queues exactly one message one second ahead, and handleMessage queues the next
        // one, forming the repeating tick.
        Shandler.sendMessageDelayed(msg, 1000);
    }
    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    private void setTextViewScroll(TextView mTextView) {
        // A marquee only scrolls on a single-line view that is focused or selected, so the lines
        // below set up single-line mode and request focus. The text scrolls at most three times.
        mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTextView.setSingleLine(true);
        mTextView.setMarqueeRepeatLimit(3);
        // 设置可获得焦点
        mTextView.setFocusable(true);
        // 设置允许获取焦点
        mTextView.setFocusableInTouchMode(true);
        // 设置获得焦点
        mTextView.requestFocus();
        mTextView.setHorizontallyScrolling(true);

    }
}
