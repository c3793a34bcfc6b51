/*
 * Third page of a complaint form: it shows goods or service fields, lets the user pick values from
 * menus, a date dialog and dictionary picker screens, checks them, writes them into the YeAccept
 * record and posts it to the server. How it starts depends on AC_CR_ComplainFirstSteps.infoState:
 * DEFAULT takes the record as passed, DRAFT refills the fields from a saved record, and CFORM
 * refills them read-only and turns the button into a plain finish. For refilled forms, stored
 * dictionary IDs are turned into display names one at a time: voluation builds lt_Dicts and its
 * iterator, each handler message sends the next query, and every query outcome posts the next
 * message. Picker results return through onActivityResult and update both the shown name and the
 * ID that is actually submitted.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.CdgsConstant;
import com.torsalia.develop.constant.DictConstant;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.MenuDialog;
import com.torsalia.develop.view.TimeDialog;
import com.torsalia.gov.cdgs.adapter.Adapter_Popup_Dict;
import com.torsalia.gov.cdgs.entity.Entity_BaseData;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.gov.cdgs.entity.Entity_TurnBSData;
import com.torsalia.gov.cdgs.entity.Entity_YeAcceptContent;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投 诉 表 单（第三步）
 */
public class AC_CR_ComplainThirdSteps extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.et_cont)
	EditText et_cont;
	@ViewInject(R.id.et_complain_mode)
	EditText et_complain_mode;
	@ViewInject(R.id.et_baseIssue)
	EditText et_baseIssue;
	@ViewInject(R.id.et_time)
	EditText et_time;
	/** 商品名称 */
	@ViewInject(R.id.et_wareName)
	EditText et_wareName;
	@ViewInject(R.id.et_brandName)
	EditText et_brandName;
	/** 服务名称 */
	@ViewInject(R.id.et_serviceName)
	EditText et_serviceName;
	@ViewInject(R.id.et_sum)
	EditText et_sum;
	@ViewInject(R.id.et_serviceValue)
	EditText et_serviceValue;
	@ViewInject(R.id.et_concreteIssue)
	EditText et_concreteIssue;
	@ViewInject(R.id.et_area)
	EditText et_area;
	@ViewInject(R.id.et_brandNorms)
	EditText et_brandNorms;
	@ViewInject(R.id.et_wareNum)
	EditText et_wareNum;
	@ViewInject(R.id.et_claim)
	EditText et_claim;
	@ViewInject(R.id.et_faultAddress)
	EditText et_faultAddress;

	/**
	 * These fifteen ImageViews are only touched in the CFORM branch of voluation, which makes
	 * every one of them INVISIBLE.
	 */
	@ViewInject(R.id.img_step3_01)
	ImageView img_step3_01;
	@ViewInject(R.id.img_step3_02)
	ImageView img_step3_02;
	@ViewInject(R.id.img_step3_03)
	ImageView img_step3_03;
	@ViewInject(R.id.img_step3_04)
	ImageView img_step3_04;
	@ViewInject(R.id.img_step3_05)
	ImageView img_step3_05;
	@ViewInject(R.id.img_step3_06)
	ImageView img_step3_06;
	@ViewInject(R.id.img_step3_07)
	ImageView img_step3_07;
	@ViewInject(R.id.img_step3_08)
	ImageView img_step3_08;
	@ViewInject(R.id.img_step3_09)
	ImageView img_step3_09;
	@ViewInject(R.id.img_step3_10)
	ImageView img_step3_10;
	@ViewInject(R.id.img_step3_11)
	ImageView img_step3_11;
	@ViewInject(R.id.img_step3_12)
	ImageView img_step3_12;
	@ViewInject(R.id.img_step3_13)
	ImageView img_step3_13;
	@ViewInject(R.id.img_step3_14)
	ImageView img_step3_14;
	@ViewInject(R.id.img_step3_15)
	ImageView img_step3_15;

	// ------------------- 条件变化 ------------------
	/** 服务 ll */
	@ViewInject(R.id.ll_step3_service)
	View ll_service;
	/** 商品名称 tr */
	@ViewInject(R.id.tr_ware_name)
	View ware_Name;
	/** 金额 tr */
	@ViewInject(R.id.tr_ware_sum)
	View ware_sum;
	/** 附加项 tr*/
	@ViewInject(R.id.tr_ware_optional)
	View ware_optional;

	/** btn */
	@ViewInject(R.id.btn_next)
	Button btn_next;

	/** bl是否是服务的 */
	private boolean is_serve;
	/** TimeDialog 时间*/
	private TimeDialog timedialog;
	/** 选项 -- 商品 or 服务 and 个人 or 群体*/
	private ArrayList<String> lt_obtype, lt_way;
	/**
	 * Shared by both menus in vOnclik; each tap builds a new dialog and replaces this reference.
	 */
	MenuDialog menuDialog;
	/**
	 * The record nextStep changes in place and getNwesData posts; voluation does not assign it in
	 * CFORM, and the CFORM branch of nextStep does not read it.
	 */
	private YeAccept yeAccept;
	// ---------------------------
	/** ListView -- 选项 */
	ListView lv_popup;
	Adapter_Popup_Dict adapter_Popup_Dict;
	PopupWindow popup;
	List<String> lt_data_popup = new ArrayList<String>();
	/** 字典请求迭代器 */
	Iterator<Entity_TurnBSData> iterator_Dict;
	/**
	 * Filled only in voluation for DRAFT and CFORM, in the order base issue, area, brand, with an
	 * entry only for each non-empty ID; nothing may be added after iterator_Dict is taken, or the
	 * ArrayList iterator throws ConcurrentModificationException on its next call.
	 */
	ArrayList<Entity_TurnBSData> lt_Dicts = new ArrayList<Entity_TurnBSData>();
	/**
	 * The complaint mode defaults to "1" (个人) until a saved form or the user sets it.
	 */
	private String str_complainWay = "1";
	/**
	 * Dictionary IDs for base issue, area and brand; these, not the EditText texts, are what
	 * nextStep checks and submits, and they come from the saved record or from onActivityResult.
	 */
	private String applbasqueId;
	private String accscedistrictId;
	private String brandNameId;

	@Override
	protected int setLayout() {
		return R.layout.ac_cr_c_third_step;
	}

	@Override
	protected void onCreateView() {
		// Must run first: every @ViewInject field is null until injection, and voluation writes
		// into them.
		ViewUtils.inject(this);
		tv_title.setText("投诉");
		// These six fields are made non-focusable so a tap reaches the @OnClick handler, which
		// fills them from a menu, the date dialog or a picker screen instead of the keyboard.
		et_cont.setFocusable(false);
		et_complain_mode.setFocusable(false);
		et_baseIssue.setFocusable(false);
		et_time.setFocusable(false);
		et_area.setFocusable(false);
		et_brandName.setFocusable(false);

		// Runs before switchType so that the is_serve and str_complainWay values taken from a
		// saved form are what switchType draws.
		voluation();
		lt_obtype = new ArrayList<String>();
		lt_obtype.add("商品");
		lt_obtype.add("服务");

		lt_way = new ArrayList<String>();
		lt_way.add("个人");
		lt_way.add("群体");

		// In DEFAULT state is_serve is still false and str_complainWay is "1", so the goods rows
		// show and the mode reads 个人.
		switchType();
	}

	/**
	 * DRAFT and CFORM copy the same content fields and queue the same three lookups; they differ
	 * in the source (YeAccept extra "Entity" versus content extra "Entity_Content"), and CFORM
	 * also locks every input. An obtype other than "0" or "1" leaves is_serve as it was, and any
	 * other state loads nothing.
	 */
	private void voluation() {
		switch (AC_CR_ComplainFirstSteps.infoState) {
		case DEFAULT:
			yeAccept = (YeAccept) getIntent().getSerializableExtra("Entity");

			break;
		case DRAFT:
			yeAccept = (YeAccept) getIntent().getSerializableExtra("Entity");
			String obtype = yeAccept.yeAcceptContent.obtype;
			// 赋值
			if (!TextUtils.isEmpty(obtype) && "0".equals(obtype)) {
				is_serve = false;
			} else if (!TextUtils.isEmpty(obtype) && "1".equals(obtype)) {
				is_serve = true;
			}
			if (!TextUtils.isEmpty(yeAccept.yeAcceptContent.appealway)) {
				str_complainWay = yeAccept.yeAcceptContent.appealway;
			}
			// mdsename and invoam hold both the goods and the service values, so each is written
			// to both field pairs and switchType decides which pair is visible.
			et_wareName.setText(yeAccept.yeAcceptContent.mdsename);
			et_concreteIssue.setText(yeAccept.yeAcceptContent.applidique);
			et_sum.setText(yeAccept.yeAcceptContent.invoam);
			et_time.setText(yeAccept.yeAcceptContent.acctime);
			et_serviceName.setText(yeAccept.yeAcceptContent.mdsename);
			et_serviceValue.setText(yeAccept.yeAcceptContent.invoam);
			et_brandNorms.setText(yeAccept.yeAcceptContent.typespf);
			et_wareNum.setText(yeAccept.yeAcceptContent.quan);
			et_claim.setText(yeAccept.yeAcceptContent.need);
			et_faultAddress.setText(yeAccept.yeAcceptContent.accsce);
			// Dict 字典
			{
				// An empty ID queues no lookup and leaves the ID empty, which nextStep then
				// rejects for base issue and area; brand may stay empty.
				applbasqueId = yeAccept.yeAcceptContent.applbasque;
				if (!TextUtils.isEmpty(applbasqueId)) {
					HashMap<String, Object> dipMap = new HashMap<String, Object>();
					dipMap.put("busintypeid", DictConstant.GS_CH27_2006);
					dipMap.put("businid", applbasqueId);
					lt_Dicts.add(new Entity_TurnBSData(et_baseIssue, dipMap));
				}
			}
			{
				accscedistrictId = yeAccept.yeAcceptContent.accscedistrict;
				if (!TextUtils.isEmpty(accscedistrictId)) {
					HashMap<String, Object> dipMap = new HashMap<String, Object>();
					dipMap.put("busintypeid", DictConstant.GBT_2260_2002);
					dipMap.put("businid", accscedistrictId);
					lt_Dicts.add(new Entity_TurnBSData(et_area, dipMap));
				}
			}
			{
				brandNameId = yeAccept.yeAcceptContent.brandname;
				if (!TextUtils.isEmpty(brandNameId)) {
					HashMap<String, Object> dipMap = new HashMap<String, Object>();
					dipMap.put("busintypeid", DictConstant.ZD_50012);
					dipMap.put("businid", brandNameId);
					lt_Dicts.add(new Entity_TurnBSData(et_brandName, dipMap));
				}
			}
			// The first message is handled only after the current main-thread work returns, and
			// each query outcome posts the next one, so lookups run strictly in sequence. Example:
			// base issue and area set, brand empty gives two queries; the third message finds no
			// next entry and stops.
			iterator_Dict = lt_Dicts.iterator();
			handler.sendEmptyMessage(0);
			break;
		case CFORM:
			// CFORM reads only the content object, from the "Entity_Content" extra.
			Entity_YeAcceptContent yeContent = (Entity_YeAcceptContent) getIntent()
					.getSerializableExtra("Entity_Content");
			String obtype2 = yeContent.obtype;
			// 赋值
			if (!TextUtils.isEmpty(obtype2) && "0".equals(obtype2)) {
				is_serve = false;
			} else if (!TextUtils.isEmpty(obtype2) && "1".equals(obtype2)) {
				is_serve = true;
			}
			if (!TextUtils.isEmpty(yeContent.appealway)) {
				str_complainWay = yeContent.appealway;
			}
			et_wareName.setText(yeContent.mdsename);
			et_concreteIssue.setText(yeContent.applidique);
			et_sum.setText(yeContent.invoam);
			et_time.setText(yeContent.acctime);
			et_serviceName.setText(yeContent.mdsename);
			et_serviceValue.setText(yeContent.invoam);
			et_brandNorms.setText(yeContent.typespf);
			et_wareNum.setText(yeContent.quan);
			et_claim.setText(yeContent.need);
			et_faultAddress.setText(yeContent.accsce);

			// 下一步变成完成键
			btn_next.setText("完成");

			// Dict 字典
			{
				applbasqueId = yeContent.applbasque;
				if (!TextUtils.isEmpty(applbasqueId)) {
					HashMap<String, Object> dipMap = new HashMap<String, Object>();
					dipMap.put("busintypeid", DictConstant.GS_CH27_2006);
					dipMap.put("businid", applbasqueId);
					lt_Dicts.add(new Entity_TurnBSData(et_baseIssue, dipMap));
				}
			}
			{
				accscedistrictId = yeContent.accscedistrict;
				if (!TextUtils.isEmpty(accscedistrictId)) {
					HashMap<String, Object> dipMap = new HashMap<String, Object>();
					dipMap.put("busintypeid", DictConstant.GBT_2260_2002);
					dipMap.put("businid", accscedistrictId);
					lt_Dicts.add(new Entity_TurnBSData(et_area, dipMap));
				}
			}
			{
				brandNameId = yeContent.brandname;
				if (!TextUtils.isEmpty(brandNameId)) {
					HashMap<String, Object> dipMap = new HashMap<String, Object>();
					dipMap.put("busintypeid", DictConstant.ZD_50012);
					dipMap.put("businid", brandNameId);
					lt_Dicts.add(new Entity_TurnBSData(et_brandName, dipMap));
				}
			}
			iterator_Dict = lt_Dicts.iterator();
			handler.sendEmptyMessage(0);

			{// 禁止修改
				// Disabled EditTexts do not fire their click handlers, so the pickers and menus
				// cannot be opened either.
				et_cont.setEnabled(false);
				et_wareName.setEnabled(false);
				et_baseIssue.setEnabled(false);
				et_concreteIssue.setEnabled(false);
				et_complain_mode.setEnabled(false);
				et_serviceName.setEnabled(false);
				et_serviceValue.setEnabled(false);
				et_sum.setEnabled(false);
				et_time.setEnabled(false);
				et_area.setEnabled(false);
				et_brandName.setEnabled(false);
				et_brandNorms.setEnabled(false);
				et_wareNum.setEnabled(false);
				et_claim.setEnabled(false);
				et_faultAddress.setEnabled(false);
				img_step3_01.setVisibility(View.INVISIBLE);
				img_step3_02.setVisibility(View.INVISIBLE);
				img_step3_03.setVisibility(View.INVISIBLE);
				img_step3_04.setVisibility(View.INVISIBLE);
				img_step3_05.setVisibility(View.INVISIBLE);
				img_step3_06.setVisibility(View.INVISIBLE);
				img_step3_07.setVisibility(View.INVISIBLE);
				img_step3_08.setVisibility(View.INVISIBLE);
				img_step3_09.setVisibility(View.INVISIBLE);
				img_step3_10.setVisibility(View.INVISIBLE);
				img_step3_11.setVisibility(View.INVISIBLE);
				img_step3_12.setVisibility(View.INVISIBLE);
				img_step3_13.setVisibility(View.INVISIBLE);
				img_step3_14.setVisibility(View.INVISIBLE);
				img_step3_15.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Request codes tie each picker screen to its field: 101 brand, 102 base issue, 103 area,
	 * matched again in onActivityResult. The two menu fields update state and redraw through
	 * switchType.
	 */
	@OnClick({ R.id.et_cont, R.id.et_time, R.id.et_area, R.id.et_complain_mode,
			R.id.et_baseIssue, R.id.et_brandName })
	public void vOnclik(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.et_time:
			// 获得事发时间
			timedialog = new TimeDialog(
					AC_CR_ComplainThirdSteps.this,
					new TimeDialog.DialogListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.sure:
								// Only R.id.sure is handled: it copies the chosen date into
								// et_time and closes the dialog.
								String date = timedialog.getDate();
								et_time.setText(date);
								timedialog.dismiss();
								break;
							}
						}
					});
			timedialog.closeOptionsMenu();
			// 设置打开 时间的窗口位置
			Window win = timedialog.getWindow();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// 屏幕高度
			int h = dm.heightPixels;

			// A new LayoutParams replaces the dialog window's attributes, with only x and y set
			// here. Example: on a screen 1920 pixels high, y becomes 1910.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.x = -80;
			params.y = h - 10;

			win.setAttributes(params);
			timedialog.show();
			break;
		case R.id.et_area:
			// 行政区划
			it = new Intent(ctx, AC_DiteOpt.class);
			it.putExtra("Title", "行政区划");
			it.putExtra("Url", DictConstant.GBT_2260_2002);
			startActivityForResult(it, 103);
			break;
		case R.id.et_cont:
			menuDialog = new MenuDialog(this, new MenuDialog.DMenuListener() {
				@Override
				public void onItemClick(int position, String value) {
					// 商品
					if ("商品".equals(value)) {
						is_serve = false;
					}
					// 服务
					else if ("服务".equals(value)) {
						is_serve = true;
					}
					// Runs even when the value matches neither option; is_serve then stays
					// unchanged.
					switchType();
				}
			}, lt_obtype);
			menuDialog.setCancelable(true);
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.show();
			break;
		case R.id.et_complain_mode:
			menuDialog = new MenuDialog(this, new MenuDialog.DMenuListener() {
				@Override
				public void onItemClick(int position, String value) {
					// 个人
					if ("个人".equals(value)) {
						et_complain_mode.setText(value);
						// "1" and "2" are the codes submitted as appealway; switchType maps them
						// back to 个人 and 群体.
						str_complainWay = "1";
					}
					// 群体
					else if ("群体".equals(value)) {
						et_complain_mode.setText(value);
						str_complainWay = "2";
					}
					switchType();
				}
			}, lt_way);
			menuDialog.setCancelable(true);
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.show();
			break;
		case R.id.et_brandName:
			// 品牌名称
			it = new Intent(ctx, AC_DiteOpt.class);
			it.putExtra("Title", "品牌名称");
			it.putExtra("Url", DictConstant.ZD_50012);
			startActivityForResult(it, 101);
			break;
		case R.id.et_baseIssue:
			// 投诉基本问题
			Intent it_GS = new Intent(ctx, AC_DiteOpt.class);
			it_GS.putExtra("Title", "投诉基本问题");
			it_GS.putExtra("Url", DictConstant.GS_CH27_2006);
			startActivityForResult(it_GS, 102);
			break;
		}
	}

	/**
	 * Outside CFORM it checks in a fixed order and stops at the first failure with a toast: name,
	 * base issue ID, concrete issue, amount, time, area ID. The goods or service choice decides
	 * which name and amount field is checked; brand, specification, quantity, claim and fault
	 * address may be empty.
	 */
	@OnClick({ R.id.btn_next })
	public void nextStep(View view) {
		switch (view.getId()) {
		case R.id.btn_next:
			switch (AC_CR_ComplainFirstSteps.infoState) {
			case CFORM:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				String wareName = et_wareName.getText().toString();
				String sum = et_sum.getText().toString();
				String serviceName = et_serviceName.getText().toString();
				String serviceValue = et_serviceValue.getText().toString();
				// Base issue and area use the stored IDs, so a draft ID whose name lookup failed
				// still passes, while an empty ID fails whatever the field shows.
				String baseIssue = applbasqueId;
				String concreteIssue = et_concreteIssue.getText().toString();
				String time = et_time.getText().toString();
				String area = accscedistrictId;
				String brandNorms = et_brandNorms.getText().toString();
				String wareNum = et_wareNum.getText().toString();
				String claim = et_claim.getText().toString();
				String faultAddress = et_faultAddress.getText().toString();
				if (!is_serve) {
					if (TextUtils.isEmpty(wareName)) {
						ToastUtils.showToast(ctx, "请填写商品名称");
						return;
					}
				} else {
					if (TextUtils.isEmpty(serviceName)) {
						ToastUtils.showToast(ctx, "请填写服务名称");
						return;
					}
				}
				if (TextUtils.isEmpty(baseIssue)) {
					ToastUtils.showToast(ctx, "请选择投诉基本问题");
					return;
				}
				if (TextUtils.isEmpty(concreteIssue)) {
					ToastUtils.showToast(ctx, "请填写投诉具体问题");
					return;
				}
				if (!is_serve) {
					if (TextUtils.isEmpty(sum)) {
						ToastUtils.showToast(ctx, "请填写涉及金额");
						return;
					}
				} else {
					if (TextUtils.isEmpty(serviceValue)) {
						ToastUtils.showToast(ctx, "请填写服务价值");
						return;
					}
				}
				if (TextUtils.isEmpty(time)) {
					ToastUtils.showToast(ctx, "请选择事发时间");
					return;
				}
				if (TextUtils.isEmpty(area)) {
					ToastUtils.showToast(ctx, "请选择所在行政区划");
					return;
				}

				// 0 是产品，1是服务
				if (is_serve) {
					yeAccept.yeAcceptContent.obtype = "1";
				} else {
					yeAccept.yeAcceptContent.obtype = "0";
				}
				// 投诉基本问题
				yeAccept.yeAcceptContent.applbasque = applbasqueId;
				// 投诉具体问题
				yeAccept.yeAcceptContent.applidique = concreteIssue;
				// 投诉形式
				yeAccept.yeAcceptContent.appealway = str_complainWay;
				// 发生时间
				yeAccept.yeAcceptContent.acctime = time;
				// 行政区划
				yeAccept.yeAcceptContent.accscedistrict = accscedistrictId;
				// 商品 /服务
				if (!is_serve) {// 商品
					// Brand, specification and quantity are written only for goods; for a service
					// the record keeps whatever values it already held for them.
					yeAccept.yeAcceptContent.mdsename = wareName;
					yeAccept.yeAcceptContent.invoam = sum;
					yeAccept.yeAcceptContent.brandname = this.brandNameId;
					yeAccept.yeAcceptContent.typespf = brandNorms;
					yeAccept.yeAcceptContent.quan = wareNum;
				} else {// 服务
					// The service name and value reuse mdsename and invoam, the keys the goods
					// name and amount use.
					yeAccept.yeAcceptContent.mdsename = serviceName;
					yeAccept.yeAcceptContent.invoam = serviceValue;
				}
				// 诉求
				yeAccept.yeAcceptContent.need = claim;
				// 故障地址
				yeAccept.yeAcceptContent.accsce = faultAddress;
				// yeAccept is changed before the request, so after a failed submission it already
				// holds the edited values.
				getNwesData();
				break;
			}

			break;
		}

	}

	/** 提交投诉内容 */
	protected void getNwesData() {
		// The whole yeAccept goes in under the key "YeAccept"; ParamsUtil.createEntity builds the
		// request for Urls.UPDATEYEACCEPTCONTENT, posted to the same base URL the dictionary
		// queries use.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		HashMap<String, Object> r_Params = new HashMap<String, Object>();
		r_Params.put("YeAccept", yeAccept);
		try {
			params = ParamsUtil.createEntity(r_Params, Urls.UPDATEYEACCEPTCONTENT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Both callbacks dismiss this progress dialog before doing anything else.
		showProgress();
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						// Without network access the user gets NetUtil.setNetworkMethod instead of
						// the timeout toast; either way the form stays open for another try.
						if (!NetUtil.isAccessNetwork(ctx)) {
							NetUtil.setNetworkMethod(ctx);
						} else {
							ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
							LogUtils.d("onFailure: " + arg1);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgress();
						String str_result = arg0.result;
						LogUtils.i("onSuccess:" + str_result);
						analyzeData(str_result);
					}
				});

	}

	/**
	 * The response is an envelope: AppRequestResult is parsed again as an object and its result
	 * becomes an Entity_Result. JSONObject.getString turns a nested object into its JSON text, so
	 * this works whether the parts are nested or sent as strings. Only resultType 1 is success;
	 * other values show the server's msg and keep the form open. Example:
	 * {"AppRequestResult":{"result":{"resultType":1}}} gives the success toast.
	 */
	private void analyzeData(String str_data) {
		try {
			JSONObject json = new JSONObject(str_data);
			String str_AppRequestResult = json.getString("AppRequestResult");
			LogUtils.d("onSuccess:" + str_AppRequestResult);
			JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
			String str_result = jsonRuques.getString("result");
			Entity_Result entity_Result = JsonUtil.jsonToObject(
					str_result, Entity_Result.class);
			if (entity_Result.resultType == 1) {
				ToastUtils.showToast(ctx, "您的投诉已提交成功");
				// The success toast shows first; RESULT_OK and finish follow after
				// CdgsConstant.DETENTION milliseconds.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				}, CdgsConstant.DETENTION);
			} else {
				ToastUtils.showToast(ctx, entity_Result.msg);
			}
		} catch (JSONException e) {
			ToastUtils.showToast(ctx, "数据解析错误");
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the popup, then handles the same four values as the two menus in vOnclik; only 商品
	 * and 服务 redraw through switchType, while 个人 and 群体 set the text and code directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		popup.dismiss();
		String value = (String) parent.getAdapter()
				.getItem(position);
		// 商品
		if ("商品".equals(value)) {
			is_serve = false;
			switchType();
		}
		// 服务
		else if ("服务".equals(value)) {
			is_serve = true;
			switchType();
		}
		// 个人
		else if ("个人".equals(value)) {
			et_complain_mode.setText(value);
			str_complainWay = "1";
		}
		// 群体
		else if ("群体".equals(value)) {
			et_complain_mode.setText(value);
			str_complainWay = "2";
		}
	}

	/** 选择状态显示不同的选项 */
	public void switchType() {
		// Service shows ll_service and hides the three goods rows, goods the reverse. A
		// str_complainWay other than "1" or "2" leaves the mode text as it was.
		if (is_serve) {
			et_cont.setText("服务");
			ll_service.setVisibility(View.VISIBLE);
			ware_Name.setVisibility(View.GONE);
			ware_sum.setVisibility(View.GONE);
			ware_optional.setVisibility(View.GONE);
		} else {
			et_cont.setText("商品");
			ll_service.setVisibility(View.GONE);
			ware_Name.setVisibility(View.VISIBLE);
			ware_sum.setVisibility(View.VISIBLE);
			ware_optional.setVisibility(View.VISIBLE);
		}
		if ("1".equals(str_complainWay)) {
			et_complain_mode.setText("个人");
		} else if ("2".equals(str_complainWay)) {
			et_complain_mode.setText("群体");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picker returns an Entity_BaseData under "Entity": businname is shown and businid
		// becomes the ID that is checked and submitted. Any result other than RESULT_OK leaves
		// both unchanged.
		switch (requestCode) {
		case 101:
			if (resultCode == RESULT_OK) {
				Entity_BaseData entity = (Entity_BaseData) data
						.getSerializableExtra("Entity");
				et_brandName.setText(entity.businname);
				this.brandNameId = entity.businid;
			}
			break;
		case 102:
			if (resultCode == RESULT_OK) {
				Entity_BaseData entity = (Entity_BaseData) data
						.getSerializableExtra("Entity");
				et_baseIssue.setText(entity.businname);
				this.applbasqueId = entity.businid;
			}
			break;
		case 103:
			if (resultCode == RESULT_OK) {
				Entity_BaseData entity = (Entity_BaseData) data
						.getSerializableExtra("Entity");
				et_area.setText(entity.businname);
				this.accscedistrictId = entity.businid;
			}
			break;
		default:
			break;
		}
	}

	/** 字典网络请求 */
	protected void queryDictValue(final Entity_TurnBSData entry) {
		// Sends entry.prams (busintypeid and businid) to Urls.QUERYDICTBYBUSINID. Every outcome
		// has to post message 0 to handler; if one did not, the remaining queued lookups would
		// never start.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params = ParamsUtil.createEntity(entry.prams,
					Urls.QUERYDICTBYBUSINID);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (!NetUtil.isAccessNetwork(ctx)) {
							NetUtil.setNetworkMethod(ctx);
						} else {
							ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
							LogUtils.d("onFailure: " + arg1);
						}
						// The hint shows only while the field text is empty, and the stored ID is
						// not touched, so nextStep still accepts it.
						entry.et.setHint("基值获取失败");
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String str_result = arg0.result;
						LogUtils.i("onSuccess:" + str_result);
						analyzeDictData(str_result, entry.et);
					}
				});
	}

	/**
	 * Uses the same envelope as analyzeData, then reads content and its BndictTDictionary entry
	 * and shows that entry's businname. Each branch, the JSONException path included, posts
	 * message 0 so the chain moves on; a failure only sets the hint.
	 */
	private void analyzeDictData(String str_data, EditText et) {
		try {
			JSONObject json = new JSONObject(str_data);
			String str_AppRequestResult = json.getString("AppRequestResult");
			LogUtils.d("onSuccess:" + str_AppRequestResult);
			JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
			String str_result = jsonRuques.getString("result");
			Entity_Result entity_Result = JsonUtil.jsonToObject(
					str_result, Entity_Result.class);
			if (entity_Result.resultType == 1) {
				// A missing content or BndictTDictionary key throws JSONException and takes the
				// catch path.
				String str_content = jsonRuques.getString("content");
				String str_Dict = new JSONObject(str_content)
						.getString("BndictTDictionary");
				if (!TextUtils.isEmpty(str_Dict)) {
					Entity_BaseData entyDict = JsonUtil
							.jsonToObject(str_Dict, Entity_BaseData.class);
					et.setText(entyDict.businname);
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(0);
					et.setHint("基值获取失败");
				}
			} else {
				handler.sendEmptyMessage(0);
				et.setHint("基值获取失败");
			}
		} catch (JSONException e) {
			ToastUtils.showToast(ctx, "数据解析错误");
			handler.sendEmptyMessage(0);
			et.setHint("基值获取失败");
			e.printStackTrace();
		}
	}

	/**
	 * Built when the activity is constructed, so it already exists when voluation posts the first
	 * message. A null iterator (DEFAULT state) or an exhausted one makes a message do nothing.
	 */
	Handler handler = new Handler() {
		// 依次发送字典请求，每个请求结束后触发下一个
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 如果遍历到了最后一个就不在执行了
			if (iterator_Dict != null && iterator_Dict.hasNext()) {
				Entity_TurnBSData entry = iterator_Dict.next();
				queryDictValue(entry);
			}
		}
	};
}
