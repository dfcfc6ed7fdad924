/*
 * The five public builders differ only in what they pass to createAdView: orientation, number of
 * image slots and slot size in dp. createAdView puts a title and a row of coloured placeholder
 * views in a LinearLayout, wraps it in a PPSNativeView and registers the ad on it. parentView only
 * supplies the Context; the returned view is not attached, so the caller must add it.
 */
package com.velritra.huawei.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.PPSNativeView;

/**
 * Builds the native ad views in code: a PPSNativeView registered with the ad, holding its title and
 * the image slots of each layout. The pictures come from the ad server; each slot is a solid placeholder.
 */
public class NativeViewFactory {
    /**
     * Width value meaning "match the parent". Any other positive value is dp, and 0 shares the row
     * by weight.
     */
    private static final int WIDE = -1;

    public static View createVideoAdView(INativeAd nativeAd, ViewGroup parentView) {
        return createAdView(nativeAd, parentView, LinearLayout.VERTICAL, 1, WIDE, 180);
    }

    public static View createBigImg4InterstitialAdView(INativeAd nativeAd, ViewGroup parentView) {
        return createAdView(nativeAd, parentView, LinearLayout.VERTICAL, 1, WIDE, 180);
    }

    public static View createSmallImgAdView(INativeAd nativeAd, ViewGroup parentView) {
        return createAdView(nativeAd, parentView, LinearLayout.HORIZONTAL, 1, 100, 75);
    }

    public static View createThreeImgAdView(INativeAd nativeAd, ViewGroup parentView) {
        // Three slots of width 0 and weight 1 split the row's width in three.
        return createAdView(nativeAd, parentView, LinearLayout.VERTICAL, 3, 0, 75);
    }

    public static View createIconAdView(INativeAd nativeAd, ViewGroup parentView) {
        return createAdView(nativeAd, parentView, LinearLayout.HORIZONTAL, 1, 48, 48);
    }

    // vertical: the title above the slots; horizontal: the slot beside the title. Width 0 shares the row.
    private static View createAdView(INativeAd nativeAd, ViewGroup parentView, int orientation, int slots, int widthDp, int heightDp) {
        Context ctx = parentView.getContext();
        // Scales dp to pixels: 180 dp at density 2.0 is 360 px, and 48 dp at 1.5 is 72 px.
        float density = ctx.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(ctx);
        box.setOrientation(orientation);

        LinearLayout images = new LinearLayout(ctx);
        for (int i = 0; i < slots; ++i) {
            View slot = new View(ctx);
            slot.setBackgroundColor(Color.rgb(70, 130, 180));
            int width = widthDp == WIDE ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(widthDp * density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, Math.round(heightDp * density), widthDp == 0 ? 1 : 0);
            // Margins here and the title's padding are raw pixels, not scaled by density.
            lp.setMargins(4, 4, 4, 4);
            images.addView(slot, lp);
        }

        TextView title = new TextView(ctx);
        title.setText(nativeAd.getTitle());
        title.setTextColor(Color.BLACK);
        title.setPadding(8, 8, 8, 8);

        if (orientation == LinearLayout.VERTICAL) {
            box.addView(title);
            // Full width, so weighted slots spread over the whole row. The horizontal case keeps
            // the default wrapped sizes.
            box.addView(images, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            box.addView(images);
            box.addView(title);
        }

        PPSNativeView adView = new PPSNativeView(ctx);
        adView.addView(box);
        adView.register(nativeAd);
        return adView;
    }
}
