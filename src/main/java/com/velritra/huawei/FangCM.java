/*
 * Limits play time and payments for a game session; init, canPlay, canPay and startCheckPerMinute
 * all return early while isOn is false. init loads the registration flag, age, play counters,
 * monthly spend and first-start time from SharedPreferences. Nothing is stored until init has run,
 * because every sp helper does nothing while sp is null. updatePlayTime adds the wall-clock time
 * since its last call to a daily counter and a total counter. canPlay calls it, then applies
 * trial, hour-of-day and daily limits that depend on isRestDay, while canPay applies per-payment
 * and monthly caps by age. startCheckPerMinute polls canPlay on a background thread and ends the
 * app through exitWithAlert.
 */
package com.velritra.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.velritra.KdTool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 防沉迷管理
 */
public class FangCM {


    /**
     * Master switch read by init, canPlay, canPay and startCheckPerMinute; while it is false they
     * return before loading, counting or limiting anything, so it must be set before init for any
     * state to load.
     */
    public static boolean isOn = false;


    // yyyyMMdd -> 0 workday, non-zero rest day; dates not listed go by the weekend
    private static final HashMap<String, Integer> lawDays = new HashMap<String, Integer>() {{
        // Keys must match getTodayString's yyyyMMdd format exactly. isRestDay only tells zero from
        // non-zero, so the values 1 and 2 behave the same. Only 2020 is listed; on any other date
        // Saturday and Sunday are the rest days.
        put("20200101", 2);
        put("20200102", 0);
        put("20200103", 0);
        put("20200104", 1);
        put("20200105", 1);
        put("20200106", 0);
        put("20200107", 0);
        put("20200108", 0);
        put("20200109", 0);
        put("20200110", 0);
        put("20200111", 1);
        put("20200112", 1);
        put("20200113", 0);
        put("20200114", 0);
        put("20200115", 0);
        put("20200116", 0);
        put("20200117", 0);
        put("20200118", 1);
        put("20200119", 0);
        put("20200120", 0);
        put("20200121", 0);
        put("20200122", 0);
        put("20200123", 0);
        put("20200124", 2);
        put("20200125", 2);
        put("20200126", 2);
        put("20200127", 2);
        put("20200128", 2);
        put("20200129", 2);
        put("20200130", 2);
        put("20200131", 0);
        put("20200201", 0);
        put("20200202", 1);
        put("20200203", 0);
        put("20200204", 0);
        put("20200205", 0);
        put("20200206", 0);
        put("20200207", 0);
        put("20200208", 1);
        put("20200209", 1);
        put("20200210", 0);
        put("20200211", 0);
        put("20200212", 0);
        put("20200213", 0);
        put("20200214", 0);
        put("20200215", 1);
        put("20200216", 1);
        put("20200217", 0);
        put("20200218", 0);
        put("20200219", 0);
        put("20200220", 0);
        put("20200221", 0);
        put("20200222", 1);
        put("20200223", 1);
        put("20200224", 0);
        put("20200225", 0);
        put("20200226", 0);
        put("20200227", 0);
        put("20200228", 0);
        put("20200229", 1);
        put("20200301", 1);
        put("20200302", 0);
        put("20200303", 0);
        put("20200304", 0);
        put("20200305", 0);
        put("20200306", 0);
        put("20200307", 1);
        put("20200308", 1);
        put("20200309", 0);
        put("20200310", 0);
        put("20200311", 0);
        put("20200312", 0);
        put("20200313", 0);
        put("20200314", 1);
        put("20200315", 1);
        put("20200316", 0);
        put("20200317", 0);
        put("20200318", 0);
        put("20200319", 0);
        put("20200320", 0);
        put("20200321", 1);
        put("20200322", 1);
        put("20200323", 0);
        put("20200324", 0);
        put("20200325", 0);
        put("20200326", 0);
        put("20200327", 0);
        put("20200328", 1);
        put("20200329", 1);
        put("20200330", 0);
        put("20200331", 0);
        put("20200401", 0);
        put("20200402", 0);
        put("20200403", 0);
        put("20200404", 2);
        put("20200405", 2);
        put("20200406", 2);
        put("20200407", 0);
        put("20200408", 0);
        put("20200409", 0);
        put("20200410", 0);
        put("20200411", 1);
        put("20200412", 1);
        put("20200413", 0);
        put("20200414", 0);
        put("20200415", 0);
        put("20200416", 0);
        put("20200417", 0);
        put("20200418", 1);
        put("20200419", 1);
        put("20200420", 0);
        put("20200421", 0);
        put("20200422", 0);
        put("20200423", 0);
        put("20200424", 0);
        put("20200425", 1);
        put("20200426", 0);
        put("20200427", 0);
        put("20200428", 0);
        put("20200429", 0);
        put("20200430", 0);
        put("20200501", 2);
        put("20200502", 2);
        put("20200503", 2);
        put("20200504", 2);
        put("20200505", 2);
        put("20200506", 0);
        put("20200507", 0);
        put("20200508", 0);
        put("20200509", 0);
        put("20200510", 1);
        put("20200511", 0);
        put("20200512", 0);
        put("20200513", 0);
        put("20200514", 0);
        put("20200515", 0);
        put("20200516", 1);
        put("20200517", 1);
        put("20200518", 0);
        put("20200519", 0);
        put("20200520", 0);
        put("20200521", 0);
        put("20200522", 0);
        put("20200523", 1);
        put("20200524", 1);
        put("20200525", 0);
        put("20200526", 0);
        put("20200527", 0);
        put("20200528", 0);
        put("20200529", 0);
        put("20200530", 1);
        put("20200531", 1);
        put("20200601", 0);
        put("20200602", 0);
        put("20200603", 0);
        put("20200604", 0);
        put("20200605", 0);
        put("20200606", 1);
        put("20200607", 1);
        put("20200608", 0);
        put("20200609", 0);
        put("20200610", 0);
        put("20200611", 0);
        put("20200612", 0);
        put("20200613", 1);
        put("20200614", 1);
        put("20200615", 0);
        put("20200616", 0);
        put("20200617", 0);
        put("20200618", 0);
        put("20200619", 0);
        put("20200620", 1);
        put("20200621", 1);
        put("20200622", 0);
        put("20200623", 0);
        put("20200624", 0);
        put("20200625", 2);
        put("20200626", 2);
        put("20200627", 2);
        put("20200628", 0);
        put("20200629", 0);
        put("20200630", 0);
        put("20200701", 0);
        put("20200702", 0);
        put("20200703", 0);
        put("20200704", 1);
        put("20200705", 1);
        put("20200706", 0);
        put("20200707", 0);
        put("20200708", 0);
        put("20200709", 0);
        put("20200710", 0);
        put("20200711", 1);
        put("20200712", 1);
        put("20200713", 0);
        put("20200714", 0);
        put("20200715", 0);
        put("20200716", 0);
        put("20200717", 0);
        put("20200718", 1);
        put("20200719", 1);
        put("20200720", 0);
        put("20200721", 0);
        put("20200722", 0);
        put("20200723", 0);
        put("20200724", 0);
        put("20200725", 1);
        put("20200726", 1);
        put("20200727", 0);
        put("20200728", 0);
        put("20200729", 0);
        put("20200730", 0);
        put("20200731", 0);
        put("20200801", 1);
        put("20200802", 1);
        put("20200803", 0);
        put("20200804", 0);
        put("20200805", 0);
        put("20200806", 0);
        put("20200807", 0);
        put("20200808", 1);
        put("20200809", 1);
        put("20200810", 0);
        put("20200811", 0);
        put("20200812", 0);
        put("20200813", 0);
        put("20200814", 0);
        put("20200815", 1);
        put("20200816", 1);
        put("20200817", 0);
        put("20200818", 0);
        put("20200819", 0);
        put("20200820", 0);
        put("20200821", 0);
        put("20200822", 1);
        put("20200823", 1);
        put("20200824", 0);
        put("20200825", 0);
        put("20200826", 0);
        put("20200827", 0);
        put("20200828", 0);
        put("20200829", 1);
        put("20200830", 1);
        put("20200831", 0);
        put("20200901", 0);
        put("20200902", 0);
        put("20200903", 0);
        put("20200904", 0);
        put("20200905", 1);
        put("20200906", 1);
        put("20200907", 0);
        put("20200908", 0);
        put("20200909", 0);
        put("20200910", 0);
        put("20200911", 0);
        put("20200912", 1);
        put("20200913", 1);
        put("20200914", 0);
        put("20200915", 0);
        put("20200916", 0);
        put("20200917", 0);
        put("20200918", 0);
        put("20200919", 1);
        put("20200920", 1);
        put("20200921", 0);
        put("20200922", 0);
        put("20200923", 0);
        put("20200924", 0);
        put("20200925", 0);
        put("20200926", 1);
        put("20200927", 0);
        put("20200928", 0);
        put("20200929", 0);
        put("20200930", 0);
        put("20201001", 2);
        put("20201002", 2);
        put("20201003", 2);
        put("20201004", 2);
        put("20201005", 2);
        put("20201006", 2);
        put("20201007", 2);
        put("20201008", 2);
        put("20201009", 0);
        put("20201010", 0);
        put("20201011", 1);
        put("20201012", 0);
        put("20201013", 0);
        put("20201014", 0);
        put("20201015", 0);
        put("20201016", 0);
        put("20201017", 1);
        put("20201018", 1);
        put("20201019", 0);
        put("20201020", 0);
        put("20201021", 0);
        put("20201022", 0);
        put("20201023", 0);
        put("20201024", 1);
        put("20201025", 1);
        put("20201026", 0);
        put("20201027", 0);
        put("20201028", 0);
        put("20201029", 0);
        put("20201030", 0);
        put("20201031", 1);
        put("20201101", 1);
        put("20201102", 0);
        put("20201103", 0);
        put("20201104", 0);
        put("20201105", 0);
        put("20201106", 0);
        put("20201107", 1);
        put("20201108", 1);
        put("20201109", 0);
        put("20201110", 0);
        put("20201111", 0);
        put("20201112", 0);
        put("20201113", 0);
        put("20201114", 1);
        put("20201115", 1);
        put("20201116", 0);
        put("20201117", 0);
        put("20201118", 0);
        put("20201119", 0);
        put("20201120", 0);
        put("20201121", 1);
        put("20201122", 1);
        put("20201123", 0);
        put("20201124", 0);
        put("20201125", 0);
        put("20201126", 0);
        put("20201127", 0);
        put("20201128", 1);
        put("20201129", 1);
        put("20201130", 0);
        put("20201201", 0);
        put("20201202", 0);
        put("20201203", 0);
        put("20201204", 0);
        put("20201205", 1);
        put("20201206", 1);
        put("20201207", 0);
        put("20201208", 0);
        put("20201209", 0);
        put("20201210", 0);
        put("20201211", 0);
        put("20201212", 1);
        put("20201213", 1);
        put("20201214", 0);
        put("20201215", 0);
        put("20201216", 0);
        put("20201217", 0);
        put("20201218", 0);
        put("20201219", 1);
        put("20201220", 1);
        put("20201221", 0);
        put("20201222", 0);
        put("20201223", 0);
        put("20201224", 0);
        put("20201225", 0);
        put("20201226", 1);
        put("20201227", 1);
        put("20201228", 0);
        put("20201229", 0);
        put("20201230", 0);
        put("20201231", 0);
    }};

