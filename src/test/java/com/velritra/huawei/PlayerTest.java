/*
 * Checks what follows sign-in in the game activity: the float ball, the begin and end player
 * events, the real-name and anti-addiction checks kept by FangCM, and exit. Outcomes are read from
 * BuoyClient's static flag, the log, dialogs and the velritra_fangcm preferences. A null or empty
 * sign-in answer plays a closed or failed sign-in, which leaves an unregistered player aged 17.
 */
package com.velritra.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Sign-in, session events, float ball, anti-addiction and exit, from the game activity. */
public class PlayerTest extends GameTestBase {
    private static final String NO_PLAY = "对不起，按防沉迷的规定，您今日无法再继续游戏。";

    /**
     * FangCM's stored isReg, age and totalPlayTime, read straight from the preferences file to see
     * what was saved.
     */
    private SharedPreferences fangcm() {
        return activity.getSharedPreferences("velritra_fangcm", 0);
    }

    @Test
    public void signInShowsTheFloatBallAndBeginsTheSession() throws Exception {
        startGame();
        signIn();

        assertTrue(BuoyClient.floatWindowShown);
        assertTrue(log().contains("获取玩家信息成功, player info: Player{playerId=p1"));
        String session = field(Comm.class, "sessionId");
        // sessionId holds the begin event's transactionId, which PlayersClient builds as
        // eventType:playerId:eventId; here those are GAMEBEGIN, p1 and an id starting AA.
        assertTrue(session, session.startsWith("GAMEBEGIN:p1:AA"));
        assertFalse(FangCM.isOn);
    }

    @Test
    public void closedOrFailedSignInChecksAntiAddiction() {
        // null plays a closed sign-in and an empty Intent a failed one. FangCM.isOn is static, so
        // it is cleared each round. The defaults read (true and 0) differ from the expected
        // values, so a pass shows that both were written.
        for (Intent answer : new Intent[]{null, new Intent()}) {
            FangCM.isOn = false;
            startGame();
            answerSignIn(answer);

            assertTrue(FangCM.isOn);
            assertFalse(fangcm().getBoolean("isReg", true));
            assertEquals(17, fangcm().getInt("age", 0));
        }
        assertTrue(log().contains("signIn intent is null"));
        assertTrue(log().contains("登录失败"));
    }

    @Test
    public void sessionEventsFollowStartAndStop() throws Exception {
        startGame();
        // Before sign-in there is no player, so start and stop only log that the begin and end
        // events were skipped.
        controller.pause().stop();
        assertTrue(log().contains("gameBegin 无playerId."));
        assertTrue(log().contains("gameEnd GetCurrentPlayer first."));

        startGame();
        signIn();
        String session = field(Comm.class, "sessionId");
        controller.pause().stop();
        // The end event uses the session as its eventId, so its transactionId is GAMEEND:p1:
        // followed by the whole begin transactionId. Restarting then submits a second GAMEBEGIN.
        assertTrue(log().contains("gameEnd submitPlayerEvent traceId: {\"transactionId\":\"GAMEEND:p1:" + session + "\"}"));
        controller.start();
        assertEquals(2, count(log(), "submitPlayerEvent traceId: {\"transactionId\":\"GAMEBEGIN"));
    }

    @Test
    public void floatBallShowsOnResumeAndHidesOnPause() {
        startGame();
        assertTrue(BuoyClient.floatWindowShown);
        controller.pause();
        assertFalse(BuoyClient.floatWindowShown);
        controller.resume();
        assertTrue(BuoyClient.floatWindowShown);
    }

    @Test
    public void unansweredRealNameKeepsAMinorToPlayHours() throws Exception {
        startGame();
        answerSignIn(null);

        // Whether the refusal dialog shows is expected to follow playHours() alone; either way,
        // one checker thread runs.
        assertEquals(!playHours(), NO_PLAY.equals(dialogMessage()));
        assertEquals(1, checkerThreads().size());
    }

    @Test
    public void realNameAnswerOfTheGameServiceSetsRegistrationAndAge() throws Exception {
        startGame();
        signIn();
        Comm.checkFangCM();
        assertFalse(FangCM.isIsReg());
        assertEquals(17, FangCM.getAge());

        // PlayersClient's real-name answer is static. Real-named and adult is expected to give a
        // registered player aged 19 and no dialog.
        PlayersClient.isRealName = true;
        PlayersClient.isAdult = true;
        Comm.checkFangCM();
        assertTrue(FangCM.isIsReg());
        assertEquals(19, FangCM.getAge());
        assertNull(dialogMessage());

        // a failed answer (no session) counts as not real-named, under age
        Field session = Comm.class.getDeclaredField("sessionId");
        session.setAccessible(true);
        session.set(null, null);
        Comm.checkFangCM();
        assertFalse(FangCM.isIsReg());
        assertEquals(17, FangCM.getAge());
    }

    @Test
    public void aPlayerWhoMayNotPlayGetsTheDialogWhoseOkEndsTheProcess() {
        startGame();
        // Two hours of saved play time make today's play refused; pressing OK on the dialog ends
        // the process and finishes the activity.
        fangcm().edit().putLong("totalPlayTime", 2 * FangCM.oneHourTime).commit();
        answerSignIn(null);

        assertEquals(NO_PLAY, dialogMessage());
        assertExits(new Runnable() {
            @Override
            public void run() {
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
            }
        });
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitSavesThePlayTimeThenEndsTheProcess() throws Exception {
        startGame();
        answerSignIn(null);
        // Play time saved at sign-in; after the 20 ms sleep, exit is expected to save at least 20
        // more.
        long saved = fangcm().getLong("totalPlayTime", -1);
        Thread.sleep(20);

        assertExits(new Runnable() {
            @Override
            public void run() {
                Comm.exit();
            }
        });
        assertTrue(fangcm().getLong("totalPlayTime", -1) >= saved + 20);
    }
}
