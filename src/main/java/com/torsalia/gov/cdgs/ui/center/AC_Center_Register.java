/*
 * Registers a new account. verify checks the account and the two password fields in order and
 * stops at the first failure. submitData then builds a user record, with the account also used as
 * the user name, and POSTs it to the server. The response handler unwraps the nested JSON reply
 * and shows a success or error message in one reused dialog. The dialog's holder closes the screen
 * only after a confirmed success, and no result code is set.
 */
package com.torsalia.gov.cdgs.ui.center;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.DialogUtil;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.StringUtil;
import com.torsalia.gov.cdgs.entity.Entity_Register;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.gov.cdgs.entity.Entity_User_Info;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/************************************用户注册**************************************/
public class AC_Center_Register extends BaseActivity {
	/**
	 * Bound by ViewUtils.inject in onCreateView; null before that call.
	 */
	@ViewInject(R.id.btn_center_register_submit)
	Button btn_submit;
	@ViewInject(R.id.et_center_register_uAccount)
	EditText et_uAccount;
	@ViewInject(R.id.et_center_register_new_password)
	EditText et_new_pwd;
	@ViewInject(R.id.et_center_register_confirm_password)
	EditText et_confirm_pwd;

	/**
	 * Values captured on each verify and read by submitData; unlike the password-change screen,
	 * they are not trimmed.
	 */
	private String uAccount, new_pwd, confirm_pwd;
	String markMsg;
	private ViewHolder mHolder;
	private View view_dialog_complete;

	@Override
	protected int setLayout() {
		return R.layout.ac_center_register;
	}

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		setACTitle(R.string.center_register);