    /**
     * Formats the current date in the device's default time zone as yyyyMMdd; the same string is
     * the lawDays key and the stored "today" marker, and its first six characters (yyyyMM) are the
     * stored "month" marker.
     */
    public static final String getTodayString() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * A listed date decides alone, so a listed 0 turns a weekend day into a workday and a non-zero
     * value turns a weekday into a rest day; unlisted dates fall back to Calendar's day of week.
     */
    public static boolean isRestDay() {
        String nowTime = getTodayString();
        if (!lawDays.containsKey(nowTime)) {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        }
        return lawDays.get(nowTime) != 0;
    }


    /**
     * Name of the private SharedPreferences file that holds every key this class persists.
     */
    private static final String spTag = "velritra_fangcm";

    /**
     * Null until init runs with isOn true; until then each getSp helper returns its default and
     * each setSp helper drops the write, so setAge and setIsReg change only memory.
     */
    private static SharedPreferences sp;
    /**
     * The default 19 is at least 18, so a registered user whose age was never stored is treated as
     * an adult by canPlay and canPay.
     */
    private static int age = 19;
    private static boolean isReg = false;

    /**
     * Durations are in milliseconds: one hour is 3,600,000 ms and one day is 86,400,000 ms.
     */
    public static final long oneHourTime = 60 * 60 * 1000;
    public static final long oneDayTime = 24 * oneHourTime;

