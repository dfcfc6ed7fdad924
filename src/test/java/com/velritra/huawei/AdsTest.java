/*
 * Checks the ad paths through the game's own entry points: Comm.initAD registers slot ids in
 * KdTool, KdTool.showKds starts a KdTimer per strategy, and the main looper is advanced to run it.
 * Results are read from the velritra, HiAd and Unity logs, from Comm's private views by
 * reflection, and from KdTool's ready flags. Static switches such as RewardAdLoader.playError and
 * NativeAdLoader.creativeType steer the SDK's answers, and the base class resets them between
 * tests.
 */
package com.velritra.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.velritra.KdTool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Ads: the game calls Comm.initAD and KdTool.showKds; KdTimer runs the task Comm makes. */
public class AdsTest extends GameTestBase {
    @Before
    public void started() {
        startGame();
    }

    /**
     * Builds margins in the shape toMap gives a JSON object: keys "0", "1" and so on, with string
     * values. The tests read index 0 as left, 1 as top and 3 as bottom, so margins("10", "0",
     * "10", "5") asks for left 10 and bottom 5.
     */
    private static HashMap<String, Object> margins(String... dp) {
        HashMap<String, Object> margins = new HashMap<String, Object>();
        for (int i = 0; i < dp.length; ++i)
            margins.put(String.valueOf(i), dp[i]);
        return margins;
    }

    private void showKds(String type, int strategy) {
        // idle runs only work already due, so a strategy with no delay has run its first task on
        // return. Later runs need idleFor.
        KdTool.showKds(type, strategy, "main", "onAdDone");
        idle();
    }

    @Test
    public void initRegistersSlotsAndPreloadsVideoAndInterstitial() {
        String[][] slots = {{"video", "video_slot_1"}, {"native", "native_slot_1"}, {"nativeB", "native_slot_2"},
                {"banner", "banner_slot_1"}, {"interstitial", "inter_slot_1"}};
        for (String[] slot : slots) {
            // Each initAD is expected to register that type's configured slot at index 0.
            Comm.initAD(slot[0]);
            assertEquals(slot[1], KdTool.getPosId(slot[0], 0));
        }
        // Video and interstitial are ready from initAD alone, with no showKds. isVideoLoad answers
        // with a string.
        assertEquals("true", Comm.isVideoLoad());
        assertTrue(KdTool.isReady("video"));
        assertTrue(KdTool.isReady("interstitial"));
    }

    @Test
    public void strategiesRunAfterTheirDelayEveryIntervalUntilStopped() {
        Comm.initAD("banner");
        // Traced against strategy 2's timings: no load at once, the first after 2000 ms, a second
        // 30000 ms later, and none in the 60000 ms after closeBanner stops the chain.
        showKds("banner", 2);
        assertEquals(0, count(log(), "showBanner load"));
        idleFor(2000);
        assertEquals(1, count(log(), "showBanner load"));
        idleFor(30000);
        assertEquals(2, count(log(), "showBanner load"));
        Comm.closeBanner();
        idleFor(60000);
        assertEquals(2, count(log(), "showBanner load"));

        // Strategy 9 adds exactly one load in 60 s, as an empty conf would: no delay and no
        // repeat.
        showKds("banner", 9);
        idleFor(60000);
        assertEquals(3, count(log(), "showBanner load"));

        showKds("popup", 1);
        assertTrue(log().contains("kdInitsPara ERROR!popup"));
    }

