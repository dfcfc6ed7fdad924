/*
 * Runs a session from launch under Robolectric and prints each step to standard output, asserting
 * nothing. The steps are the launcher's splash, the game activity, the sign-in answer, two ad
 * strategies and a payment nobody completes. The test makes the calls Unity would make into Comm
 * and KdTool, and the main looper only moves when it is idled.
 */
package com.velritra;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;
import com.velritra.huawei.Comm;
import com.velritra.huawei.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The README's start: the program under Robolectric, with this class doing Unity's part; prints the log. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // Sends Log output to standard output, so the program's own lines appear between the ==
        // markers.
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velritra.huawei");
        System.out.println("== launcher: " + launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        // Three seconds of main-looper time let the splash's delayed start of the game activity
        // run. The next line throws if no start happened.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("== after 3 s the splash finishes (" + splash.isFinishing() + ") and opens " + game.getComponent().getClassName());

        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, game).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("== sign-in screen " + signIn.intent.getAction() + " for result " + signIn.requestCode + ": the player signs in");
        // Returns an account as the sign-in screen would, with id and name extras.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "player-1").putExtra("name", "Example Player"));

        System.out.println("== the game: rewarded video by strategy 1, banner by strategy 2 (after 2 s)");
        Comm.initAD("video");
        Comm.initAD("banner");
        KdTool.showKds("video", 1, "main", "OnVideoDone");
        KdTool.showKds("banner", 2, "main", "OnBannerDone");
        // Two seconds reach strategy 2's first run, the same timing AdsTest checks for the banner.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("== the game: pay 6.00 yuan");
        // Amounts are hundredths of a yuan: 600 is the 6.00 printed above.
        Comm.pay("pay", 600, "60 gems");
        ShadowActivity.IntentForResult payScreen = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("== payment screen " + payScreen.intent.getAction() + " for result " + payScreen.requestCode
                + " " + payScreen.intent.getExtras() + ": nothing pays here, the purchase stays unpaid");
        Comm.checkOrder();
        System.out.println("== restored orders: none");
    }
}
