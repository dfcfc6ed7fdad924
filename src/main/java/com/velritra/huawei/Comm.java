/*
 * Connects a game host to Huawei Mobile Services: it runs the update check, Huawei ID sign-in,
 * player session events and consumable in-app payments, and it shows banner, interstitial,
 * rewarded video and native ads. Every member is static and most of them use mainActivity, which
 * only unityInit sets, so unityInit must run before anything else except appInit. Sign-in runs in
 * a chain: update check, login, onActivityResult, handleSignInResult, currentPlayerInfo,
 * gameBegin. Every failed or cancelled step ends in checkFangCM with default values. A payment
 * goes from payWithSuc through a resolution activity and onActivityResult to deliverProduct, which
 * pays out from the payload and then consumes the purchase. The ad methods share static loaded
 * objects and flags and post their view work to the UI thread.
 */
package com.velritra.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.velritra.KdTimer;
import com.velritra.KdTool;
import com.velritra.MyCallback;
import com.velritra.huawei.util.NativeViewFactory;

import java.io.Serializable;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, so each new show, load or sign-in overwrites what the previous one
 * stored in the shared static fields.
 */
public class Comm {
    /**
     * Request code that login passes to startActivityForResult; onActivityResult sends results
     * with this code to handleSignInResult.
     */
    private static final int SIGN_IN_INTENT = 3000;
    /**
     * Request code for the payment screen started after createPurchaseIntentWithPrice succeeds;
     * onActivityResult parses its result and may deliver the product.
     */
    private static final int ON_RESULT_PAY_SUCC = 6666;
    /**
     * Request code for the resolution started when the purchase intent fails with 60050 or 60055;
     * onActivityResult only logs that outcome.
     */
    private static final int ON_RESULT_PAY_FAIL = 8888;
    /**
     * Passed as the second argument of loadAds for both the reward and the native loader; nothing
     * in this class changes it.
     */
    private static boolean isTest = false;

    /**
     * Set only in unityInit; every method that reaches the activity assumes it is already
     * non-null.
     */
    private static Activity mainActivity;
    /**
     * Filled by currentPlayerInfo after sign-in; gameBegin and gameEnd do nothing while it is
     * empty.
     */
    private static String playerId;
    /**
     * Taken from the transactionId of the GAMEBEGIN response; gameEnd sends it back and
     * checkFangCM passes it to getPlayerExtraInfo, so it is null until one gameBegin has
     * succeeded.
     */
    private static String sessionId;
    /**
     * Created in currentPlayerInfo; while it is null, checkFangCM treats the player as
     * unregistered and aged 17.
     */
    private static PlayersClient playersClient;
    /**
     * Non-null only after a successful sign-in; payWithSuc applies the FangCM.canPay limit only
     * when it is set.
     */
    private static AuthHuaweiId authHuaweiId = null;

    //banner ini
    private static FrameLayout mBannerContainer;
    /**
     * The banner view from the most recent showBanner; each call replaces it.
     */
    private static PPSBannerView bannerView;
    /**
     * Timer from the last showBanner; closeBanner takes null to mean no banner was ever shown.
     */
    private static KdTimer bannerKdTimer;

    //Interstitial ini
    private static InterstitialAd interstitialAd;

    //激励视频 ini
    private static IRewardAd rewardAd;
    /**
     * Rebuilt on every loadVideo that gets past its guard, so each call gets a fresh listener
     * bound to that call's isAutoPlay.
     */
    private static RewardAdLoader rewardAdLoader;

    //原生广告 ini
    private static FrameLayout nativeAdContainer;
    /**
     * Last native ad that loaded; onResume checks whether it was clicked.
     */
    private static INativeAd nativeAd;
    private static KdTimer nativeKdTimer;

    //some global
    private static boolean isFloatBallOn = false;
    /**
     * Stops login from opening a second sign-in screen; login sets it, and onActivityResult clears
     * it at the top for any request code, which lets a later update callback start sign-in again.
     */
    private static boolean isLoginDoing = false;
    /**
     * True while a reward ad request is pending; both loader callbacks clear it, and loadVideo
     * refuses to start another while it is set.
     */
    private static boolean isLoading = false;
    /**
     * Decides whether a failed video load shows the no-ad toast; showVideo sets it, and onAdFailed
     * clears it after showing the toast once.
     */
    private static boolean videoErrByAutoLoad = false;
    /**
     * Blocks overlapping showVideo calls; released on completion, close or error, when the ad was
     * not ready, and at the start of every load.
     */
    private static boolean videoShowLock = false;

    /**
     * Needs only the Application, so it can run before any activity exists; the HiAd logger is
     * turned on at INFO level.
     */
    public final static void appInit(Application application) {
        HuaweiMobileServicesUtil.setApplication(application);
        HiAd.getInstance(application).initLog(true, Log.INFO);
    }

    public final static boolean isGoMain() {
        return true;
    }


