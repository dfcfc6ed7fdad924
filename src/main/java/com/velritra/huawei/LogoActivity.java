/*
 * Shows a full-screen splash with a centred advisory text and a publication-info block at the
 * bottom. After three seconds it opens UnityPlayerActivity in a fresh task and finishes itself.
 * That hand-off happens only when KdTool.isGoMain() returns true; otherwise the splash stays up.
 * Back key presses are consumed while it is shown.
 */
package com.velritra.huawei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritra.KdTool;
import com.unity3d.player.UnityPlayerActivity;

public class LogoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window flags and requestWindowFeature are set before setContentView, which Android
        // requires for window features.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout rellayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rellayout.setLayoutParams(layoutParams);
        setContentView(rellayout);

        TextView titleView = new TextView(this);
        titleView.setText("健康游戏忠告\n\n抵制不良游戏 拒绝盗版游戏\n注意自我保护 谨防受骗上当\n适度游戏益脑 沉迷游戏伤身\n合理安排时间 享受健康生活\n\n");
        // Centred both ways in the parent; setTextSize with one argument uses scaled pixels.
        titleView.setTextSize(25);

        RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(titleViewLayoutParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);

        TextView infoView = new TextView(this);
        infoView.setText("著作权人：示例甲方    出版单位名称：示例乙方\n 运营单位名称：示例丙方    审批文号： 新广出审〔2016〕2197号\n 出版物号：ISBN 978-7-7979-0841-2    软著登记号：2016SR118652");
        RelativeLayout.LayoutParams infoViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Pinned to the parent's bottom edge with 80 px of bottom padding, so the block sits above
        // the screen edge.
        infoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        infoView.setPadding(0,0,0,80);
        infoView.setLayoutParams(infoViewLayoutParams);
        infoView.setGravity(Gravity.CENTER);
        infoView.setTextColor(Color.BLACK);

        rellayout.addView(titleView);
        rellayout.addView(infoView);

        // Scheduling starts inside onCreate, so the three-second delay runs from creation.
        next();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // swallow back and home
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so back never closes the splash before the
            // hand-off.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void next() {
        if (KdTool.isGoMain()) {
            // Created on the main thread, this Handler runs the callback on the main looper once
            // the 3000 ms delay has passed.
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // open the game after the splash delay
                    Intent intent = new Intent(LogoActivity.this, UnityPlayerActivity.class);
                    // NEW_TASK with CLEAR_TASK replaces this activity's task, so back from the
                    // game cannot return to the splash.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    LogoActivity.this.finish();
                    // Returning false passes the message on to the Handler's own handleMessage,
                    // which does nothing for a plain Handler.
                    return false;
                }
            }).sendEmptyMessageDelayed(0, 3000);
        }
    }
}
