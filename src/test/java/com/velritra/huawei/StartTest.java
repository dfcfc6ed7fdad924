/*
 * Checks startup in two parts. The manifest's launcher swallows Back and Home and opens
 * UnityPlayerActivity after three seconds. Game start loads the config, checks for an update and
 * then asks for sign-in with code 3000, even when the update check fails.
 */
package com.velritra.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.hms.jos.AppUpdateClient;
import com.unity3d.player.UnityPlayerActivity;
import com.velritra.KdTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends GameTestBase {
    @Test
    public void splashFromTheManifestOpensTheGameAfterThreeSeconds() throws Exception {
        // The launcher class comes from the manifest's launch Intent, so the test follows whatever
        // activity the manifest names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velritra.huawei");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        // At 2900 ms nothing has started; 100 ms more, 3000 in all, opens the game and finishes
        // the splash.
        idleFor(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gameStartLoadsTheConfigChecksForUpdateAndRequestsSignIn() {
        startGame();

        // buy_succ_object names the same GameManager that the pay tests expect at the head of the
        // developer payload.
        assertEquals("GameManager", KdTool.c.get("buy_succ_object"));
        // Status 3 is the NO_UPGRADE_INFO that AppUpdateClient reports while storeError is 0.
        assertTrue(log().contains("onUpdateInfo status: 3"));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3000, signIn.requestCode);
        assertEquals("com.huawei.hms.account.SIGN_IN", signIn.intent.getAction());
    }

    @Test
    public void signInIsRequestedWhenTheUpdateCheckFails() {
        // storeError is static; while it is not 0, AppUpdateClient calls onUpdateStoreError
        // instead of onUpdateInfo.
        AppUpdateClient.storeError = 5;
        startGame();

        assertEquals(3000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
