// Stand-in for one ad of the ad SDK (the ad service is not rebuilt): the ad's texts and image
// addresses, and click reports from the views bound to it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;
import java.util.Properties;

public class NativeUnifiedADData {
    private Properties ad;
    private NativeADEventListener listener;
    private List<View> clickableViews;

    NativeUnifiedADData(Properties ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.getProperty("title");
    }

    public String getDesc() {
        return ad.getProperty("desc");
    }

    public String getImgUrl() {
        return ad.getProperty("img");
    }

    public String getIconUrl() {
        return ad.getProperty("icon");
    }

    /**
     * This stub ignores context, container and params and only wires clicks; it never calls
     * onADExposed or onADStatusChanged, which the SDK reports once bound views show.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> views) {
        clickableViews = views;
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                }
            });
        }
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(null);
            }
        }
        clickableViews = null;
        listener = null;
    }
}
