// Stand-in for HMS Ads' IRewardAdStatusListener (ads, not rebuilt).
package com.huawei.openalliance.ad.inter.listeners;

public interface IRewardAdStatusListener {
    void onRewarded();

    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onAdClosed();

    void onAdError(int code, int extra);
}
