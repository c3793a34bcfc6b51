/*
 * Base screen for the app's activities. onCreate registers the activity with AppManager and loads
 * the shared currency_layout shell. It inflates the subclass body from setLayout into
 * fl_container, with a hidden progress overlay on top, and wires the back button, right-hand text
 * and three bottom tabs to onClick. Only then does it call onCreateView, so subclasses can use
 * every field. Tab taps check the matching static button on AC_Main and call finishAllActivity 200
 * ms later, and starting or finishing screens runs without transition animations.
 */
package com.torsalia.develop.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torsalia.gov.cdgs.ui.home.AC_Main;
import com.torsalia.sdjh.gov.cdgs.R;
import com.yunbosoft.dsdigitization.base.AppManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 最顶层Activity
 *
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected Context ctx;
    protected View back, table_view;
    protected FrameLayout fl_container;
    private View view_progress;
    protected TextView tv_title, tv_right;
    protected RadioGroup radioGroup_main;
    protected RadioButton rb_home, rb_personal_center, rb_QR_Code;
    /**
     * Called last in onCreate, after every view field has been set.
     */
    protected abstract void onCreateView();
    /**
     * Layout id for the screen body; 0 or -1 means no body is inflated.
     */
    protected abstract int setLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers with AppManager, whose finishAllActivity is what goHome calls later.
        AppManager.getAppManager().addActivity(this);

        ctx = this;
        setContentView(R.layout.currency_layout);

        int res = setLayout();
        View content = null;
        // Both 0 and -1 skip inflation, so a subclass returning 0 gets only the title bar, the
        // tabs and the overlay.
        if (res != 0 && res != -1) {
            content = LayoutInflater.from(this).inflate(res, null);
        }
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);

        fl_container = findViewById(R.id.fl_container);
        if (content != null) {
            fl_container.addView(content);
        }
        // Added after the body, so as the later FrameLayout child it is drawn over the content
        // while visible; it starts out GONE.
        view_progress = LayoutInflater.from(this).inflate(R.layout.view_progress, null);
        fl_container.addView(view_progress);
        view_progress.setVisibility(View.GONE);

        table_view = findViewById(R.id.item_table);
        radioGroup_main = findViewById(R.id.item_mRadioGroup_main);
        rb_home = findViewById(R.id.rb_home);
        rb_personal_center = findViewById(R.id.rb_personal_center);
        rb_QR_Code = findViewById(R.id.rb_QR_Code);
        // Keeps this screen's tab bar on the same tab as the main screen's static lastCheckId.
        radioGroup_main.check(AC_Main.lastCheckId);

        rb_home.setOnClickListener(this);
        rb_personal_center.setOnClickListener(this);
        rb_QR_Code.setOnClickListener(this);

        onCreateView();
    }

    public void setRightTVSrc(int drawable){
        Drawable nav_up = getResources().getDrawable(drawable);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are first set to
        // its minimum size; without bounds the icon would have zero size.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_right.setCompoundDrawables(null, null, nav_up, null);
    }

    public void setRightTVSrc(String src){
        tv_right.setText(src);
    }

    public TextView getRightTV() {
        return tv_right;
    }

    protected void setACTitle(String titleSrc) {
        tv_title.setText(titleSrc);
    }

    protected void setACTitle(int res) {
        tv_title.setText(res);
    }

    /**
     * Back button hook that subclasses may override; by default it just closes the screen.
     */
    protected void onBack() {
        finish();
    }
    /**
     * Hook run when the right-hand text is tapped; empty by default.
     */
    protected void comitData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBack();
                break;
            case R.id.tv_right:
                comitData();
                break;
            // Each tab first checks the matching static button on AC_Main, then goHome unwinds the
            // screens.
            case R.id.rb_home:
                AC_Main.rb_home.setChecked(true);
                goHome();
                break;
            case R.id.rb_personal_center:
                AC_Main.rb_personal_center.setChecked(true);
                goHome();
                break;
            case R.id.rb_QR_Code:
                AC_Main.rb_QR_Code.setChecked(true);
                goHome();
                break;
        }
    }
    private void goHome() {
        // The Handler is created here on the UI thread, so finishAllActivity runs there 200 ms
        // after the tap, after the tab check above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppManager.getAppManager().finishAllActivity();
            }
        }, 200);
    }

    protected void showProgress() {
        showProgress("");

    }

    protected void showProgress(String title) {
        showProgress(title, "正在通信中....");
    }

    /**
     * Every showProgress overload ends here; it only reveals the shared overlay, which
     * dismissProgress hides again.
     */
    protected void showProgress(String title, String message) {
        view_progress.setVisibility(View.VISIBLE);
    }

    protected void dismissProgress() {
        view_progress.setVisibility(View.GONE);
    }

    protected void showToastS(String mes){
        Toast.makeText(ctx, mes, Toast.LENGTH_SHORT).show();
    }
    protected void showToastL(String mes){
        Toast.makeText(ctx, mes, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the closing transition; the call must follow
        // finish to take effect.
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Same zero-animation override, placed right after the start call.
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    /**
     * The view only supplies the window token, so any view attached to this window works.
     */
    protected void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void openKeyboard(final View view) {
        // Waits 500 ms on delayToDo's Timer before asking the input method to show for the given
        // view.
        delayToDo(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, 500);

    }

    /**
     * The task runs on the Timer's own thread, not the UI thread, after time milliseconds. Each
     * call creates a new Timer, cancelled once the task has run so that its thread ends.
     */
    protected void delayToDo(final TimerTask task, long time) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
                timer.cancel();
            }
        }, time);
    }
}
