/*
 * Fetches and shows the phone numbers and text content of one contact entry, looked up by an area
 * id. onCreateView reads the entity from the intent's serializable extras. It chooses the area id
 * and subtitle from IsHaveDepartment, then calls getData. getData posts the area id and unwraps
 * the nested JSON reply into detail_Data, then has updateUI fill the phone list and content. On a
 * failed or unusable reply a tappable mark shows a message, and tapping it hides the mark and
 * repeats the request. mPhoneData is shared by updateUI and the list's click handler, which dials
 * the tapped number.
 */
package com.torsalia.gov.cdgs.ui.home.ic;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.IntentUtil;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.view.NonScrollListView;
import com.torsalia.gov.cdgs.adapter.Adapter_Dialogue_IC_Ralation_Type_Detail_Phone;
import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_Ralation;
import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_Ralation_Type;
import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_Ralation_Type_Detail;
import com.torsalia.gov.cdgs.entity.Entity_Result;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AC_Dialogue_IC_Ralation_Type_Detail extends BaseActivity {

	@ViewInject(R.id.tv_data_mark)
	TextView tv_data_mark;
	@ViewInject(R.id.layout_data_mark)
	LinearLayout layout_data_mark;
	@ViewInject(R.id.tv_dialogue_ic_ralation_type_detail_subtitle)
	TextView tv_subtitle;
	@ViewInject(R.id.layout_dialogue_ic_ralation_type_detail_phone)
	LinearLayout layout_phone;
	@ViewInject(R.id.nonScroListview_dialogue_ic_ralation_type_detail_phone)
	NonScrollListView lv_phone;
	@ViewInject(R.id.layout_dialogue_ic_ralation_type_detail_content)
	LinearLayout layout_content;
	@ViewInject(R.id.tv_dialogue_ic_ralation_type_detail_content)
	TextView tv_content;

	private Entity_Dialogue_IC_Ralation dialogue_IC_Ralation;
	private Entity_Dialogue_IC_Ralation_Type dialogue_IC_Ralation_Type;
	private Entity_Dialogue_IC_Ralation_Type_Detail detail_Data;
	private String[] mPhoneData;
	private Adapter_Dialogue_IC_Ralation_Type_Detail_Phone lv_phoneAdapter;
	/**
	 * Sent as "areaId". It comes from the type's Id when the relation has departments, else from
	 * the relation's own Id.
	 */
	private int AreaId;

	@Override
	protected int setLayout() {
		return R.layout.ac_dialogue_ic_ralation_type_detail;
	}

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		// The starting intent must carry this extra, since its IsHaveDepartment field is read at
		// once.
		dialogue_IC_Ralation = (Entity_Dialogue_IC_Ralation) getIntent().getSerializableExtra("entity_dialogue_ic_ralation");
		if (dialogue_IC_Ralation.IsHaveDepartment) {
			// Only the department path reads the second extra, and it then becomes the area id
			// source.
			dialogue_IC_Ralation_Type = (Entity_Dialogue_IC_Ralation_Type) getIntent().getSerializableExtra(
					"entity_dialogue_ic_ralation_type");
			AreaId = dialogue_IC_Ralation_Type.Id;
			tv_subtitle.setText(dialogue_IC_Ralation.Name + "--" + dialogue_IC_Ralation_Type.Name);

		} else {
			AreaId = dialogue_IC_Ralation.Id;

		}
		setACTitle("电话详情");
		// Runs after AreaId is set, because the request body is built from it.
		getData();
	}

	@OnClick(R.id.tv_data_mark)
	public void onDataMarkClick(View v) {
		// Hides the old message before retrying, so it is not shown while the new request loads.
		isShowMark(false, "");
		getData();
	}

	private void updateUI() {
		if (!dialogue_IC_Ralation.IsHaveDepartment) {
			// With departments the subtitle was already set in onCreateView to "relation--type";
			// otherwise it is just the relation name.
			tv_subtitle.setText(dialogue_IC_Ralation.Name);
		}
		// Numbers are ";"-separated, e.g. "111;222" gives two rows. The same array backs the
		// adapter and the click handler, so row positions match array indexes.
		mPhoneData = detail_Data.Tel.split(";");
		if (mPhoneData != null) {
			lv_phoneAdapter = new Adapter_Dialogue_IC_Ralation_Type_Detail_Phone(this, mPhoneData);
			lv_phone.setAdapter(lv_phoneAdapter);
			layout_phone.setVisibility(View.VISIBLE);
		}
		// The content section is made visible only for non-empty text.
		if (!TextUtils.isEmpty(detail_Data.Content)) {
			tv_content.setText(detail_Data.Content);
			layout_content.setVisibility(View.VISIBLE);
		}
	}

	@OnItemClick(R.id.nonScroListview_dialogue_ic_ralation_type_detail_phone)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mPhoneData directly, which holds because the adapter was built from
		// that same array.
		IntentUtil.callPhone(this, mPhoneData[position]);
	}

	/**
	 * Written by both request callbacks before being passed to isShowMark.
	 */
	String markMsg;

	protected void getData() {
		showProgress(getResources().getString(R.string.dialog_loading));
		HashMap<String, Object> map_paramters = new HashMap<String, Object>();
		map_paramters.put("areaId", AreaId);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(Urls.TIME_OUT);
		RequestParams params = null;
		try {
			// ParamsUtil builds the body from the map plus the GETCONTACTBYCONDITIONS method name.
			params = ParamsUtil.createEntity(map_paramters, Urls.GETCONTACTBYCONDITIONS);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			LogUtils.e("UnsupportedEncodingException 异常：", e1);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_HT, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Starts as the generic detail message. It is replaced by the no-network message,
				// plus a prompt to the network settings, when NetUtil reports no access.
				markMsg = getResources().getString(R.string.data_detail_default);
				dismissProgress();
				if (!NetUtil.isAccessNetwork(AC_Dialogue_IC_Ralation_Type_Detail.this)) {
					markMsg = getResources().getString(R.string.data_detail_not_network);
					NetUtil.setNetworkMethod(AC_Dialogue_IC_Ralation_Type_Detail.this);
				} else {
					LogUtils.e("onFailure: " + arg1);
				}
				isShowMark(true, markMsg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissProgress();
				try {
					// The reply is layered. Its AppRequestResult field is itself a JSON string,
					// which holds "result" (mapped to Entity_Result) and "content" (whose
					// "contact" string maps to the detail entity).
					String str_AppRequestResult = new JSONObject(arg0.result).getString("AppRequestResult");
					LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
					if (!TextUtils.isEmpty(str_AppRequestResult)) {
						JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);
						String str_result = ruquest_AppRequestResult.getString("result");
						if (!TextUtils.isEmpty(str_result)) {
							Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
							// Only resultType 1 carries data; any other value falls through to the
							// generic message below.
							switch (entity_Result.resultType) {
							case 1:
								String str_content = ruquest_AppRequestResult.getString("content");
								if (!TextUtils.isEmpty(str_content)) {
									String str_contact = new JSONObject(str_content).getString("contact");
									if (!TextUtils.isEmpty(str_contact)) {
										detail_Data = JsonUtil.jsonToObject(str_contact, Entity_Dialogue_IC_Ralation_Type_Detail.class);
										if (detail_Data != null) {
											updateUI();
										}
										// Returning once contact text is present keeps the
										// trailing error mark from showing.
										return;
									}
								}
								break;
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.e("JSONException异常", e);
				}
				// Reached on a JSONException, an empty field at any level, or a resultType other
				// than 1.
				markMsg = getResources().getString(R.string.data_detail_default);
				isShowMark(true, markMsg);
			}
		});
	}

	/**
	 * 加载数据情况下的提示信息显示与否
	 * 
	 * @param isShow
	 *            显示与否
	 */
	protected void isShowMark(boolean isShow, String msg) {
		// Both branches set the text; only the visibility differs.
		if (isShow) {
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.VISIBLE);
		} else {
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds a message view and dialog; the confirm button cancels dialogComplete, which must be
	 * assigned before that click.
	 */
	static final class ViewHolder {
		@ViewInject(R.id.tv_dialog_msg)
		TextView tv_dialog_msg;
		private Dialog dialogComplete;

		@OnClick({ R.id.btn_dialog_confirm })
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_confirm:
				dialogComplete.cancel();
				break;
			}
		}
	}
}
