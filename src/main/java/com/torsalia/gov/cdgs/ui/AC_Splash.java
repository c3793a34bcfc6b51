/*
 * Shows a logo fading in over 1.8 seconds, then opens the main screen and closes itself. onCreate
 * sets the layout, injects the annotated view and starts the fade, and the animation listener's
 * end callback launches AC_Main.
 */
package com.torsalia.gov.cdgs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.torsalia.gov.cdgs.ui.home.AC_Main;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AC_Splash extends Activity {

    @ViewInject(R.id.iv_splash_logo)
    ImageView iv_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash);
        // Must follow setContentView, since injection looks iv_icon up in the inflated layout, and
        // must come before initData, which uses it.
        ViewUtils.inject(this); //注入view和事件
        initData();
    }

    protected void initData() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(1800);// 设置动画显示时间
        iv_icon.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // 进入主页面
                Intent intent = new Intent(AC_Splash.this,AC_Main.class);
                startActivity(intent);
                // finish takes the splash off the back stack, so pressing Back on the main screen
                // does not return here.
                finish();
            }
        });
    }
}