    /**
     * Converts dp to physical pixels and rounds to the nearest one, e.g. 50 dp at density 2.75
     * gives 137.5, which becomes 138.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
        return Math.round(dp * dm.density);
    }

    //设置banner的位置
    private static FrameLayout.LayoutParams setBannerPo() {
        int width = 0;
        int height = 0;
        if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Point point = new Point();
            mainActivity.getWindowManager().getDefaultDisplay().getSize(point);
            width = point.x;
            height = (int) (width / 6.4);
        } else if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = dpToPx(320);
            height = dpToPx(50);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

        lp.gravity = KdTool.c.containsKey("banner_align") ? Integer.parseInt(KdTool.c.get("banner_align").toString()) : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        return lp;
    }

    /**
     * The activity is stored before anything else because the update callbacks and login read
     * mainActivity. Every update callback except onMarketInstallInfo ends in login, so sign-in
     * follows the check whether an update was found, none was found, or the store failed.
     */
    public final static void unityInit(final Activity activity) {
        mainActivity = activity;
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        appsClient.init();
        final AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        client.checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    //获取应用更新状态
                    int status = intent.getIntExtra("status", 10);
                    // 获取升级错误码
                    int rtnCode = intent.getIntExtra("failcause", 11);
                    // 获取错误原因描述信息
                    String rtnMessage = intent.getStringExtra("failreason");
                    // 获取新版本信息
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // The update dialog appears only when the extra holds an ApkUpgradeInfo; login
                    // still runs after it is shown.
                    if (info instanceof ApkUpgradeInfo) {
                        KdTool.logi("===> [HMS] 有新版本");
                        client.showUpdateDialog(activity, (ApkUpgradeInfo) info, false);
                    }
                    KdTool.logi("===> [HMS]onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
                }
                login();
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int responseCode) {
                login();
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
                login();
            }
        });
    }

    /**
     * Turns FangCM on and, if init succeeds and canPlay is already false, exits at once. Otherwise
     * it starts the periodic check and works out registration and age. With no playersClient
     * (sign-in never succeeded) the player counts as unregistered and 17. Otherwise it asks HMS
     * for PlayerExtraInfo. canPlay is checked again on every path, and a false result calls
     * exitWithAlert.
     */
    public static final void checkFangCM() {
        FangCM.isOn = true;
        if (FangCM.init(mainActivity)) {
            if (FangCM.canPlay() == false) {
                FangCM.exitWithAlert(mainActivity);
                return;
            }
        }

        // Started before the player lookup, so the periodic check runs while the async query is
        // pending and also after it fails.
        FangCM.startCheckPerMinute(mainActivity);

        if (playersClient == null) {
            KdTool.logi("===> playersClient为null,未实名处理");
            FangCM.setIsReg(false);
            FangCM.setAge(17);
            if (FangCM.canPlay() == false)
                FangCM.exitWithAlert(mainActivity);
            return;
        }
        // Uses the sessionId saved by gameBegin; if this runs before the GAMEBEGIN response
        // arrives, the query gets null.
        Task<PlayerExtraInfo> task = playersClient.getPlayerExtraInfo(sessionId);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo extra) {
                if (extra != null) {
                    KdTool.loge("===> IsRealName: " + extra.getIsRealName() + ", IsAdult: " + extra.getIsAdult() +
                            ", PlayerId: " + extra.getPlayerId() + ", PlayerDuration: " + extra.getPlayerDuration());

                    //设置是否实名认证
                    FangCM.setIsReg(extra.getIsRealName());
                    //设置是否成年
                    if (extra.getIsAdult() == true)
                        FangCM.setAge(19);
                    else
                        FangCM.setAge(17);
                } else {
                    KdTool.logi("===> Player extra info is empty.");
                    FangCM.setIsReg(false);
                    FangCM.setAge(17);
                }

                if (FangCM.canPlay() == false)
                    FangCM.exitWithAlert(mainActivity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    KdTool.loge("===> rtnCode:" + ((ApiException) e).getStatusCode());
                }

                // A failed query is handled like missing info: unregistered and 17, then the same
                // canPlay check.
                FangCM.setIsReg(false);
                FangCM.setAge(17);
                if (FangCM.canPlay() == false)
                    FangCM.exitWithAlert(mainActivity);
            }
        });
    }

    /**
     * The buoy calls run on the UI thread, and the flag is set there after the window is shown, so
     * closeFloatBall only hides a window that a show call got as far as opening.
     */
    public final static void showFloatBall() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BuoyClient buoyClient = Games.getBuoyClient(mainActivity);
                buoyClient.showFloatWindow();
                isFloatBallOn = true;
            }
        });
    }

    /**
     * Skips the SDK call when no show has run yet; the flag is read on the caller's thread but
     * changed on the UI thread.
     */
    public final static void closeFloatBall() {
        if (isFloatBallOn == false)
            return;

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BuoyClient buoyClient = Games.getBuoyClient(mainActivity);
                buoyClient.hideFloatWindow();
                isFloatBallOn = false;
            }
        });
    }

    //华为的设计的是拉起登陆插件，这是一个界面。关闭了当然作为正确的处理，所以再实名。
    public final static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every request code, not only sign-in, so any activity result unblocks a
        // later login.
        isLoginDoing = false;

        // The host activity has to forward its onActivityResult here, or sign-in and payment
        // results are never processed.
        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(data);
        } else if (requestCode == ON_RESULT_PAY_SUCC) {
            if (data == null) {
                KdTool.loge("====> onActivityResult data is null");
                return;
            }
            // Only return code 0 leads to deliverProduct; -1 and 60000 show a failure or
            // cancellation toast, and any other code is ignored.
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mainActivity).parsePurchaseResultInfoFromIntent(data);
            switch (purchaseResultInfo.getReturnCode()) {
                case -1:
                    KdTool.toast("支付失败!");
                    break;
                case 0:
                    deliverProduct(purchaseResultInfo.getInAppPurchaseData());
                    break;
                case 60000:
                    KdTool.toast("支付已取消");
                    break;
                default:
                    break;
            }
        } else if (requestCode == ON_RESULT_PAY_FAIL) {
            // The outcome of the resolution screen is only logged; no delivery follows from this
            // branch.
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            if (returnCode == 0) {
                KdTool.loge("====> onActivityResult 已经成功");
            } else {
                KdTool.loge("====> onActivityResult 失败 returnCode:" + returnCode);
            }
        } else {
            KdTool.loge("====> 未知 requestCode in onActivityResult:" + requestCode);
        }
    }

    /**
     * A null intent goes straight to checkFangCM, which then sees whatever playersClient an
     * earlier sign-in left, or null on the first launch.
     */
    private static final void handleSignInResult(Intent data) {
        if (null == data) {
            KdTool.logi("====> signIn intent is null");
            checkFangCM();
            return;
        }
        Task<AuthHuaweiId> authTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        authTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                KdTool.logi("====> 登录成功A. huaweiId:" + authHuaweiId);
                // Stored before currentPlayerInfo because that method builds the PlayersClient
                // from this field.
                Comm.authHuaweiId =  authHuaweiId;
                // The float ball is shown only after sign-in succeeds.
                Comm.showFloatBall();
                currentPlayerInfo();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                KdTool.loge("====> 登录失败");
                checkFangCM();
            }
        });
    }

    /**
     * Sets playersClient synchronously before the async lookup, so checkFangCM can already use it
     * even if getCurrentPlayer later fails. On success the player id is stored and gameBegin
     * reports the start of the session; a failure is only logged.
     */
    private static void currentPlayerInfo() {
        playersClient = Games.getPlayersClient(mainActivity, authHuaweiId);
        Task<Player> playerTask = playersClient.getCurrentPlayer();
        playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                KdTool.logi("====> 获取玩家信息成功, player info: " + player.toString());
                playerId = player.getPlayerId();
                gameBegin();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    KdTool.loge("====> 获取玩家信息失败, status: " + ((ApiException) e).getStatusCode());
                }
            }
        });
    }

    /**
     * Needs both playerId and playersClient, so the onStart calls before sign-in finishes return
     * early. The event id is "AA" followed by the current millisecond count. The transactionId in
     * the JSON response becomes sessionId; a response without that key throws JSONException and
     * leaves the old sessionId in place.
     */
    public static void gameBegin() {
        if (TextUtils.isEmpty(playerId)) {
            KdTool.loge("====> gameBegin 无playerId.");
            return;
        }
        if (playersClient == null) {
            KdTool.loge("====> gameBegin 无playersClient.");
            return;
        }
        String uid = "AA" + System.currentTimeMillis();
        Task<String> task = playersClient.submitPlayerEvent(playerId, uid, "GAMEBEGIN");
        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String jsonRequest) {
                if (jsonRequest == null) {
                    KdTool.logi("====> gameBegin jsonRequest is null");
                    return;
                }
                try {
                    JSONObject jRequest = new JSONObject(jsonRequest);
                    //生成sessionId存储在本地，用于游戏退出时，发送GAMEEND事件
                    sessionId = jRequest.getString("transactionId");
                } catch (JSONException e) {
                    KdTool.loge("====> gameBegin parse jsonArray meet json exception");
                    return;
                }
                KdTool.logi("====> submitPlayerEvent traceId: " + jsonRequest);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    KdTool.loge("====> rtnCode:" + ((ApiException) e).getStatusCode());
                }
            }
        });
    }

    /**
     * Needs playerId, sessionId and playersClient. GAMEEND is sent with the sessionId from the
     * last successful GAMEBEGIN; sessionId is not cleared here, and only the next gameBegin
     * replaces it.
     */
    public static void gameEnd() {
        if (TextUtils.isEmpty(playerId)) {
            KdTool.loge("====> gameEnd GetCurrentPlayer first.");
            return;
        }

        if (TextUtils.isEmpty(sessionId)) {
            KdTool.loge("====> gameEnd SessionId is empty.");
            return;
        }
        if (playersClient == null) {
            KdTool.loge("====> gameBegin 无playersClient.");
            return;
        }

        Task<String> task = playersClient.submitPlayerEvent(playerId, sessionId, "GAMEEND");
        task.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                KdTool.logi("====> gameEnd submitPlayerEvent traceId: " + s);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    KdTool.loge("====> gameEnd rtnCode:" + ((ApiException) e).getStatusCode());
                }
            }
        });
    }

    /**
     * The isLoginDoing guard makes a second call a no-op until onActivityResult runs. The
     * game-scope auth parameters build the sign-in intent, and its result comes back to
     * onActivityResult under SIGN_IN_INTENT.
     */
    private static final void login() {
        if (isLoginDoing)
            return;

        isLoginDoing = true;
        KdTool.logi("===> [HMS]game login: begin");
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(mainActivity, authParams);
        mainActivity.startActivityForResult(service.getSignInIntent(), SIGN_IN_INTENT);
    }

    /**
     * Pairs with onStart, so each trip to the background ends the current reporting session.
     */
    public final static void onStop() {
        gameEnd();
    }

    /**
     * Each return to the foreground sends a fresh GAMEBEGIN and overwrites sessionId when the
     * response arrives.
     */
    public final static void onStart() {
        gameBegin();
    }

    /**
     * Play time is recorded first, because System.exit ends the process and nothing after it runs.
     */
    public final static void exit() {
        FangCM.updatePlayTime();
        System.exit(0);
    }

    /**
     * The float ball is shown again on every resume. If the current native ad was clicked, the
     * user is coming back from it, so its views are removed instead of being left on screen.
     */
    public final static void onResume(Activity activity) {
        showFloatBall();
        if(nativeAd != null && nativeAd.isClicked()){ //原生广告被点击，证明已经到了是回来，移除own的广告
            if(nativeAdContainer != null)
                nativeAdContainer.removeAllViews();
        }
    }

    public final static void onDestroy(Activity activity) {
    }

    /**
     * Hides the float ball on every pause, so onResume has to show it again.
     */
    public final static void onPause(Activity activity) {
        closeFloatBall();
    }

    public static final void onShowKds(String adsType, int strategyId, String sceneName, String completeCallback) {
    }

    /**
     * Delivers only purchases whose purchaseState is 0. The payload must have at least three
     * comma-separated parts, the form payWithSuc builds: object, method, amount in cents. For
     * example "GameMgr,OnPay,600" sends "600" to GameMgr.OnPay and adds 600 through
     * updateMonthPay. The purchase is consumed last, so one that fails to consume is still owned,
     * and checkOrder can deliver it again.
     */
    private static void deliverProduct(String inAppPurchaseDataStr) {
        KdTool.logi("===> [HMS]deliverProduct发放商品");
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseDataStr);
            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
            // Any non-zero state returns without messaging the game or consuming.
            if (purchaseState != 0) return;

            String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            String productId = inAppPurchaseDataBean.getProductId();
            String payload = inAppPurchaseDataBean.getDeveloperPayload();
            // payload 格式: 回调对象,回调方法,金额
            String[] payloadParts = payload.split(",");
            String amount = payloadParts[2];
            KdTool.unitySendMessage(payloadParts[0], payloadParts[1], amount);
            KdTool.alert(mainActivity, "支付成功!");
            KdTool.logi("===> [HMS]支付成功并且验签成功，发放商品");

            // The amount from the payload is parsed as an int here, so it must be plain digits, as
            // payWithSuc writes it.
            FangCM.updateMonthPay(Integer.parseInt(amount));

            ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
            req.setPurchaseToken(purchaseToken);
            // The purchase token is consumed only after the game has been notified and the spend
            // recorded.
            Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mainActivity).consumeOwnedPurchase(req);
            task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                @Override
                public void onSuccess(ConsumeOwnedPurchaseResult result) {
                    KdTool.logi("===> [HMS]支付成功后消耗成功");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Only IapApiException carries a status and code to log; other failures fall
                    // through to the stack trace.
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        Status status = apiException.getStatus();
                        int returnCode = apiException.getStatusCode();
                        KdTool.logi("===> [HMS]支付成功后消耗失败,status:" + status + ",returnCode:" + returnCode);
                    } else { //其他外部错误
                        KdTool.logi("===> [HMS]支付成功后消耗成功, 其他");
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            KdTool.loge("===> deliverProduct:" + e.getMessage());
        }
    }

    /**
     * Reads the default success target from the buy_succ_object and buy_succ_fn entries, the same
     * pair that the rewarded video error path messages.
     */
    public final static void pay(String adsType, final int amount, String comment) {
        final String sucObj = (String) KdTool.c.get("buy_succ_object");
        final String sucFn = (String) KdTool.c.get("buy_succ_fn");
        payWithSuc(adsType, amount, comment, sucObj, sucFn);
    }

    /**
     * amount is in cents and realAmount in yuan: 600 becomes 6.0 and is sent as "6.00". Anything
     * under 0.1 is raised to 0.01, e.g. 5 is sent as "0.01", but the payload still carries the
     * original 5, so updateMonthPay counts 5.
     */
    public final static void payWithSuc(String adsType, final int amount, String comment, final String sucObj, final String sucFn) {
        float realAmount = amount / 100f;

        // The spending limit applies only to signed-in players; without authHuaweiId the payment
        // goes ahead unchecked.
        if (authHuaweiId != null && FangCM.canPay(amount) == false) {
            KdTool.alert("按照防沉迷的限制规则，您的支付已达上限，无法再次付费，谢谢。");
            return;
        }

        KdTool.logi("===> [HMS]pay realAmount:[" + realAmount + "]");
        if (realAmount < 0.1f)
            realAmount = 0.01f;

        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        req.setCurrency("CNY");
        // deliverProduct splits this string on commas and reads fixed positions, so sucObj and
        // sucFn must not contain commas themselves.
        req.setDeveloperPayload(sucObj + "," + sucFn + "," + amount);
        // Price type 0 is also the type that checkOrder queries, so any purchase created here that
        // was never consumed can be found again there.
        req.setPriceType(0);//消耗性商品
        req.setSdkChannel("1");
        req.setProductName(comment);
        req.setAmount(String.format("%.2f", realAmount));
        req.setProductId("Product1");
        req.setServiceCatalog("X6");
        req.setCountry("CN");
        Task<PurchaseIntentResult> task = Iap.getIapClient(mainActivity).createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult purchaseIntentResult) {
                KdTool.logi("===> [HMS]payWithSuc :onSuccess:" + purchaseIntentResult.getStatus());
                Status status = purchaseIntentResult.getStatus();
                // A successful task only returns a status; the real payment screen is its
                // resolution, whose result comes back to onActivityResult under
                // ON_RESULT_PAY_SUCC. Without a resolution nothing else happens.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(mainActivity, ON_RESULT_PAY_SUCC);
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                KdTool.loge("===> [HMS]payWithSuc :onFailure:" + e);
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    // Only these two codes start a resolution activity; every other code is only
                    // logged by the line above.
                    switch (returnCode) {
                        case 60055:
                        case 60050:
                            Status status = apiException.getStatus();
                            if (status.hasResolution()) {
                                try {
                                    status.startResolutionForResult(mainActivity, ON_RESULT_PAY_FAIL);
                                } catch (IntentSender.SendIntentException exp) {
                                    exp.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private static final PayReq createPayReq(float totalAmount, String productName) {
        PayReq payReq = new PayReq();

        // 获取当前时间并转成String类型
        DateFormat df = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        SecureRandom random = new SecureRandom();
        int rNum = random.nextInt() % 100000;
        rNum = rNum < 0 ? -rNum : rNum;
        String requestId = String.format("%s%05d", df.format(new Date()), rNum);

        String amount = String.format("%.2f", totalAmount);//支付金额
        payReq.productName = productName;
        payReq.productDesc = productName + "说明";
        payReq.merchantId = (String) KdTool.c.get("huawei_cpid");
        payReq.applicationID = (String) KdTool.c.get("huawei_app_id");
        payReq.amount = amount;
        payReq.requestId = requestId;
        payReq.country = "CN";
        payReq.currency = "CNY";
        payReq.sdkChannel = 1;
        payReq.urlVer = "2";
        payReq.merchantName = (String) KdTool.c.get("huawei_merchantName");
        payReq.serviceCatalog = "X6";
        payReq.extReserved = "testOrderId";
        payReq.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(payReq), (String) KdTool.c.get("huawei_key_pay_pri"));
        return payReq;
    }

    /**
     * Queries owned consumables with the same price type as payWithSuc and passes each purchase
     * JSON to deliverProduct, which notifies the game and consumes it. A purchase whose result
     * never reached onActivityResult is still delivered when this runs. A null result or null list
     * means nothing is owned.
     */
    public final static void checkOrder() {
        KdTool.logi("===> checkOrder:");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mainActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Judge the result is null or not, the list InAppPurchaseDataList and
                // InAppSignature are null if no available products.
                if (result == null || result.getInAppPurchaseDataList() == null) {
                    return;
                }
                //有权限商品
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    deliverProduct(result.getInAppPurchaseDataList().get(i));
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    KdTool.logi("===> [HMS]checkOrder失败,status:" + status + ",returnCode:" + returnCode);
                } else {
                    KdTool.loge("===> [HMS]checkOrder失败,其他");
                }
            }
        });
    }

    /**
     * Registers the pos id under the ad type name so the show methods can find it. Video and
     * interstitial are preloaded without autoplay, while native and banner load only when shown.
     * An unknown type is ignored.
     */
    public final static void initAD(String adsType) {
        KdTool.logi("===> initAD:" + adsType);
        if (adsType.equals("video")) {
            KdTool.addPosId("video", (String) KdTool.c.get("huawei_video_pos_id"));
            loadVideo(false);
        } else if (adsType.equals("native")) {
            KdTool.addPosId("native", (String) KdTool.c.get("huawei_native_pos_id"));
        } else if (adsType.equals("nativeB")) {
            KdTool.addPosId("nativeB", (String) KdTool.c.get("huawei_nativeB_pos_id"));
        } else if (adsType.equals("banner")) {
            KdTool.addPosId("banner", (String) KdTool.c.get("huawei_banner_pos_id"));
        } else if (adsType.equals("interstitial")) {
            KdTool.addPosId("interstitial", (String) KdTool.c.get("huawei_inter_pos_id"));
            loadInter(false);
        }
    }

    /**
     * Builds the callback that a KdTimer fires for the given ad type. The captured timer is handed
     * to the show method, which is how the rewarded video later finds its done callback. native
     * and nativeB differ only in which pos id they pass. An unknown type is logged and returns
     * null, so the caller has to handle a null task.
     */
    public final static MyCallback createTask(String kType, final KdTimer kdTimer, HashMap<String, Object> kdConf) {
        MyCallback task = null;
        if (kType.equals("native") == true) {
            task = new MyCallback() {
                @Override
                public void callback() {
                    Comm.showNative(kdTimer, (String) KdTool.c.get("huawei_native_pos_id"));
                }
            };
        } else if (kType.equals("nativeB") == true) {
            task = new MyCallback() {
                @Override
                public void callback() {
                    Comm.showNative(kdTimer, (String) KdTool.c.get("huawei_nativeB_pos_id"));
                }
            };
        } else if (kType.equals("banner") == true) {
            task = new MyCallback() {
                @Override
                public void callback() {
                    Comm.showBanner(kdTimer);
                }
            };
        } else if (kType.equals("video") == true) {
            task = new MyCallback() {
                @Override
                public void callback() {
                    Comm.showVideo(kdTimer);
                }
            };
        } else if (kType.equals("interstitial") == true) {
            task = new MyCallback() {
                @Override
                public void callback() {
                    Comm.showInter(kdTimer);
                }
            };
        } else {
            KdTool.loge("===> [ERR!!!!!!]kdInitsPara ERROR!" + kType);
        }
        return task;
    }

    /**
     * Stores the timer so closeBanner can stop it, then does all view work on the UI thread. The
     * outer container is added to the activity once and reused. Each call clears it and builds a
     * fresh inner frame and PPSBannerView, so repeated shows replace the banner instead of
     * stacking.
     */
    public final static void showBanner(final KdTimer kdTimer) {
        bannerKdTimer = kdTimer;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerContainer == null) {
                    mBannerContainer = new FrameLayout(mainActivity);
                    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    mainActivity.addContentView(mBannerContainer, containerParams);
                }
                mBannerContainer.removeAllViews();

                FrameLayout bannerIn = new FrameLayout(mainActivity);
                FrameLayout.LayoutParams bannerInParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                // A custom width is used only if it is above 0 and below the screen width in dp.
                // At 1080 px and density 3 the screen is 360 dp, so 320 becomes 960 px and 400 is
                // ignored, leaving the banner full width.
                if (KdTool.c.containsKey("banner_width")) {
                    int bWidth = Integer.parseInt((String) KdTool.c.get("banner_width"));
                    DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();

                    if (bWidth > 0 && bWidth < dm.widthPixels / dm.density)
                        bannerInParams = new FrameLayout.LayoutParams(dpToPx(bWidth), FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                // Keys "0" to "3" map to left, top, right and bottom in setMargins order. Each
                // value is in dp, and a missing key stays 0.
                if (KdTool.c.containsKey("banner_margins")) {
                    int[] margins = {0, 0, 0, 0};
                    HashMap<String, Object> all = (HashMap<String, Object>) KdTool.c.get("banner_margins");
                    for (int i = 0; i < margins.length; ++i) {
                        if (all.get(String.valueOf(i)) != null)
                            margins[i] = Integer.parseInt(all.get(String.valueOf(i)).toString());
                    }
                    bannerInParams.setMargins(dpToPx(margins[0]), dpToPx(margins[1]), dpToPx(margins[2]), dpToPx(margins[3]));
                }
                bannerInParams.gravity = Gravity.CENTER_HORIZONTAL;
                mBannerContainer.addView(bannerIn, bannerInParams);

                String cId = KdTool.getPosId("banner", 0);
                KdTool.logi("===> showBanner load:" + cId);
                bannerView = new PPSBannerView(mainActivity);
                // banner_sleep must be an integer string because it is parsed directly; without it
                // the refresh is 60.
                if (KdTool.c.containsKey("banner_sleep") == true) {
                    bannerView.setBannerRefresh(Integer.parseInt((String) KdTool.c.get("banner_sleep")));
                    KdTool.logi("===> setBannerRefresh:" + KdTool.c.get("banner_sleep"));
                } else {
                    bannerView.setBannerRefresh(60L);
                    KdTool.logi("===> setBannerRefresh:60");
                }

                bannerView.setBannerSize(BannerSize.BANNER);

                bannerView.setAdId(cId);
                bannerView.setAdListener(new BannerAdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        KdTool.logi("===> banner onAdFailedToLoad:" + errorCode);
                    }

                    @Override
                    public void onAdLoaded() {
                        KdTool.logi("===> banner onAdLoaded");
                    }

                    @Override
                    public void onAdClosed() {
                        KdTool.logi("===> banner onAdClosed");
                    }
                });
                // Loading starts before the view is attached; the listener only logs the outcome
                // and has no ready flag to set.
                bannerView.loadAd();

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                bannerIn.addView(bannerView, lp);
            }
        });
    }

    /**
     * A null timer means showBanner never ran, so there is nothing to stop. The timer is stopped
     * before the views are cleared. The container itself stays attached for the next showBanner.
     */
    public final static void closeBanner() {
        if (bannerKdTimer == null)
            return;
        bannerKdTimer.stopTimer();
        if (mBannerContainer == null)
            return;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerContainer.removeAllViews();
            }
        });
    }

    /**
     * Shows the ad at once if one is loaded. Otherwise it marks the type not ready and starts an
     * autoplay load, so the ad appears as soon as it arrives.
     */
    public static void showInter(final KdTimer kdTimer) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            KdTool.setReady("interstitial", false);
            loadInter(true);
        }
    }

    /**
     * Every call creates a new InterstitialAd and replaces the static one. The listener reads the
     * static field, so it shows whichever ad was created last. An autoplay load shows on arrival;
     * a preload only marks the type ready. A failure always marks it not ready.
     */
    public final static void loadInter(final boolean isAutoPlay) {
        final String interId = (String) KdTool.c.get("huawei_inter_pos_id");
        KdTool.logi("====> load插屏广告:" + interId);
        HiAd.getInstance(mainActivity).enableUserInfo(true);
        interstitialAd = new InterstitialAd(mainActivity);
        interstitialAd.setAdId(interId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                KdTool.logi("===> inter onAdLoaded");
                if (isAutoPlay) {
                    if (interstitialAd != null && interstitialAd.isLoaded())
                        interstitialAd.show();
                } else {
                    KdTool.setReady("interstitial", true);
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                KdTool.logi("===> inter onAdFailed:" + errorCode);
                KdTool.setReady("interstitial", false);
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Returns the answer as the string "true" or "false": true only when an ad is held, valid and
     * not expired.
     */
    public final static String isVideoLoad() {
        if (rewardAd != null && rewardAd.isValid() && !rewardAd.isExpired())
            return "true";
        else
            return "false";
    }

    /**
     * Returns early while a request is in flight or the video is already marked ready, so only one
     * load runs at a time. The show lock is released here, so a showVideo that called this cannot
     * be left blocked. The loader is created and run on the UI thread.
     */
    public final static void loadVideo(final boolean isAutoPlay) {
        if (isLoading || KdTool.isReady("video")) {
            KdTool.logi("====> 不需要load");
            return;
        }
        isLoading = true;
        videoShowLock = false;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String videoId = (String) KdTool.c.get("huawei_video_pos_id");
                KdTool.logi("====> load视屏广告:" + videoId);
                HiAd.getInstance(mainActivity).enableUserInfo(true);
                rewardAdLoader = new RewardAdLoader(mainActivity, new String[]{videoId});
                rewardAdLoader.setListener(new RewardAdListener() {
                    @Override
                    public void onAdsLoaded(Map<String, List<IRewardAd>> ads) {
                        isLoading = false;
                        KdTool.logi("===> video onAdsLoaded:" + (ads == null ? null : ads.size()));
                        // Only the ads for the requested pos id are used, and the first one is
                        // kept. An empty result clears isLoading but leaves the ready flag
                        // unchanged.
                        List<IRewardAd> rewardAds = ads == null ? null : ads.get(videoId);
                        if (rewardAds != null && !rewardAds.isEmpty()) {
                            KdTool.setReady("video", true);
                            rewardAd = rewardAds.get(0);
                            KdTool.logi("=====> video loaded. isAutoPlay:" + isAutoPlay);
                            if (isAutoPlay == true) {
                                // null keeps the timer from the showVideo call that asked for this
                                // load, so that caller's done callback still fires on reward.
                                showVideo(null);
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        KdTool.logi("===> video onAdFailed:" + errorCode);
                        isLoading = false;
                        // The no-ad toast appears only when a show asked for content; failed
                        // preloads stay silent.
                        if (videoErrByAutoLoad) {
                            KdTool.toast("暂无广告");
                            videoErrByAutoLoad = false;
                        }
                    }
                });
                rewardAdLoader.loadAds(4, isTest);
            }
        });
    }

    private static KdTimer videoKdTimer;

    /**
     * The lock stops a second show while one is running. If no valid, unexpired ad is held, it
     * asks for an autoplay load and releases the lock, because the load callback's showVideo(null)
     * must pass the lock check. Otherwise the ad is shown on the UI thread, and its listener pays
     * out the reward and decides when the next load happens.
     */
    public final static void showVideo(final KdTimer kdTimer) {
        if (videoShowLock)
            return;

        videoShowLock = true;
        // 自动播放时传入 null，保留之前的计时器以便发放奖励
        if (kdTimer != null)
            videoKdTimer = kdTimer;
        if (rewardAd == null || !rewardAd.isValid() || rewardAd.isExpired()) {
            KdTool.logi("=====> video 未准备好，重新加载并自动播放");
            videoErrByAutoLoad = true;
            loadVideo(true);
            videoShowLock = false;
            return;
        }

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KdTool.logi("=====> video show now.");
                // Set on this path too, so if the reload that follows the close fails, the user
                // also sees the no-ad toast.
                videoErrByAutoLoad = true;
                rewardAd.show(mainActivity, new IRewardAdStatusListener() {
                    @Override
                    public void onRewarded() {
                        KdTool.logi("====> video onRewarded!");
                        // The reward goes through the stored timer's done callback, so at least
                        // one earlier showVideo must have passed a non-null timer.
                        videoKdTimer.getDoneCallback().callback();
                    }

                    @Override
                    public void onAdShown() {
                        KdTool.logi("====> video onAdShown");
                    }

                    @Override
                    public void onAdClicked() {
                        KdTool.logi("====> video onAdClicked");
                    }

                    @Override
                    public void onAdCompleted() {
                        KdTool.logi("====> video onAdCompleted");
                        KdTool.setReady("video", false);
                        videoShowLock = false;
                    }

                    @Override
                    public void onAdClosed() {
                        KdTool.logi("====> video onAdClosed");
                        KdTool.setReady("video", false);
                        videoShowLock = false;
                        // The ready flag is cleared before reloading because loadVideo returns
                        // early while the video is marked ready; the next ad is preloaded without
                        // autoplay.
                        loadVideo(false);
                    }

                    @Override
                    public void onAdError(int code, int extra) {
                        KdTool.logi("====> video onAdError:" + code + "|" + extra);
                        KdTool.setReady("video", false);
                        videoShowLock = false;
                        // A playback error is reported to the default purchase success target with
                        // "false".
                        KdTool.unitySendMessage((String) KdTool.c.get("buy_succ_object"), (String) KdTool.c.get("buy_succ_fn"), "false");
                    }
                });
            }
        });
    }

    /**
     * Each pair of creative type codes is sent to one NativeViewFactory builder, and the container
     * is passed along for layout. Any type not listed returns null.
     */
    private static View createNativeView(INativeAd nativeAd) {
        View adRootView = null;

        KdTool.logi("====> createNativeView type:" + nativeAd.getCreativeType());
        if (nativeAd.getCreativeType() == 106 || nativeAd.getCreativeType() == 6) {
            adRootView = NativeViewFactory.createVideoAdView(nativeAd, nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 103 || nativeAd.getCreativeType() == 3) {
            adRootView = NativeViewFactory.createBigImg4InterstitialAdView(nativeAd, nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 107 || nativeAd.getCreativeType() == 7) {
            adRootView = NativeViewFactory.createSmallImgAdView(nativeAd, nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 108 || nativeAd.getCreativeType() == 8) {
            adRootView = NativeViewFactory.createThreeImgAdView(nativeAd, nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 110 || nativeAd.getCreativeType() == 10) {
            adRootView = NativeViewFactory.createIconAdView(nativeAd, nativeAdContainer);
        }
        return adRootView;
    }

    /**
     * The timer is stored and the loader is created on the calling thread. Only the first ad for
     * nativeId is used, and only if it has image infos. The views are built on the UI thread
     * inside a full-screen container that is added to the activity once.
     */
    public final static void showNative(final KdTimer kdTimer, final String nativeId) {
        nativeKdTimer = kdTimer;

        KdTool.logi("====> 准备原生广告:" + nativeId);
        HiAd.getInstance(mainActivity).enableUserInfo(true);
        NativeAdLoader nativeAdLoader = new NativeAdLoader(mainActivity, new String[]{nativeId});
        nativeAdLoader.enableDirectReturnVideoAd(true);
        nativeAdLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> map) {
                if (map == null || map.isEmpty()) {
                    KdTool.logi("====> native adMap is empty");
                    return;
                }
                KdTool.logi("====> native onAdsLoaded");
                // Looks up the list by the pos id that was requested, then takes its first ad.
                nativeAd = map.get(nativeId).get(0);
                if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
                    KdTool.logi("====> native nativeAd is empty");
                    return;
                }

                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeAdContainer == null) {
                            nativeAdContainer = new FrameLayout(mainActivity);
                            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            mainActivity.addContentView(nativeAdContainer, containerParams);
                        }
                        View adRootView = createNativeView(nativeAd);
                        // Returning before removeAllViews means an unsupported creative type
                        // leaves any earlier native ad on screen.
                        if (adRootView == null) {
                            KdTool.logi("====> native adRootView is empty");
                            return;
                        }
                        nativeAdContainer.removeAllViews();

                        FrameLayout nativeIn = new FrameLayout(mainActivity);
                        FrameLayout.LayoutParams nativeInParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        // The inner frame is centred in the full-screen container; margins and
                        // width below change only this frame.
                        nativeInParams.gravity = Gravity.CENTER;

                        if (KdTool.c.containsKey("native_margins")) {
                            int[] margins = {0, 0, 0, 0};
                            HashMap<String, Object> all = (HashMap<String, Object>) KdTool.c.get("native_margins");
                            for (int i = 0; i < margins.length; ++i) {
                                if (all.get(String.valueOf(i)) != null)
                                    margins[i] = Integer.parseInt(all.get(String.valueOf(i)).toString());
                            }
                            nativeInParams.setMargins(dpToPx(margins[0]), dpToPx(margins[1]), dpToPx(margins[2]), dpToPx(margins[3]));
                        }
                        // native_width is applied after the margins and replaces the wrap-content
                        // width, converted from dp.
                        if (KdTool.c.containsKey("native_width"))
                            nativeInParams.width = dpToPx(Integer.parseInt(KdTool.c.get("native_width").toString()));
                        // The ad view sits on a white frame, so gaps around the creative show
                        // white instead of the game.
                        nativeIn.setBackgroundColor(Color.WHITE);
                        nativeAdContainer.addView(nativeIn, nativeInParams);

                        nativeIn.addView(adRootView);
                    }
                });
            }

            @Override
            public void onAdFailed(int errorCode) {
                KdTool.logi("====> native onAdFailed:" + errorCode);
            }
        });
        nativeAdLoader.loadAds(4, isTest);
    }
}