    /**
     * Wall-clock time of the first init ever, persisted once and used for the 15-day trial in
     * canPlay.
     */
    private static long firstStartGameTime = 0;
    /**
     * Set by init to this launch's start and only logged by canPlay.
     */
    private static long thisStartTime = 0;
    private static long totalPlayTime = 0;
    /**
     * Time of the last updatePlayTime; the next call adds the gap since this moment to both
     * counters.
     */
    private static long thisLogTime = 0;
    /**
     * Milliseconds played on the current day, reset when the stored day is not today.
     */
    private static long toDayPlayTime = 0;
    /**
     * Amount paid in the current month, in the same unit as canPay's fee; only init resets it,
     * when the stored month differs.
     */
    private static int monthPay = 0;

    public static int getAge() {
        return age;
    }

    /**
     * Stores the value in memory and writes it through at once, so it survives a restart only if
     * init has already set sp.
     */
    public static void setAge(int age) {
        FangCM.age = age;
        setSpInt("age", age);
    }

    public static boolean isIsReg() {
        return isReg;
    }

    /**
     * Same write-through as setAge: persisted only once init has set sp.
     */
    public static void setIsReg(boolean isReg) {
        FangCM.isReg = isReg;
        setSpBoolean("isReg", isReg);
    }

    /**
     * Loads all persisted state, stamps this session's start, rolls the day and month counters
     * over and returns whether the user is registered; with isOn false it returns true and loads
     * nothing.
     */
    public static boolean init(Activity ctx) {
        if (!isOn) return true;
        sp = ctx.getSharedPreferences(spTag, Activity.MODE_PRIVATE);

        long now = System.currentTimeMillis();

        thisStartTime = now;
        // thisLogTime starts at now, so the updatePlayTime below adds close to zero and time
        // before this launch is never counted.
        thisLogTime = now;
        isReg = getSpBoolean("isReg", false);
        age = getSpInt("age", 19);
        monthPay = getSpInt("monthPay", 0);
        totalPlayTime = getSpLong("totalPlayTime", 0);
        String todayStr = getSpString("today", null);
        String monthStr = getSpString("month", null);

        // today
        if (todayStr != null && todayStr.equals(getTodayString())) {
            toDayPlayTime = getSpLong("toDayPlayTime", 0);
        } else {
            toDayPlayTime = 0;
        }

        // month
        if (monthStr == null || !monthStr.equals(getTodayString().substring(0, 6))) {
            monthPay = 0;
            updateMonthPay(monthPay);
        }

        // first start game
        firstStartGameTime = getSpLong("firstStartGameTime", 0);
        // Zero means no start was ever stored, so this launch becomes the first start and is
        // persisted.
        if (firstStartGameTime == 0) {
            setSpLong("firstStartGameTime", now);
            firstStartGameTime = now;
        }

        // Writes the counters and the "today" marker at once, so the next launch can tell whether
        // the stored toDayPlayTime belongs to the same day.
        updatePlayTime();
        KdTool.logi("====> FangCM init, isReg:" + isReg + ",age:" + age + ",toDayPlayTime:" + toDayPlayTime + ",monthPay:" + monthPay + ",firstStartGameTime:" + firstStartGameTime + ",isRestDay:" + isRestDay());
        return isReg;
    }

