// Stand-in for HMS Ads' rewarded ad loader (ads, not rebuilt): one ad for each non-empty slot id, else
// onAdFailed. The ad's show plays a viewer who watches to the end, unless a test sets playError.
package com.huawei.openalliance.ad.inter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdLoader {
    /** The code of a load that found no ad. */
    public static final int NO_AD = 204;
    /** When not 0, showing an ad fails with this code. */
    public static int playError = 0;

    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        Map<String, List<IRewardAd>> ads = new HashMap<String, List<IRewardAd>>();
        for (String id : adIds) {
            if (!TextUtils.isEmpty(id))
                ads.put(id, Collections.<IRewardAd>singletonList(new Ad()));
        }
        if (ads.isEmpty())
            listener.onAdFailed(NO_AD);
        else
            listener.onAdsLoaded(ads);
    }

    private static class Ad implements IRewardAd {
        private boolean valid = true;

        @Override
        public boolean isValid() {
            return valid;
        }

        /**
         * No ad ever expires here, unlike HMS Ads.
         */
        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public void show(Activity activity, IRewardAdStatusListener listener) {
            valid = false;
            if (playError != 0) {
                listener.onAdError(playError, 0);
                return;
            }
            listener.onAdShown();
            listener.onRewarded();
            listener.onAdCompleted();
            listener.onAdClosed();
        }
    }
}
