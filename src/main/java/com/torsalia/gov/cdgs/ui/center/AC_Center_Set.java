/*
 * Settings screen that sends users to the name-change, password-change and login screens, and
 * handles logout. Login state is read from the "user_login" preferences each time. The result
 * codes of the child screens are kept in resultCode and handed back to the caller when this screen
 * closes. Logging out clears the stored state, opens login, and closes settings as soon as login
 * returns.
 */
package com.torsalia.gov.cdgs.ui.center;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.constant.CdgsConstant;
import com.torsalia.develop.constant.IntentConstant;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/*****************************设置*******************************/
public class AC_Center_Set extends BaseActivity {

	@ViewInject(R.id.btn_center_set_exitLogin)
	Button btn_exitLogin;
	PreferenceUtil preferenceUtil;

	/**
	 * Starts at RESULTCODE and is overwritten by what a child returns; onBack passes it to the
	 * caller.
	 */
	private int resultCode = IntentConstant.RESULTCODE;

	@Override
	protected int setLayout() {
		return R.layout.ac_center_set;
	}

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		setACTitle(R.string.center_set);

		preferenceUtil = PreferenceUtil.getInstance(ctx, "user_login");
		// The exit button is made visible only for a logged-in user.
		if (preferenceUtil.getBoolean("user_login_state", false)) {
			btn_exitLogin.setVisibility(View.VISIBLE);
		}
	}

	@OnClick({ R.id.layout_center_set_uname, R.id.layout_center_set_upwd, R.id.btn_center_set_exitLogin, R.id.layout_center_set_about })
	public void onClickToAc(View v) {
		// A logged-out user who taps the name or password entry gets a toast, and login opens
		// after the CdgsConstant.DETENTION delay.
		if (!preferenceUtil.getBoolean("user_login_state", false) &&
				v.getId() != R.id.layout_center_set_about && v.getId() != R.id.btn_center_set_exitLogin) {
			ToastUtils.showToast(ctx, "请先登录");

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(ctx, AC_Center_Login.class);
					startActivityForResult(intent, IntentConstant.REQUESTCODE);
				}
			}, CdgsConstant.DETENTION);
		} else {
			switch (v.getId()) {
			case R.id.layout_center_set_uname:
				Intent intent_uname = new Intent(ctx, AC_Center_Modify_Uname.class);
				startActivityForResult(intent_uname, IntentConstant.REQUESTCODE);
				break;

			case R.id.layout_center_set_upwd:
				Intent intent_upwd = new Intent(ctx, AC_Center_Modify_Upwd.class);
				startActivityForResult(intent_upwd, IntentConstant.REQUESTCODE);
				break;

			case R.id.btn_center_set_exitLogin:
				if (preferenceUtil.getBoolean("user_login_state", false)) {
					// Logout clears the login flag and the cached user record before showing
					// login.
					preferenceUtil.put("user_login_state", false);
					preferenceUtil.put("user_info", "");

					Intent intent = new Intent(ctx, AC_Center_Login.class);
					startActivityForResult(intent, IntentConstant.REQUESTCODE_EXIT_LOGIN);
				}
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IntentConstant.REQUESTCODE) {
			// `this` is needed because the parameter shadows the field; the child's code is kept
			// so it can be forwarded later.
			this.resultCode = resultCode;
		}
		if (requestCode == IntentConstant.REQUESTCODE_EXIT_LOGIN) {
			// Whatever login returns after a logout, settings reports RESULTCODE_USER and closes.
			this.resultCode = IntentConstant.RESULTCODE_USER;
			onBack();
		}
	}

	@Override
	protected void onBack() {
		// setResult must come before finish so the caller receives the code.
		setResult(resultCode);
		finish();
		super.onBack();
	}

}
