// Stand-in for HMS Ads' native ad loader (ads, not rebuilt): one ad for each non-empty slot id, else
// onAdFailed. Its creative type is big image unless a test sets another; a text ad (1, 101) has no
// image, three images (8, 108) have three, others one.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {
    public static int creativeType = 103;

    private final String[] adIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    /**
     * Ignored here, so no video ad is ever returned.
     */
    public void enableDirectReturnVideoAd(boolean enable) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The device type and test flag are ignored, and the listener is called before loadAds
     * returns, where HMS Ads calls back later.
     */
    public void loadAds(int deviceType, boolean test) {
        Map<String, List<INativeAd>> ads = new HashMap<String, List<INativeAd>>();
        for (String id : adIds) {
            if (!TextUtils.isEmpty(id))
                ads.put(id, Collections.<INativeAd>singletonList(new Ad(id, creativeType)));
        }
        if (ads.isEmpty())
            listener.onAdFailed(RewardAdLoader.NO_AD);
        else
            listener.onAdsLoaded(ads);
    }

    /** The loaded ad; PPSNativeView marks it clicked. */
    public static class Ad implements INativeAd {
        private final String title;
        private final int type;
        private final List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
        public boolean clicked = false;

        Ad(String adId, int type) {
            this.title = "Ad " + adId;
            this.type = type;
            int images = type % 100 == 1 ? 0 : type % 100 == 8 ? 3 : 1;
            for (int i = 0; i < images; ++i)
                imageInfos.add(new ImageInfo());
        }

        @Override
        public int getCreativeType() {
            return type;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public List<ImageInfo> getImageInfos() {
            return imageInfos;
        }

        @Override
        public boolean isClicked() {
            return clicked;
        }
    }
}
