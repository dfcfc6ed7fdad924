/*
 * Base for the Robolectric tests. Before and after each test it stops FangCM's checker threads and
 * puts every non-final static field of the listed classes back to the value first seen, emptying
 * collections and maps in place. startGame builds and sets up UnityPlayerActivity as the launcher
 * would. The helpers advance the main looper, read ShadowLog by tag, count matches, read private
 * fields by reflection and trap System.exit.
 */
package com.velritra.huawei;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.unity3d.player.UnityPlayerActivity;
import com.velritra.KdTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts the game activity as the program does, and leaves no static state or checker thread behind. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Classes whose static state is reset, the SDK classes included, since tests set switches on
     * them such as playError and creativeType.
     */
    private static final Class<?>[] STATEFUL = {Comm.class, FangCM.class, KdTool.class, IapClient.class,
            AppUpdateClient.class, PlayersClient.class, BuoyClient.class, RewardAdLoader.class, NativeAdLoader.class};
    /**
     * Filled on the first reset, so it holds each field's value from before any test changed it.
     */
    private static final Map<Field, Object> initial = new HashMap<Field, Object>();

    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    /** The threads of FangCM's minute checker. */
    protected static List<Thread> checkerThreads() {
        List<Thread> threads = new ArrayList<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement e : t.getValue()) {
                // Matches frames of FangCM's inner or anonymous classes, whose names are FangCM
                // plus "$" and a suffix.
                if (e.getClassName().startsWith(FangCM.class.getName() + "$")) {
                    threads.add(t.getKey());
                    break;
                }
            }
        }
        return threads;
    }

    protected static boolean playHours() {
        int hour = FangCM.currentHour();
        return hour >= 8 && hour <= 22;
    }

    @Before
    @After
    public void resetState() throws Exception {
        for (Thread t : checkerThreads()) {
            t.stop();
            // join waits until each thread has ended, so none runs into the next test's state.
            t.join();
        }
        for (Class<?> c : STATEFUL) {
            for (Field f : c.getDeclaredFields()) {
                // Instance fields have no static value and final ones can't be set, so both are
                // skipped.
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
                    continue;
                f.setAccessible(true);
                if (!initial.containsKey(f))
                    initial.put(f, f.get(null));
                Object value = initial.get(f);
                f.set(null, value);
                // The first-seen object is the same instance a test may have filled, such as
                // KdTool's posIds, so resetting the reference is not enough and it is emptied too.
                // KdTool.c, which init replaces, goes back to its first empty map.
                if (value instanceof Collection)
                    ((Collection<?>) value).clear();
                if (value instanceof Map)
                    ((Map<?, ?>) value).clear();
            }
        }
    }

    protected UnityPlayerActivity startGame() {
        // setup drives create, start and resume, so onCreate's KdTool and Comm initialisation has
        // run on return.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Answers the sign-in screen as it would: with the account, or closed without data. */
    protected void answerSignIn(Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        // Lets the posted handling of the result finish before the test goes on.
        idle();
    }

    protected void signIn() {
        answerSignIn(new Intent().putExtra("id", "p1").putExtra("name", "Player One"));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            sb.append(item.msg).append('\n');
        return sb.toString();
    }

    protected static String log() {
        return log("velritra");
    }

    protected static int count(String text, String of) {
        // split with limit -1 keeps trailing empty pieces, so every match counts: count("ab ab",
        // "ab") splits into "", " " and "", giving 2. quote makes marks such as the brackets in
        // "onAdDone(true)" literal.
        return text.split(java.util.regex.Pattern.quote(of), -1).length - 1;
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog was shown or the latest one was dismissed.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    protected static <T> T field(Class<?> c, String name) throws Exception {
        return field(c, name, null);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Class<?> c, String name, Object of) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(of);
    }

    /** Runs what should end the process, with System.exit turned into an exception. */
    protected static void assertExits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        // Every permission is allowed except exit, which throws so the action stops there.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws AssertionError, which the SecurityException catch does not take, so an
            // action that returns normally fails the test.
            fail("the process did not end");
        } catch (SecurityException expected) {
        } finally {
            // The previous manager comes back even if the action throws something else.
            System.setSecurityManager(old);
        }
    }
}
