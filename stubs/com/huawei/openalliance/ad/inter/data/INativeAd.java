// Stand-in for HMS Ads' native ad (ads, not rebuilt).
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    int getCreativeType();

    String getTitle();

    List<ImageInfo> getImageInfos();

    boolean isClicked();
}
