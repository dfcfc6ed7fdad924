// Stand-in for HMS Ads' banner view (ads, not rebuilt): once loaded for a slot id it shows a plain
// solid placeholder of the banner's height.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

public class PPSBannerView extends FrameLayout {
    private String adId;
    private BannerSize bannerSize = BannerSize.BANNER;
    private BannerAdListener listener;
    private long refresh;

    public PPSBannerView(Context context) {
        super(context);
    }

    /**
     * Only stored, so the placeholder is never reloaded, where HMS Ads refreshes the banner at
     * this interval.
     */
    public void setBannerRefresh(long seconds) {
        refresh = seconds;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called before loadAd returns, unlike HMS Ads.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(adId)) {
            listener.onAdFailedToLoad(RewardAdLoader.NO_AD);
            return;
        }
        View placeholder = new View(getContext());
        placeholder.setBackgroundColor(Color.rgb(255, 140, 0));
        removeAllViews();
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(bannerSize.getHeight() * getResources().getDisplayMetrics().density)));
        listener.onAdLoaded();
    }
}