    /**
     * Each getSp helper returns defaultVal while sp is null, that is, before init or whenever isOn
     * is false.
     */
    private static long getSpLong(String key, long defaultVal) {
        if (sp == null) return defaultVal;
        return sp.getLong(key, defaultVal);
    }

    private static int getSpInt(String key, int defaultVal) {
        if (sp == null) return defaultVal;
        return sp.getInt(key, defaultVal);
    }

    private static String getSpString(String key, String defaultVal) {
        if (sp == null) return defaultVal;
        return sp.getString(key, defaultVal);
    }

    private static boolean getSpBoolean(String key, boolean defaultVal) {
        if (sp == null) return defaultVal;
        return sp.getBoolean(key, defaultVal);
    }

    /**
     * Each setSp helper skips the write while sp is null; otherwise commit writes synchronously on
     * the calling thread, which includes the worker thread of startCheckPerMinute.
     */
    private static void setSpLong(String key, long val) {
        if (sp == null) return;
        sp.edit().putLong(key, val).commit();
    }

    private static void setSpInt(String key, int val) {
        if (sp == null) return;
        sp.edit().putInt(key, val).commit();
    }

    private static void setSpBoolean(String key, boolean val) {
        if (sp == null) return;
        sp.edit().putBoolean(key, val).commit();
    }

    private static void setSpString(String key, String val) {
        if (sp == null) return;
        sp.edit().putString(key, val).commit();
    }


    /**
     * Hour in 24-hour form, 0 to 23, from the default Calendar.
     */
    public static int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Example: last log at 10:00:00, now 10:01:00, so 60000 ms is added to both toDayPlayTime and
     * totalPlayTime. The daily counter starts again when the stored day is no longer today.
     */
    public static void updatePlayTime() {
        long now = System.currentTimeMillis();
        // Plain wall-clock difference, so all time since the last call counts, whatever the app
        // did in between.
        long passed = now - thisLogTime;
        String today = getTodayString();
        // Defaulting the stored day to today means a missing marker never causes a reset. A
        // changed day resets before adding, so the whole gap lands on the new day: a last log at
        // 23:59 and a call at 00:01 leave toDayPlayTime at 120000 ms.
        if (!today.equals(getSpString("today", today))) toDayPlayTime = 0;
        toDayPlayTime += passed;
        thisLogTime = now;
        totalPlayTime += passed;
        setSpLong("toDayPlayTime", toDayPlayTime);
        setSpLong("totalPlayTime", totalPlayTime);
        setSpString("today", today);
        KdTool.logi("====> updatePlayTime toDayPlayTime:" + toDayPlayTime + ",passed:" + passed);
    }


