/*
 * Runs the game's payment code, Comm.pay and Comm.checkOrder, in a Robolectric activity, and the
 * test plays the billing side itself. pay() takes the Intent that was started for a result, and
 * answer() returns a result to it and idles so that callbacks run. IapClient's static
 * ownedPurchases and failCode shape what billing reports. Outcomes are read from the Unity log,
 * dialogs, toasts and FangCM's monthPay.
 */
package com.velritra.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.IapClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Pay and restore orders from the game activity; the billing stand-in answers unpaid. */
public class PayTest extends GameTestBase {
    /**
     * Order matters: startGame must run first so that signIn has the game activity to act on.
     */
    @Before
    public void signedIn() {
        startGame();
        signIn();
    }

    /**
     * Builds a purchase's JSON as InAppPurchaseData parses it; state 0 is the case expected to be
     * delivered, and state 1 is not. For example, purchase(0, "t1", 1234) carries token t1 and
     * payload GameManager,OnPaySuccess,1234, the same payload that pay(1234) sends.
     */
    private static String purchase(int state, String token, int amount) {
        return "{\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\",\"productId\":\"Product1\","
                + "\"developerPayload\":\"GameManager,OnPaySuccess," + amount + "\"}";
    }

    /**
     * Gives null when Comm.pay started nothing; otherwise the request is taken off Robolectric's
     * queue, so each call sees only its own request.
     */
    private ShadowActivity.IntentForResult pay(int amount) {
        Comm.pay("pay", amount, "Gold");
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * The result code is always RESULT_OK; the outcome comes from data's returnCode and
     * inAppPurchaseData extras, and data may be null.
     */
    private void answer(ShadowActivity.IntentForResult request, Intent data) {
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    @Test
    public void paidPurchaseIsDeliveredCountedAndConsumed() throws Exception {
        ShadowActivity.IntentForResult request = pay(1234);
        assertEquals(6666, request.requestCode);
        assertEquals("12.34", request.intent.getStringExtra("amount"));
        assertEquals("CNY", request.intent.getStringExtra("currency"));
        assertEquals("GameManager,OnPaySuccess,1234", request.intent.getStringExtra("developerPayload"));
        assertEquals("Gold", request.intent.getStringExtra("productName"));
        // A second request that is never answered: an amount of 5 is expected to go out as "0.01",
        // not "0.05".
        assertEquals("0.01", pay(5).intent.getStringExtra("amount"));

        // Owned under the same token t1, so the consume that follows delivery finds it; IapClient
        // removes entries whose purchaseToken matches.
        IapClient.ownedPurchases.add(purchase(0, "t1", 1234));
        answer(request, new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", purchase(0, "t1", 1234)));

        assertEquals("GameManager.OnPaySuccess(1234)\n", log("Unity"));
        assertEquals("支付成功!", dialogMessage());
        assertEquals(1234, (int) (Integer) field(FangCM.class, "monthPay"));
        assertTrue(IapClient.ownedPurchases.isEmpty());
    }

    @Test
    public void payLimitStopsTheRequestOfASignedInMinor() {
        // FangCM's state is static: anti-addiction on, registered, aged 10. A 6000 request is
        // expected to hit the limit before any billing Intent starts.
        FangCM.isOn = true;
        FangCM.setIsReg(true);
        FangCM.setAge(10);
        Comm.pay("pay", 6000, "Gold");

        assertEquals("按照防沉迷的限制规则，您的支付已达上限，无法再次付费，谢谢。", dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void unpaidResults() {
        answer(pay(100), new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", purchase(1, "t2", 100)));
        assertEquals("", log("Unity"));

        answer(pay(100), new Intent().putExtra("returnCode", 60000));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        answer(pay(100), new Intent().putExtra("returnCode", -1));
        assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());

        answer(pay(100), null);
        assertTrue(log().contains("onActivityResult data is null"));
        assertEquals("", log("Unity"));
    }

    @Test
    public void failuresWithAResolutionStartItForResult8888() {
        // failCode stays set until it is changed. 60050 and 60055 are expected to start the
        // failure's resolution with code 8888, while 60051 starts nothing, so pay returns null.
        IapClient.failCode = 60050;
        ShadowActivity.IntentForResult resolution = pay(100);
        assertEquals(8888, resolution.requestCode);
        answer(resolution, new Intent().putExtra("returnCode", 0));
        assertTrue(log().contains("onActivityResult 已经成功"));

        IapClient.failCode = 60055;
        resolution = pay(100);
        assertEquals(8888, resolution.requestCode);
        // With null data, IapClientHelper.parseRespCodeFromIntent gives 60000, the code this log
        // line is expected to show.
        answer(resolution, null);
        assertTrue(log().contains("onActivityResult 失败 returnCode:60000"));

        IapClient.failCode = 60051;
        assertNull(pay(100));
    }

    @Test
    public void checkOrderDeliversOwnedPurchases() {
        // With nothing owned, nothing is delivered. Once a paid purchase is owned, idle runs what
        // checkOrder left on the looper, which delivers 600 and consumes the purchase.
        Comm.checkOrder();
        assertEquals("", log("Unity"));

        IapClient.ownedPurchases.add(purchase(0, "t3", 600));
        Comm.checkOrder();
        idle();
        assertEquals("GameManager.OnPaySuccess(600)\n", log("Unity"));
        assertTrue(IapClient.ownedPurchases.isEmpty());
    }
}
