/*
 * Entry screen for complaints and reports, with three buttons. One opens the direct-dial screen.
 * The other two open the complaint or report form, but only when the "user_login_state" flag in
 * the "user_login" preferences is true. Otherwise a toast asks the user to log in, and the login
 * screen opens after the CdgsConstant.DETENTION delay so the toast is seen first.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.constant.CdgsConstant;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.CombinationImgBtn;
import com.torsalia.gov.cdgs.ui.center.AC_Center_Login;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 投诉举报入口
 */
public class AC_CR extends BaseActivity{
	
	@ViewInject(R.id.imgb_callPhone)
	CombinationImgBtn imgb_callPhone;
	@ViewInject(R.id.imgb_complaints)
	CombinationImgBtn imgb_complaints;
	@ViewInject(R.id.imgb_report)
	CombinationImgBtn imgb_report;

	@Override
	protected int setLayout() {
		return R.layout.ft_cr;
	}

	@Override
	protected void onCreateView() {
		// Binds the ViewInject fields and the OnClick methods of this class, so the three buttons
		// only react after this call.
		ViewUtils.inject(this);
		tv_title.setText("投诉举报");
		
	}
	/**
	 * 电话直拨
	 * @param view
	 */
	@OnClick(R.id.imgb_callPhone)
	public void callPhone(View view){
		startActivity(new Intent(ctx,AC_CR_CallPhone.class));
	}
	/**
	 * 投诉
	 * @param view
	 */
	@OnClick(R.id.imgb_complaints)
	public void complaints(View view){
		// The flag defaults to false, so a missing preference is treated as logged out and takes
		// the login branch.
		if(PreferenceUtil.getInstance(ctx, "user_login").getBoolean("user_login_state", false)){
			startActivity(new Intent(ctx,AC_CR_Complaint.class));
		}else{
			ToastUtils.showToast(ctx, "请先登录");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(ctx,AC_Center_Login.class));
				}
			}, CdgsConstant.DETENTION);
		}
		
	}
	/**
	 * 举报
	 * @param view
	 */
	@OnClick(R.id.imgb_report)
	public void report(View view){
		// Same login check and delayed login redirect as complaints, but it leads to the reporting
		// form instead.
		if(PreferenceUtil.getInstance(ctx, "user_login").getBoolean("user_login_state", false)){
			startActivity(new Intent(ctx,AC_CR_Reporting.class));
		}else{
			ToastUtils.showToast(ctx, "请先登录");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(ctx,AC_Center_Login.class));
				}
			}, CdgsConstant.DETENTION);
		}
	}

}
