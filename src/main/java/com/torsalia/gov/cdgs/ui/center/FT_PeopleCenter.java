/*
 * Shows the user's name in the people center and sends taps on its entries to the matching
 * activities. initUser reads the login flag and the user JSON from the user_login preferences. It
 * runs on start and again when an activity started with IntentConstant.REQUESTCODE returns. While
 * logged out, a tap shows a login toast (except on the head image) and opens AC_Center_Login after
 * a delay.
 */
package com.torsalia.gov.cdgs.ui.center;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torsalia.develop.base.BaseFragment;
import com.torsalia.develop.constant.CdgsConstant;
import com.torsalia.develop.constant.IntentConstant;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.BadgeView;
import com.torsalia.gov.cdgs.entity.Entity_User_Info;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FT_PeopleCenter extends BaseFragment {

	/**
	 * Handle to the user_login preferences. It is set in initialize, so initUser and onClickToAc
	 * need initialize to have run first.
	 */
	PreferenceUtil preferenceUtil;
	@ViewInject(R.id.tv_people_center_uAccount)
	TextView tv_user_uAccount;
	/**
	 * Either parsed from the stored user_info JSON, or a placeholder that holds only the default
	 * name.
	 */
	private Entity_User_Info user_Info;

	@ViewInject(R.id.tv_people_center_info)
	TextView tv_info;
	@ViewInject(R.id.tv_people_center_complain)
	TextView tv_complain;

	BadgeView badge_Info;
	BadgeView badge_complain;

	@Override
	protected View setLayout(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.ft_people_center, null);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	protected void initialize() {

		preferenceUtil = PreferenceUtil.getInstance(ctx, "user_login");

		initUser();
	}

	public void initUser() {
		// A user_login_state that is false or absent selects the placeholder user.
		if (preferenceUtil.getBoolean("user_login_state", false)) {
			String sJsonUser = preferenceUtil.getString("user_info", "");
			// user_info defaults to an empty string when absent.
			user_Info = JsonUtil.jsonToObject(sJsonUser, Entity_User_Info.class);
			updateUserInfoUI();
		} else {
			user_Info = new Entity_User_Info();
			user_Info.userName = getResources().getString(R.string.people_center_uname_defalut);
			updateUserInfoUI();
		}
	}

	@OnClick({R.id.riv_people_center_head, R.id.layout_people_center_info, R.id.layout_people_center_complain, R.id.layout_people_center_survey, R.id.layout_people_center_set})
	public void onClickToAc(View v) {

		Intent intent = null;

		if (!preferenceUtil.getBoolean("user_login_state", false)) {
			if (v.getId() != R.id.riv_people_center_head) {
				ToastUtils.showToast(ctx, "请先登录");
			}

			// The login screen opens CdgsConstant.DETENTION milliseconds later. It is started for
			// result, so onActivityResult then reloads the user.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(ctx, AC_Center_Login.class);
					startActivityForResult(intent, IntentConstant.REQUESTCODE);
				}
			}, CdgsConstant.DETENTION);

		} else {

			// The head image starts nothing in this branch: intent stays null, and the check at
			// the end skips it.
			switch (v.getId()) {
				case R.id.riv_people_center_head:

					if(!preferenceUtil.getBoolean("user_login_state", false)) {
						intent = new Intent(ctx, AC_Center_Login.class);
						startActivityForResult(intent, IntentConstant.REQUESTCODE);

						return;
					}
					break;
				case R.id.layout_people_center_info:

					intent = new Intent(ctx, AC_Center_Info.class);

					break;
				case R.id.layout_people_center_complain:

					intent = new Intent(ctx, AC_Center_Complaint.class);

					break;
				case R.id.layout_people_center_survey:

					intent = new Intent(ctx, AC_Center_Survey.class);

					break;
				case R.id.layout_people_center_set:
					// Reads the login flag again from a fresh user_login instance, which hides the
					// field of the same name within this case.
					PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(ctx, "user_login");

					if (!preferenceUtil.getBoolean("user_login_state", false)) {
						ToastUtils.showToast(ctx, "请先登录");

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(ctx, AC_Center_Login.class);
								// Started without a result, so returning from this login screen
								// does not run initUser.
								startActivity(intent);
							}
						}, CdgsConstant.DETENTION);

						return;
					}

					intent = new Intent(ctx, AC_Center_Set.class);
					break;
			}

			// Every other entry is started for result, so coming back reloads the user.
			if(v.getId() != R.id.riv_people_center_head) {
				startActivityForResult(intent, IntentConstant.REQUESTCODE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result code for this request, including a cancel, reloads the user display.
		if(requestCode == IntentConstant.REQUESTCODE){
			initUser();
		}
	}

	/**
	 * Attaches fixed counts, 1 and 12, as badges to the info and complaint entries.
	 */
	private void initBadge(){
		badge_Info = new BadgeView(ctx, tv_info);
		badge_Info.setText("1");
		badge_Info.setTextSize(12);
		badge_Info.show();

		badge_complain = new BadgeView(ctx, tv_complain);
		badge_complain.setTextSize(12);
		badge_complain.setText("12");
		badge_complain.show();
	}

	protected void updateUserInfoUI() {

		// Does nothing when no user object is set.
		if (user_Info != null) {
			if (user_Info != null) {
				tv_user_uAccount.setText(user_Info.userName);
			}
		}
	}
}
