// Stand-in for HMS Ads' interstitial ad (ads, not rebuilt): loaded after loadAd for a slot id until
// shown; showing it logs the slot id (tag "HiAd").
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

public class InterstitialAd {
    private String adId;
    private InterstitialAdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called before loadAd returns, where HMS Ads requests the ad from its server
     * and calls back later.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(adId)) {
            listener.onAdFailed(RewardAdLoader.NO_AD);
            return;
        }
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        Log.i("HiAd", "interstitial shown: " + adId);
    }
}
