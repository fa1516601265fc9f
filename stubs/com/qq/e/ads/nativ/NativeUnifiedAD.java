// Stand-in for the ad SDK's loader (the ad service is not rebuilt): it serves the ad that the
// properties file named by the system property gdt.ads holds (keys title, desc, img, icon), or
// answers no ad, later on the main thread as a network SDK does.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class NativeUnifiedAD {
    private static final int NO_AD = 5004;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String file = System.getProperty("gdt.ads");
                if (file == null || file.isEmpty()) {
                    listener.onNoAD(new AdError(NO_AD, "no ad: gdt.ads is not set"));
                    return;
                }
                Properties ad = new Properties();
                try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                    ad.load(in);
                } catch (IOException e) {
                    listener.onNoAD(new AdError(NO_AD, "no ad: " + e));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<NativeUnifiedADData>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeUnifiedADData(ad));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
