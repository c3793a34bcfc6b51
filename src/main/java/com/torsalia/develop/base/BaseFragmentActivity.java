/*
 * Same base screen as BaseActivity, for screens built on FragmentActivity. onCreate registers with
 * AppManager and builds the currency_layout shell, with the subclass body and a hidden progress
 * overlay above it. It then wires the back button, right-hand text and bottom tabs to onClick and
 * finally calls onCreateView. Tab taps check the matching button on AC_Main and call
 * finishAllActivity 200 ms later. Unlike BaseActivity, ctx is the application context and the body
 * layout is always inflated. Back calls finish directly, and the keyboard helpers act on whichever
 * view has focus.
 */
package com.torsalia.develop.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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
 * Fragment父类
 * 
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	protected Context ctx;
	protected View back;
	private View view_progress;
	protected FrameLayout fl_container;
	private View item_table;
	protected TextView tv_title,tv_right;
	protected RadioGroup radioGroup_main;
	protected RadioButton rb_home,rb_personal_center,rb_QR_Code;

	/**
	 * Called at the end of onCreate, once all view fields are set.
	 */
	protected abstract void onCreateView();
	/**
	 * Must be a real layout id, since it is passed straight to inflate with no check for 0.
	 */
	protected abstract int setLayout();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);

        // The toasts below use this application context rather than the activity.
        ctx = getApplicationContext();
        setContentView(R.layout.currency_layout);
        
        View content = LayoutInflater.from(this).inflate(setLayout(), null);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        
        fl_container = findViewById(R.id.fl_container);
        fl_container.addView(content);
        // Added after the body so it draws above it when shown; it stays hidden until
        // showProgress.
        view_progress = LayoutInflater.from(this).inflate(R.layout.view_progress, null);
        fl_container.addView(view_progress);
        view_progress.setVisibility(View.GONE);

        item_table = findViewById(R.id.item_table);
        radioGroup_main = findViewById(R.id.item_mRadioGroup_main);
        rb_home = findViewById(R.id.rb_home);
        rb_personal_center = findViewById(R.id.rb_personal_center);
        rb_QR_Code = findViewById(R.id.rb_QR_Code);
        // Selects the same tab as the main screen's static lastCheckId.
        radioGroup_main.check(AC_Main.lastCheckId);

        rb_home.setOnClickListener(this);
        rb_personal_center.setOnClickListener(this);
        rb_QR_Code.setOnClickListener(this);

        onCreateView();
    }
    
    public void setRightTVSrc(int drawable){
    	Drawable nav_up = getResources().getDrawable(drawable);
        // Bounds are set to the minimum size because setCompoundDrawables draws with the
        // drawable's existing bounds.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_right.setCompoundDrawables(null, null, nav_up, null);
    }
    
    public void setRightTVSrc(String src){
    	tv_right.setText(src);
    }

	public TextView getRightTV() {
		return tv_right;
	}

	protected void setACTitle(String titleSrc){
    	tv_title.setText(titleSrc);
    }
    
    protected void setACTitle(int res){
    	tv_title.setText(res);
    }

    protected void comitData() {
	}
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back has no overridable hook here; it always closes the screen.
			finish();
			break;
		case R.id.tv_right:
			comitData();
			break;
		// Each tab checks AC_Main's matching static button, then goHome calls finishAllActivity
		// 200 ms later on the UI thread.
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
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AppManager.getAppManager().finishAllActivity();
			}
		}, 200);
	}

	protected void showProgress(){
		showProgress("");
	}
	
	protected void showProgress(String title){
		showProgress(title, "正在通信中....");
	}
	
	/**
	 * Every showProgress overload ends here, revealing the overlay until dismissProgress hides it.
	 */
	protected void showProgress(String title, String message){
		view_progress.setVisibility(View.VISIBLE);
	}
	
	protected void dismissProgress(){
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
		// Zero for both animation resources removes the transition; the call has to follow finish.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(0, 0);
	}

	protected void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// A view must hold focus, because getCurrentFocus supplies the window token.
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void openKeyboard() {
		delayToDo(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// getCurrentFocus is read when the task fires, 500 ms later on the Timer
						// thread, so it targets whatever has focus at that moment.
						imm.showSoftInput(BaseFragmentActivity.this.getCurrentFocus(), 0);
					}
				}, 500);

	}

	/** The Timer is cancelled once the task has run, so that its thread ends. */
	protected void delayToDo(final TimerTask task, long time) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's own thread, not the UI thread.
				task.run();
				timer.cancel();
			}
		}, time);
	}
}
