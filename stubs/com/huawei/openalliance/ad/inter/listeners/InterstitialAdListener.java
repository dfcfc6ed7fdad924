// Stand-in for HMS Ads' InterstitialAdListener (ads, not rebuilt).
package com.huawei.openalliance.ad.inter.listeners;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);
}
