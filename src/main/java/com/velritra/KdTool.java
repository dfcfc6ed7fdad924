/*
 * Holds the state that the platform code and Unity share: the config parsed from the
 * kd_config.json asset, the activity used for UI calls, ad slot ids per type and per-type ready
 * flags. init must run first, since toast and alert(String) use the stored activity. showKds looks
 * up a strategy in the config's "kds" map and lets Comm build the task for the ad type. It runs
 * that task on a KdTimer whose done callback reports to Unity through UnitySendMessage.
 */
package com.velritra;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.velritra.huawei.Comm;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class KdTool {
    private static final String TAG = "velritra";

    /**
     * Starts empty and keeps its last value if the asset is missing or does not parse, so lookups
     * then return null.
     */
    public static HashMap<String, Object> c = new HashMap<String, Object>();

    private static Activity activity;
    private static HashMap<String, ArrayList<String>> posIds = new HashMap<String, ArrayList<String>>();
    private static HashMap<String, Boolean> readyFlags = new HashMap<String, Boolean>();

    public static void init(Activity act) {
        activity = act;
        try {
            InputStream in = act.getAssets().open("kd_config.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            in.close();
            c = toMap(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            loge("===> kd_config.json: " + e);
        }
    }

    // JSON objects become maps, every other value its string form
    private static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            // For example {"kds":{"1":{"delay":2}}} becomes a map whose "kds" entry maps "1" to a
            // map with "delay" set to "2". Arrays turn into their JSON text, and a JSON null into
            // "null".
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : String.valueOf(value));
        }
        return map;
    }

    public static boolean isGoMain() {
        return Comm.isGoMain();
    }

    public static void logi(String msg) {
        Log.i(TAG, msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }

    public static void toast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void alert(String msg) {
        alert(activity, msg);
    }

    public static void alert(final Activity act, final String msg) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(act).setMessage(msg).setPositiveButton("确定", null).show();
            }
        });
    }

    public static void unitySendMessage(String obj, String fn, String msg) {
        UnityPlayer.UnitySendMessage(obj, fn, msg);
    }

    public static void addPosId(String type, String id) {
        if (!posIds.containsKey(type))
            posIds.put(type, new ArrayList<String>());
        // Ids keep the order they were added in, which is the index getPosId takes. Adding an id
        // twice stores it twice.
        posIds.get(type).add(id);
    }

    public static String getPosId(String type, int index) {
        ArrayList<String> ids = posIds.get(type);
        // Null for an unknown type or for an index at or past the end.
        return ids == null || index >= ids.size() ? null : ids.get(index);
    }

    public static void setReady(String type, boolean ready) {
        readyFlags.put(type, ready);
    }

    public static boolean isReady(String type) {
        // A type that was never set counts as not ready.
        return Boolean.TRUE.equals(readyFlags.get(type));
    }

    /** Starts ad strategy strategyId of the config's "kds" for adsType; completeCallback goes to Unity when it is done. */
    public static void showKds(String adsType, int strategyId, String sceneName, final String completeCallback) {
        HashMap<String, Object> kds = (HashMap<String, Object>) c.get("kds");
        // Strategy ids are looked up as decimal strings, so 2 reads the "2" entry. A missing or
        // non-map entry gives an empty conf, which KdTimer runs once with no delay.
        HashMap<String, Object> kdConf = kds != null && kds.get(String.valueOf(strategyId)) instanceof HashMap
                ? (HashMap<String, Object>) kds.get(String.valueOf(strategyId)) : new HashMap<String, Object>();
        KdTimer kdTimer = new KdTimer(kdConf, new MyCallback() {
            @Override
            public void callback() {
                unitySendMessage((String) c.get("buy_succ_object"), completeCallback, "true");
            }
        });
        MyCallback task = Comm.createTask(adsType, kdTimer, kdConf);
        // A null task means Comm made nothing for this type. Then no timer starts and
        // Comm.onShowKds is not called.
        if (task == null)
            return;
        kdTimer.startTimer(task);
        Comm.onShowKds(adsType, strategyId, sceneName, completeCallback);
    }
}