		mHolder = new ViewHolder();
		// One dialog view is inflated and bound to the holder, then reused for every outcome by
		// changing its text.
		view_dialog_complete = LayoutInflater.from(this).inflate(R.layout.dialog_complete, null);
		ViewUtils.inject(mHolder, view_dialog_complete);
		mHolder.activity = this;
		mHolder.dialogComplete = DialogUtil.getCenterDialog(this, view_dialog_complete, false);
	}

	private void updateUI() {

	}

	@OnClick(R.id.btn_center_register_submit)
	public void onSubmitClick(View v) {
		switch (v.getId()) {
		case R.id.btn_center_register_submit:
			verify();
			break;
		}
	}

	/**
	 * Each check that fails sets an error on its field and takes focus, so only the first problem
	 * is reported per press.
	 */
	protected void verify() {
		uAccount = et_uAccount.getText().toString();
		new_pwd = et_new_pwd.getText().toString();
		confirm_pwd = et_confirm_pwd.getText().toString();

		// The account must match USER_ACCOUNT_REGULAR_EXPRESSION. The message shown describes
		// letters and digits of length 8–20, but the regex is what decides.
		if (!uAccount.matches(StringUtil.USER_ACCOUNT_REGULAR_EXPRESSION)) {
			et_uAccount.setError("字母、数字，长度8-20之间");
			et_uAccount.requestFocus();
		} else {
			et_uAccount.clearFocus();
			if (!new_pwd.matches(StringUtil.USER_PASSWORD_REGULAR_EXPRESSION)) {
				et_new_pwd.setError("字母、数字，长度8-16之间");
				et_new_pwd.requestFocus();
			} else {
				et_new_pwd.clearFocus();
				if (!new_pwd.equals(confirm_pwd)) {
					et_confirm_pwd.setError("两次密码输入不一致");
					et_confirm_pwd.requestFocus();
				} else {
					et_confirm_pwd.clearFocus();
					if (!confirm_pwd.matches(StringUtil.USER_PASSWORD_REGULAR_EXPRESSION)) {
						et_confirm_pwd.setError("字母、数字，长度8-16之间");
						et_confirm_pwd.requestFocus();
					} else {
						et_confirm_pwd.clearFocus();
						// 验证通过，可提交查询
						submitData();
					}
				}
			}
		}
	}

	protected void submitData() {
		showProgress(getResources().getString(R.string.dialog_register));

		// 拼接json数据
		HashMap<String, Object> map_paramters = new HashMap<String, Object>();
		// A new record is built rather than read from preferences; userName and userAccount both
		// take the typed account.
		Entity_User_Info userInfo = new Entity_User_Info();
		userInfo.userName = uAccount;
		userInfo.userAccount = uAccount;
		userInfo.userPassword = new_pwd;
		map_paramters.put("MhUserBaseinfo", userInfo);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(Urls.TIME_OUT);
		RequestParams params = null;
		try {
			// An encoding failure is only logged; control still continues to the send below.
			params = ParamsUtil.createEntity(map_paramters, Urls.INSERTUSER);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtils.e("UnsupportedEncodingException 异常：", e);
		}

		// Both callbacks hide the progress dialog and then show the shared dialog, so each request
		// produces one message.
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				// 用于弹框信息
				markMsg = getResources().getString(R.string.data_register_default);

				// 隐藏进度框
				dismissProgress();

				// 判断网络类型
				if (!NetUtil.isAccessNetwork(AC_Center_Register.this)) {
					markMsg = getResources().getString(R.string.data_register_not_network);

					NetUtil.setNetworkMethod(AC_Center_Register.this);
				} else {
					LogUtils.e("onFailure: " + message);
				}

				mHolder.tv_dialog_msg.setText(markMsg);
				mHolder.dialogComplete.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("onSuccess :" + responseInfo.result);

				// 隐藏进度框
				dismissProgress();

				// Stays null unless "result" parses; that decides whether the server's msg or the
				// default text is shown.
				Entity_Result entity_Result = null;
				try {
					// The outer object's "AppRequestResult" value is a JSON string containing
					// "result" and "content"; a missing key makes getString throw JSONException,
					// which the catch absorbs.
					JSONObject jsonObj_Result = new JSONObject(responseInfo.result);

					// 获取AppRequestResult json转换
					String str_AppRequestResult = jsonObj_Result.getString("AppRequestResult");
					LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
					if (!TextUtils.isEmpty(str_AppRequestResult)) {
						JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);

						// 获取result类型
						String str_result = ruquest_AppRequestResult.getString("result");

						if (!TextUtils.isEmpty(str_result)) {
							entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
							// Only resultType 1 reads "content"; other types fall through to
							// display entity_Result.msg.
							switch (entity_Result.resultType) {
							case 1:
								String str_content = ruquest_AppRequestResult.getString("content");
								if (!TextUtils.isEmpty(str_content)) {
									mHolder.entity_Register_Data = JsonUtil.jsonToObject(str_content, Entity_Register.class);
									if (mHolder.entity_Register_Data != null) {
										if (mHolder.entity_Register_Data.Success) {
											// 注册成功
											
											mHolder.tv_dialog_msg.setText("注册成功^_^");
											mHolder.dialogComplete.show();
											// Returning here skips the generic message, which
											// every non-success path reaches.
											return;
										}
									}
								}
								break;
							default:
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.e("JSONException异常", e);
				}
				mHolder.tv_dialog_msg.setText(entity_Result != null ? entity_Result.msg
						: getResources().getString(R.string.data_register_default));
				mHolder.dialogComplete.show();
			}
		});
	}

	/**
	 * Static holder, so it carries its own activity reference for finish.
	 */
	static class ViewHolder {
		Entity_Register entity_Register_Data;

		private BaseActivity activity;
		private Dialog dialogComplete;
		@ViewInject(R.id.tv_dialog_msg)
		TextView tv_dialog_msg;

		@OnClick(R.id.btn_dialog_confirm)
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_confirm:
				// Only a parsed Success closes the registration screen; otherwise the dialog
				// closes and the form stays open for another try.
				if (activity != null && entity_Register_Data != null && entity_Register_Data.Success) {
					activity.finish();
				}
				if (dialogComplete != null) {
					dialogComplete.cancel();
				}
				break;
			}
		}
	}

}