    @Test
    public void bannerTakesTheOptionalWidthMarginsAndRefresh() throws Exception {
        Comm.initAD("banner");
        KdTool.c.put("banner_width", "300");
        KdTool.c.put("banner_margins", margins("10", "0", "10", "5"));
        KdTool.c.put("banner_sleep", "30");
        showKds("banner", 1);

        FrameLayout container = field(Comm.class, "mBannerContainer");
        FrameLayout bannerIn = (FrameLayout) container.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerIn.getLayoutParams();
        assertEquals(Comm.dpToPx(300), lp.width);
        assertEquals(Comm.dpToPx(10), lp.leftMargin);
        assertEquals(Comm.dpToPx(5), lp.bottomMargin);
        assertEquals(Gravity.CENTER_HORIZONTAL, lp.gravity);
        assertTrue(log().contains("showBanner load:banner_slot_1"));
        assertTrue(log().contains("setBannerRefresh:30"));
        assertEquals(1, ((PPSBannerView) bannerIn.getChildAt(0)).getChildCount());

        // A width of 5000 dp is expected to fall back to match parent.
        KdTool.c.put("banner_width", "5000");
        showKds("banner", 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void bannerDefaultsAndClose() throws Exception {
        Comm.closeBanner();
        Comm.initAD("banner");
        showKds("banner", 1);
        showKds("banner", 1);
        assertTrue(log().contains("setBannerRefresh:60"));

        FrameLayout container = field(Comm.class, "mBannerContainer");
        assertEquals(1, container.getChildCount());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view still has two children after two shows, so a show adds no second
        // container there.
        assertEquals(2, content.getChildCount());
        Comm.closeBanner();
        // idle lets work posted to the main looper finish before the container is checked.
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsWhenLoadedElseLoadsAndPlays() {
        Comm.initAD("interstitial");
        showKds("interstitial", 1);
        assertEquals(1, count(log("HiAd"), "interstitial shown: inter_slot_1"));
        assertTrue(KdTool.isReady("interstitial"));

        showKds("interstitial", 1);
        assertEquals(2, count(log("HiAd"), "interstitial shown: inter_slot_1"));
        assertFalse(KdTool.isReady("interstitial"));
    }

    @Test
    public void rewardedVideoRewardsThroughTheStrategyAndLoadsTheNext() {
        // There is no initAD for video here, so the strategy must load and play on demand.
        // Afterwards the next video is loaded.
        assertEquals("false", Comm.isVideoLoad());
        showKds("video", 1);
        // log("Unity") records each UnitySendMessage as object.method(argument). GameManager is
        // the object named by buy_succ_object, which KdTool's done callback addresses.
        assertEquals("GameManager.onAdDone(true)\n", log("Unity"));
        assertEquals("true", Comm.isVideoLoad());

        showKds("video", 1);
        assertEquals(2, count(log("Unity"), "GameManager.onAdDone(true)"));
    }

    @Test
    public void rewardedVideoErrors() throws Exception {
        // The removed slot id is kept so it can be put back below. Without it, the strategy only
        // shows a toast.
        Object slot = KdTool.c.remove("huawei_video_pos_id");
        showKds("video", 1);
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());

        KdTool.c.put("huawei_video_pos_id", slot);
        Comm.initAD("video");
        // A nonzero playError makes the play fail. Unity then gets OnPaySuccess(false) and no
        // onAdDone.
        RewardAdLoader.playError = 3;
        showKds("video", 1);
        assertEquals("GameManager.OnPaySuccess(false)\n", log("Unity"));

        // a failed play does not stop the next one
        RewardAdLoader.playError = 0;
        showKds("video", 1);
        assertTrue(log("Unity").contains("GameManager.onAdDone(true)"));

        // a load that answers without the slot's ad leaves the video unready, so the next load runs
        KdTool.setReady("video", false);
        // The listener is read from Comm's own rewardAdLoader instance, so these calls arrive
        // where the SDK's answers would.
        RewardAdListener listener = field(RewardAdLoader.class, "listener", field(Comm.class, "rewardAdLoader"));
        // Neither an empty answer nor one for another slot marks the video ready.
        listener.onAdsLoaded(new HashMap<String, List<IRewardAd>>());
        listener.onAdsLoaded(Collections.singletonMap("other_slot", Collections.<IRewardAd>emptyList()));
        assertFalse(KdTool.isReady("video"));
        Comm.loadVideo(false);
        idle();
        assertTrue(KdTool.isReady("video"));
    }

    @Test
    public void nativeViewsByCreativeTypeCentredInAWhiteContainer() throws Exception {
        // Each pair is a creative type and the image slots its view should hold: 3 for 108 and 8,
        // and 1 for the others. Each type is tried both with and without 100 added.
        int[][] types = {{106, 1}, {6, 1}, {103, 1}, {3, 1}, {107, 1}, {7, 1}, {108, 3}, {8, 3}, {110, 1}, {10, 1}};
        for (int[] type : types) {
            NativeAdLoader.creativeType = type[0];
            showKds("nativeB", 1);
            FrameLayout container = field(Comm.class, "nativeAdContainer");
            FrameLayout in = (FrameLayout) container.getChildAt(0);
            assertEquals(Color.WHITE, ((ColorDrawable) in.getBackground()).getColor());
            assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) in.getLayoutParams()).gravity);
            // The path runs from the container to the white FrameLayout, then the PPSNativeView,
            // then NativeViewFactory's LinearLayout, whose children are the title and the slot
            // row.
            LinearLayout box = (LinearLayout) ((PPSNativeView) in.getChildAt(0)).getChildAt(0);
            int slots = 0;
            for (int i = 0; i < box.getChildCount(); ++i) {
                if (box.getChildAt(i) instanceof TextView)
                    assertEquals("Ad native_slot_2", ((TextView) box.getChildAt(i)).getText().toString());
                else
                    slots += ((LinearLayout) box.getChildAt(i)).getChildCount();
            }
            assertEquals("type " + type[0], type[1], slots);
        }
    }

    @Test
    public void nativeMarginsWidthAndNothingForTextOrOtherTypes() throws Exception {
        KdTool.c.put("native_margins", margins("0", "20"));
        KdTool.c.put("native_width", "300");
        showKds("native", 1);
        FrameLayout container = field(Comm.class, "nativeAdContainer");
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(Comm.dpToPx(300), lp.width);
        assertEquals(Comm.dpToPx(20), lp.topMargin);

        // Emptied first, so a count of 0 at the end proves neither type added a view.
        container.removeAllViews();
        // Type 101 yields no native ad and type 2 no root view; each only logs.
        NativeAdLoader.creativeType = 101;
        showKds("native", 1);
        assertTrue(log().contains("native nativeAd is empty"));
        NativeAdLoader.creativeType = 2;
        showKds("native", 1);
        assertTrue(log().contains("native adRootView is empty"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void clickedNativeAdIsRemovedOnResume() throws Exception {
        showKds("native", 1);
        FrameLayout container = field(Comm.class, "nativeAdContainer");
        // A resume without a click keeps the ad. After a click on the PPSNativeView, the next
        // resume removes it.
        controller.pause().resume();
        assertEquals(1, container.getChildCount());

        ((FrameLayout) container.getChildAt(0)).getChildAt(0).performClick();
        controller.pause().resume();
        assertEquals(0, container.getChildCount());
    }
}
