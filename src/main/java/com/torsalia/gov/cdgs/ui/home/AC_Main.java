/*
 * Hosts the main screen: a bottom radio group swaps the home, QR-scan and personal-center
 * fragments into one container and sets the title to match, while a floating icon added through
 * the WindowManager opens the chat screen. The icon is created once, after the container's first
 * layout pass has stored its size in static fields, and its vertical position uses the height last
 * passed to setPagerHeight. It is visible only while the home tab is checked and the activity is
 * resumed, and it is removed in onDestroy. Back must be pressed twice within two seconds to close.
 */
package com.torsalia.gov.cdgs.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.utils.DimenUtil;
import com.torsalia.develop.utils.PhoneUtil;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.view.FloatView;
import com.torsalia.gov.cdgs.ui.center.FT_PeopleCenter;
import com.torsalia.gov.cdgs.ui.qrcode.FT_CaptureCode;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AC_Main extends FragmentActivity {

	@ViewInject(R.id.tv_title)
	TextView tv_title;

	@ViewInject(R.id.tv_right)
	TextView tv_right;

	// 底部导航栏
	@ViewInject(R.id.item_mRadioGroup_main)
	RadioGroup radioGroup_main;

	// 返回
	protected @ViewInject(R.id.back)
	View back;

	/**
	 * Static, so the latest instance's inject overwrites these buttons for every holder of a
	 * reference.
	 */
	@ViewInject(R.id.rb_home)
	public static RadioButton rb_home;

	@ViewInject(R.id.rb_QR_Code)
	public static RadioButton rb_QR_Code;

	@ViewInject(R.id.rb_personal_center)
	public static RadioButton rb_personal_center;

	// 连续按下两次退出主页
	private static Boolean isExit = false;

	@ViewInject(R.id.fl_container)
	FrameLayout fl_container;
	PreferenceUtil preferenceUtil;

	/**
	 * Id of the tab most recently selected in mainTableClick.
	 */
	public static int lastCheckId;
	public static int fl_cWidth;
	/**
	 * Container height minus 30 px, written once by the layout listener; stays 0 until the first
	 * layout pass.
	 */
	public static int fl_cHeight;

	FragmentManager fm;
	FragmentTransaction ft;
	/**
	 * Height stored by setPagerHeight; stays 0 if it is not called before createView runs.
	 */
	private int vpHeight;

	private FloatView floatView = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowManagerParams = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fa_main);
		// Binds the @ViewInject fields and the @OnRadioGroupCheckedChange handler, so checking
		// rb_home afterwards runs mainTableClick and loads the home fragment.
		ViewUtils.inject(this);
		preferenceUtil = PreferenceUtil.getInstance(this, "user_login");
		back.setVisibility(View.GONE);

		// 获取当前机器的一些信息
		LogUtils.d(PhoneUtil.getDeviceInfo(this));

		fm = getSupportFragmentManager();

		// 获取fl_container布局控件的宽高
		ViewTreeObserver vto = fl_container.getViewTreeObserver();
		// The container has no size until layout, so the size is read here and not directly in
		// onCreate.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes this run once, so later layout passes neither
				// overwrite the sizes nor add a second icon.
				fl_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				fl_cWidth = fl_container.getWidth();
				fl_cHeight = fl_container.getHeight() - 30;

				if (floatView == null) {
					createView();
				}
			}
		});

		// 默认显示首页
		rb_home.setChecked(true);
	}

	@Override
	protected void onResume() {
		LogUtils.i("onResume()---main");
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// The icon exists only after the first layout pass, so on the first resume this may do
		// nothing.
		switchFloatView(rb_home.isChecked());

	}

	/**
	 * A null floatView is ignored in both branches, so calls before createView do nothing.
	 */
	private void switchFloatView(boolean isShow) {
		if (isShow && floatView != null)
			floatView.setVisibility(View.VISIBLE);
		else if(floatView != null){
			floatView.setVisibility(View.GONE);
		}
	}

	// 切换Fragment
	@OnRadioGroupCheckedChange(R.id.item_mRadioGroup_main)
	public void mainTableClick(RadioGroup group, int checkedId) {
		LogUtils.i("CheckedChange()---checkedId :" + checkedId);

		// A new transaction is needed for every switch, because a committed transaction cannot be
		// reused.
		ft = fm.beginTransaction();
		switch (checkedId) {
		case R.id.rb_home:

			lastCheckId = R.id.rb_home;
			// Each switch builds a fresh fragment instance instead of reusing the previous one.
			ft.replace(R.id.fl_container, new FT_Home());
			// Committing while allowing state loss avoids an exception when the switch happens
			// after the activity state was saved.
			ft.commitAllowingStateLoss();
			tv_title.setText("成都工商");
			switchFloatView(true);
			break;
		case R.id.rb_personal_center:
			lastCheckId = R.id.rb_personal_center;
			ft.replace(R.id.fl_container, new FT_PeopleCenter());
			ft.commitAllowingStateLoss();
			tv_title.setText("个人中心");
			switchFloatView(false);

			break;
		case R.id.rb_QR_Code:
			lastCheckId = R.id.rb_QR_Code;
			ft.replace(R.id.fl_container, new FT_CaptureCode());
			ft.commitAllowingStateLoss();
			tv_title.setText("扫一扫");
			switchFloatView(false);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		// Hides the overlay while the activity is not in front, since it lives in the
		// WindowManager and not in this activity's layout.
		switchFloatView(false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// floatView and windowManager are set together in createView, so a non-null floatView
		// means windowManager is set.
		if (floatView != null) {
			// 移除悬浮窗口
			windowManager.removeView(floatView);
		}
	}

	/**
	 * 点击返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// A timer thread clears the static flag after 2000 ms, so a second press within
				// two seconds finishes, and a later one starts the cycle again.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				finish();
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		// The back key is consumed in both branches; other keys go to the default handling.
		return true;
	}

	public void setRightTVSrc(int drawable) {
		Drawable nav_up = getResources().getDrawable(drawable);
		// setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon would
		// have zero size and not be drawn.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		tv_right.setCompoundDrawables(null, null, nav_up, null);

	}

	public void showRightTV(int visibility) {
		tv_right.setVisibility(visibility);
	}

	// 设置vp高度
	public void setPagerHeight(int vpHeight) {
		this.vpHeight = vpHeight;
	}

	// 创建悬浮窗口
	public void createView() {

		// Places the icon a third of the way down the space below the pager, lifted by 20 dp.
		// Example: with vpHeight 400, fl_cHeight 970 and dip2px(this, 20) returning 40, y = 400 +
		// 570 / 3 - 40 = 550.
		int y = vpHeight + (fl_cHeight - vpHeight)
				/ 3
				- DimenUtil.dip2px(this, 20);

		floatView = new FloatView(this);
		// Opening chat also hides the icon; onResume shows it again on return if the home tab is
		// still checked.
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AC_Main.this, AC_Home_Chat.class));
				switchFloatView(false);
			}
		});

		// 设置图片
		floatView.setImageResource(R.drawable.icon_i);
		// 获取WindowManager
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// 设置LayoutParams(全局变量）相关参数
		windowManagerParams = ((CIACApplication) getApplication())
				.getWindowParams();
		// 悬浮窗的类型，总是出现在应用程序窗口之上
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;

		windowManagerParams.format = PixelFormat.RGBA_8888;
		// 悬浮窗不获取焦点，窗口外的触摸事件交给后面的窗口处理
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角
		// 以屏幕左上角为原点，设置x、y初始值
		windowManagerParams.x = DimenUtil.getScreenWidth(this)
				- DimenUtil.dip2px(this, 50);
		// Adds 50 dp to the y from above, for example 550 + 100 when dip2px(this, 50) returns 100;
		// x keeps the 50 dp icon against the right edge of the screen.
		windowManagerParams.y = y + DimenUtil.dip2px(this, 50);
		// 设置悬浮窗口长宽数据
		windowManagerParams.width = DimenUtil.dip2px(this, 50);
		windowManagerParams.height = DimenUtil.dip2px(this, 50);
		// 显示myFloatView图像
		windowManager.addView(floatView, windowManagerParams);

	}

	/**
	 * @param coordinate
	 *            控件位置坐标{x,y}
	 */
	public void onViewVisibility(int... coordinate) {

		int bottomlimit = fl_container.getWidth();
		int x_left = DimenUtil.getScreenWidth(this) - DimenUtil.dip2px(this, 50);

		int x = coordinate[0]
				+ (coordinate[0] - coordinate[1] + DimenUtil.dip2px(this, 50)
						/ 2);

		floatView.setLeft(coordinate[0] + coordinate[1]);
		floatView.setBottom(coordinate[0] + coordinate[1]
				+ DimenUtil.dip2px(this, 50));

		floatView.invalidate();

	}

}
