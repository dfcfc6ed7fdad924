/*
 * Drives FangCM through its SharedPreferences file: init writes a stored player state and calls
 * FangCM.init, then canPlay, canPay and the stored counters are checked. Each test starts the game
 * and then switches FangCM on, since with it off every check passes. Results that depend on the
 * hour use playHours, and weekday ones use Calendar, so they hold whenever the suite runs.
 */
package com.velritra.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

/** FangCM's rules as written; an expectation that hangs on the hour or weekday is derived from the clock. */
public class FangCMTest extends GameTestBase {
    private SharedPreferences sp;

    @Before
    public void turnOn() {
        startGame();
        // Mode 0 is MODE_PRIVATE.
        sp = activity.getSharedPreferences("velritra_fangcm", 0);
        FangCM.isOn = true;
    }

    private void init(boolean isReg, int age, long toDayPlayTime, long totalPlayTime, long firstStart) {
        // today is set to the current date so init treats the counters as today's. commit writes
        // synchronously, before init reads.
        sp.edit().putBoolean("isReg", isReg).putInt("age", age).putString("today", FangCM.getTodayString())
                .putLong("toDayPlayTime", toDayPlayTime).putLong("totalPlayTime", totalPlayTime)
                .putLong("firstStartGameTime", firstStart).commit();
        FangCM.init(activity);
    }

    @Test
    public void offAllowsEverything() {
        FangCM.isOn = false;
        FangCM.setIsReg(false);
        FangCM.setAge(5);
        assertTrue(FangCM.init(activity));
        assertTrue(FangCM.canPlay());
        assertTrue(FangCM.canPay(100000));
        // With isOn false, init stores nothing, not even the date.
        assertFalse(sp.contains("today"));
    }

    @Test
    public void unregisteredPlayersHaveAFifteenDayTrialOfOneHour() {
        long now = System.currentTimeMillis();
        // Traced: a first start 16 days back is past the 15-day trial, and two hours of total play
        // exceed the one-hour trial. A fresh trial allows play only within playHours.
        init(false, 19, 0, 0, now - 16 * FangCM.oneDayTime);
        assertFalse(FangCM.canPlay());

        init(false, 19, 0, 2 * FangCM.oneHourTime, now - FangCM.oneDayTime);
        assertFalse(FangCM.canPlay());

        init(false, 19, 0, 0, now - FangCM.oneDayTime);
        assertEquals(playHours(), FangCM.canPlay());
    }

    @Test
    public void registeredAdultsPlayFreelyMinorsByHoursAndDailyTime() {
        long now = System.currentTimeMillis();
        // At 18, even five hours played today are allowed.
        init(true, 18, 5 * FangCM.oneHourTime, 0, now);
        assertTrue(FangCM.canPlay());

        // a date not in the table is a rest day on the weekend: three hours, else one and a half
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        assertEquals(weekend, FangCM.isRestDay());
        // At 17, two hours today stay within the rest-day limit of three hours only. Three hours
        // and a minute exceed both limits.
        init(true, 17, 2 * FangCM.oneHourTime, 0, now);
        assertEquals(playHours() && weekend, FangCM.canPlay());
        init(true, 17, 3 * FangCM.oneHourTime + 60000, 0, now);
        assertFalse(FangCM.canPlay());
    }

    @Test
    public void payLimitsByRegistrationAgeAndMonth() {
        // Traced: an unregistered player cannot pay at all, and a registered adult passes 100000.
        // Under 8 nothing passes. At 8, one payment may be up to 5000, and after 16000 is recorded
        // this month only 4000 more fits.
        FangCM.setIsReg(false);
        FangCM.setAge(19);
        assertFalse(FangCM.canPay(1));

        FangCM.setIsReg(true);
        assertTrue(FangCM.canPay(100000));
        FangCM.setAge(7);
        assertFalse(FangCM.canPay(1));

        FangCM.setAge(8);
        assertTrue(FangCM.canPay(5000));
        assertFalse(FangCM.canPay(5001));
        FangCM.updateMonthPay(16000);
        assertTrue(FangCM.canPay(4000));
        assertFalse(FangCM.canPay(4001));

        FangCM.setAge(16);
        assertFalse(FangCM.canPay(5001));
        FangCM.updateMonthPay(20000);
        assertTrue(FangCM.canPay(4000));
        assertFalse(FangCM.canPay(4001));
    }

    @Test
    public void todayStartsAgainOnANewDayAndTheMonthTotalInANewMonth() {
        String today = FangCM.getTodayString();
        sp.edit().putString("today", today).putLong("toDayPlayTime", FangCM.oneHourTime)
                .putString("month", today.substring(0, 6)).putInt("monthPay", 3000).commit();
        FangCM.init(activity);
        // A same-day init keeps the day's play time and the month's total.
        assertTrue(sp.getLong("toDayPlayTime", 0) >= FangCM.oneHourTime);
        assertEquals(3000, sp.getInt("monthPay", 0));

        // the session goes on past midnight
        sp.edit().putString("today", "20200101").commit();
        FangCM.updatePlayTime();
        // updatePlayTime sees a stored date that is not today and starts the day's count again.
        assertTrue(sp.getLong("toDayPlayTime", -1) < FangCM.oneHourTime);

        sp.edit().putString("today", "20200101").putLong("toDayPlayTime", FangCM.oneHourTime).putString("month", "202001").commit();
        FangCM.init(activity);
        assertTrue(sp.getLong("toDayPlayTime", -1) < FangCM.oneHourTime);
        assertEquals(today, sp.getString("today", null));
        assertEquals(0, sp.getInt("monthPay", -1));
        // The month key is the first six characters of the day string, so "20200101" belongs to
        // "202001".
        assertEquals(today.substring(0, 6), sp.getString("month", null));
    }
}