    /**
     * Adds fee to the running total and stamps the current month. It does not check for a new
     * month itself (only init does), and canPay never calls it, so a payment counts toward the cap
     * only once this is called.
     */
    public static void updateMonthPay(int fee) {
        monthPay += fee;
        setSpInt("monthPay", monthPay);
        setSpString("month", getTodayString().substring(0, 6));
    }

    /**
     * Refreshes the counters, then decides. Unregistered users fail after 15 days from first start
     * or after more than one hour in total. Registered adults always pass. Everyone else also
     * faces the hour window and the daily limit.
     */
    public static boolean canPlay() {
        if (!isOn) return true;
        updatePlayTime();
        KdTool.loge("====> 防沉迷 canPlay currentHour:" + currentHour() + ", isRestDay:" + isRestDay() + ",firstStartGameTime:" + firstStartGameTime + ",thisStartTime:" + thisStartTime + ",toDayPlayTime:" + toDayPlayTime + ",totalPlayTime:" + totalPlayTime);
        long now = System.currentTimeMillis();

        // not registered: 15-day trial, 1 hour in total
        if (isReg == false) {
            // Example: a first start 15 days and 1 ms ago gives a gap above 1,296,000,000 ms, so
            // play is refused.
            if (now - firstStartGameTime > oneDayTime * 15) {
                return false;
            }
            // Strictly more than 3,600,000 ms in total is refused, so exactly one hour still
            // passes.
            if (totalPlayTime > oneHourTime) {
                return false;
            }
        }
        // adult
        else if (age >= 18) {
            return true;
        }
        // not adult count time
        int curHour = currentHour();

        // time span
        if (curHour > 22 || curHour < 8) return false;

        // rest day
        if (isRestDay()) {
            // Only strictly more than three hours (10,800,000 ms) fails, so exactly three hours
            // still passes.
            if (toDayPlayTime > 3 * oneHourTime) return false;
        }
        // no rest day
        else {
            // 1.5 hours is 5,400,000 ms, so 5,460,000 ms played on a workday fails, while the same
            // amount on a rest day passes.
            if (toDayPlayTime > 1.5 * oneHourTime) return false;
        }
        return true;
    }


    // name身份证 是否认证 else 未成年人
    // fee - 分
    public static boolean canPay(int fee) {
        // Logs even when disabled. With isOn false every fee passes, an unregistered user may
        // never pay, and ages 18 and up always may.
        KdTool.logi("====> 防沉迷 canPay");
        if (!isOn) return true;
        if (!isReg) return false;
        if (age >= 18) return true;
        if (age < 8) return false;
        // fee check
        if (age < 16) {
            if (fee > 5000) return false; // 50¥
            if (monthPay + fee > 20000) return false; // 200¥
        } else if (age < 18) {
            if (fee > 5000) return false; // 50¥
            if (monthPay + fee > 40000) return false; // 400¥
        }
        // ok for pay
        return true;
    }

    /**
     * Each call starts another thread that loops until play is stopped. It sleeps first, so
     * the first check comes one minute after the call. An interrupt only cuts one sleep short.
     */
    public static final void startCheckPerMinute(final Activity ctx) {
        if (!isOn) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(60 * 1000);
                    } catch (InterruptedException e) {
                    }
                    // canPlay also runs updatePlayTime, so each pass adds about a minute and
                    // persists the counters.
                    if (!canPlay()) {
                        KdTool.loge("====> 防沉迷 stop play");
                        exitWithAlert(ctx);
                        // Ends this thread once the dialog is queued, so each thread raises at
                        // most one alert.
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Posts to the UI thread so it can be called from the worker thread in startCheckPerMinute.
     */
    public static void exitWithAlert(final Activity ctx) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(ctx).setMessage("对不起，按防沉迷的规定，您今日无法再继续游戏。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ctx.finish();

                        // After finishing the activity, the whole process ends with exit code 0.
                        System.exit(0);
                    }
                }).setCancelable(false).create();
                // With cancelling disabled and outside touches ignored, the button is the only way
                // to close the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }
}
