// Stand-in for HMS Ads' ImageInfo (ads, not rebuilt): one of the ad's pictures, which the ad server
// would send; nothing is fetched here.
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
}
