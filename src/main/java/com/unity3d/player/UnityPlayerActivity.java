/*
 * Puts the engine's view on screen and hands each lifecycle step and activity result to Comm, so
 * the platform layer follows this one activity. onCreate sets things up in a fixed order:
 * Comm.appInit with the application, then KdTool.init with this activity, then Comm.unityInit.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.velritra.KdTool;
import com.velritra.huawei.Comm;

/**
 * The game activity, as a Unity export ships it for editing: shows the engine's view and joins
 * Android's lifecycle and activity results to Comm.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        Comm.appInit(getApplication());
        KdTool.init(this);
        Comm.unityInit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Comm.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Comm.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Comm.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Comm.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Comm is told before super.onDestroy, the reverse of the other callbacks, so it runs
        // while the activity is not yet torn down.
        Comm.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Comm.onActivityResult(requestCode, resultCode, data);
    }
}
