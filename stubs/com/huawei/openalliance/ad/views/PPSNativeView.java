// Stand-in for HMS Ads' native ad view (ads, not rebuilt): a click on a registered view marks the ad clicked.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;

public class PPSNativeView extends FrameLayout {
    public PPSNativeView(Context context) {
        super(context);
    }

    /**
     * Only a click is tracked, and only for NativeAdLoader.Ad, while impressions are not recorded.
     */
    public void register(final INativeAd ad) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad instanceof NativeAdLoader.Ad)
                    ((NativeAdLoader.Ad) ad).clicked = true;
            }
        });
    }
}
