/*
 * Runs the second step of filing a report, where the reporter's personal details are entered,
 * checked and uploaded before the third step opens. The state held by TempData picks the mode: a
 * new report starts empty, a draft is prefilled from the passed provider, and CFORM shows the same
 * prefilled data read-only. For prefilled modes, education and certificate ids are turned into
 * display names by dictionary queries that the Handler sends one at a time. Pickers return ids
 * through onActivityResult, nextStep validates and copies the fields into the shared YeAccept, and
 * a successful upload opens the third step, whose OK result also finishes this screen.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.DictConstant;
import com.torsalia.develop.constant.TempData;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.StringUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.MenuDialog;
import com.torsalia.gov.cdgs.entity.Entity_BaseData;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.gov.cdgs.entity.Entity_TurnBSData;
import com.torsalia.gov.cdgs.entity.Entity_YeAcceptProvider;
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

public class AC_CR_ReportingSecondSteps extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Step marker images; they are only touched in CFORM mode, where all fifteen are hidden along
	 * with the disabled inputs.
	 */
	@ViewInject(R.id.img_step2_01)
	ImageView img_step2_01;
	@ViewInject(R.id.img_step2_02)
	ImageView img_step2_02;
	@ViewInject(R.id.img_step2_03)
	ImageView img_step2_03;
	@ViewInject(R.id.img_step2_04)
	ImageView img_step2_04;
	@ViewInject(R.id.img_step2_05)
	ImageView img_step2_05;
	@ViewInject(R.id.img_step2_06)
	ImageView img_step2_06;
	@ViewInject(R.id.img_step2_07)
	ImageView img_step2_07;

	@ViewInject(R.id.img_step2_08)
	ImageView img_step2_08;

	@ViewInject(R.id.img_step2_09)
	ImageView img_step2_09;

	@ViewInject(R.id.img_step2_10)
	ImageView img_step2_10;

	@ViewInject(R.id.img_step2_11)
	ImageView img_step2_11;

	@ViewInject(R.id.img_step2_12)
	ImageView img_step2_12;

	@ViewInject(R.id.img_step2_13)
	ImageView img_step2_13;

	@ViewInject(R.id.img_step2_14)
	ImageView img_step2_14;

	@ViewInject(R.id.img_step2_15)
	ImageView img_step2_15;

	/**
	 * 下一页
	 */
	@ViewInject(R.id.btn_next)
	Button btn_next;

	/**
	 * 是否匿名
	 */
	@ViewInject(R.id.et_isCryptonym)
	EditText et_isCryptonym;

	/**
	 * 不匿名时显示的视图
	 */
	@ViewInject(R.id.ll_cr_r_na_up)
	View ll_cr_r_na_up;

	/**
	 * 匿名时显示的视图
	 */
	@ViewInject(R.id.ll_cr_r_na_down)
	View ll_cr_r_na_down;

	/**
	 * 不匿名时候，举报人姓名
	 */
	@ViewInject(R.id.et_accuser_cont_up)
	EditText et_accuser_name_up;

	/**
	 * 匿名时候，举报人姓名
	 */
	@ViewInject(R.id.et_accuser_cont_down)
	EditText et_accuser_name_down;

	/**
	 * 不匿名时候，举报人地址
	 */
	@ViewInject(R.id.et_accuser_address_up)
	EditText et_accuser_address_up;

	/**
	 * 匿名时候，举报人地址
	 */
	@ViewInject(R.id.et_accuser_address_down)
	EditText et_accuser_address_down;

	/**
	 * 举报人电话
	 */
	@ViewInject(R.id.et_accuser_phone)
	EditText et_accuser_phone;

	/**
	 * 举报人文化程度--非匿名
	 */
	@ViewInject(R.id.et_diploma_up)
	EditText et_diploma_up;

	/**
	 * 举报人文化程度--匿名
	 */
	@ViewInject(R.id.et_diploma_down)
	EditText et_diploma_down;

	/**
	 * 不匿名时展示文化程度
	 */
	@ViewInject(R.id.ll_cr_r_culture_up)
	View ll_cr_r_culture_up;

	/**
	 * 年龄
	 */
	@ViewInject(R.id.tv_age)
	EditText tv_age;

	/**
	 * 性别
	 */
	@ViewInject(R.id.et_sex)
	EditText et_sex;

	/**
	 * 证件类型：
	 */
	@ViewInject(R.id.et_type)
	EditText et_type;

	/**
	 * 证件号码
	 */
	@ViewInject(R.id.et_number)
	EditText et_number;

	/**
	 * 工作单位
	 */
	@ViewInject(R.id.et_unit)
	EditText et_unit;

	/**
	 * 职业
	 */
	@ViewInject(R.id.et_job)
	EditText et_job;

	/**
	 * 邮编
	 */
	@ViewInject(R.id.et_zip)
	EditText et_zip;

	/**
	 * Holds whichever menu was last built for the anonymity or sex picker; a new dialog is created
	 * on every tap.
	 */
	private MenuDialog menuDialog;

	/**
	 * 是否匿名举报,默认为否
	 */
	private boolean isCryptonym;

	/**
	 * Reporter sex code: 1 for male, 2 for female, and 0 until a draft value is loaded or a choice
	 * is made. nextStep stores it as text, so an unchosen sex is sent as "0".
	 */
	private int sexID;

	/**
	 * Certificate type dictionary id, from the draft provider or the picker opened with request
	 * code 102; the field shows its name, this holds the id that is uploaded.
	 */
	private String certypeId;

	/**
	 * Education dictionary id, from the draft provider or the picker opened with request code 101;
	 * it must be non-empty before a non-anonymous report can continue.
	 */
	private String diplomaId;

	/**
	 * Report object received as the "Entity" extra; nextStep writes the reporter fields into its
	 * yeAcceptProvider before upload and passes it on to the third step.
	 */
	private YeAccept yeAccept;

	private Entity_YeAcceptProvider yeProvider;

	/**
	 * Backing list for the current menu dialog and for onItemClick; it is cleared and refilled
	 * each time a menu opens.
	 */
	List<String> lt_data_popup = new ArrayList<String>();

	List<View> lt_ets = new ArrayList<View>();

	List<View> lt_imgs = new ArrayList<View>();

	/**
	 * Cursor over lt_Dicts shared by the Handler and the query callbacks, so that each lookup
	 * finishes before the next one is sent.
	 */
	Iterator<Entity_TurnBSData> iterator_Dict;

	/**
	 * 调用字典标准
	 */
	ArrayList<Entity_TurnBSData> lt_Dicts = new ArrayList<Entity_TurnBSData>();

	/**
	 * Supplies the layout to BaseActivity, which inflates it before onCreateView runs.
	 */
	@Override
	protected int setLayout() {
		return R.layout.ac_cr_r_second_step;
	}

	@Override
	protected void onCreateView() {
		// Injection must come first: every field below stays null until ViewUtils binds it to the
		// layout.
		ViewUtils.inject(this);
		tv_title.setText("举报");
		// The picker fields are made non-focusable so a tap reaches the click handlers and opens a
		// menu or picker instead of accepting typed text.
		et_isCryptonym.setFocusable(false);
		et_diploma_up.setFocusable(false);
		et_diploma_down.setFocusable(false);
		et_sex.setFocusable(false);
		et_type.setFocusable(false);
		voluation();
	}

	private void voluation() {
		// Only DEFAULT, DRAFT and CFORM set up the screen; any other state leaves every field
		// blank and yeAccept null.
		switch (TempData.instance().getInfoState()) {
		case DEFAULT:
			yeAccept = (YeAccept) getIntent().getSerializableExtra("Entity");
			switchViewState();
			break;
		case DRAFT:
			yeAccept = (YeAccept) getIntent().getSerializableExtra("Entity");
			yeProvider = (Entity_YeAcceptProvider) getIntent()
					.getSerializableExtra("Entity_Provider");
			// Name and address are written into both the named and the anonymous fields, so the
			// copy that switchViewState makes between them keeps the draft values.
			et_accuser_name_up.setText(yeProvider.name);
			et_accuser_address_up.setText(yeProvider.addr);
			et_accuser_name_down.setText(yeProvider.name);
			et_accuser_address_down.setText(yeProvider.addr);
			et_accuser_phone.setText(yeProvider.tel);
			// A stored age of "0" is shown as a blank field instead of a zero.
			if ("0".equals(yeProvider.age)) {
				tv_age.setText("");
			} else {
				tv_age.setText(yeProvider.age);
			}

			// isCryptonym and sexID are set before switchViewState below, because that method
			// reads both to choose the visible layout and the sex label. An orhidden value other
			// than "0" or "1" keeps the default, non-anonymous.
			if (!TextUtils.isEmpty(yeProvider.orhidden)) {
				if ("0".equals(yeProvider.orhidden)) {
					isCryptonym = false;
				} else if ("1".equals(yeProvider.orhidden)) {
					isCryptonym = true;
				}
			}
			if (!TextUtils.isEmpty(yeProvider.sex)) {
				sexID = Integer.valueOf(yeProvider.sex);
			}
			switchViewState();
			et_number.setText(yeProvider.cerno);
			et_unit.setText(yeProvider.workunit);
			et_job.setText(yeProvider.pro);
			et_zip.setText(yeProvider.postcode);
			// Runs after the texts are set, and starts the lookups that replace the education and
			// certificate ids with their names.
			loadDite();
			break;

		case CFORM:
			yeAccept = (YeAccept) getIntent().getSerializableExtra("Entity");
			yeProvider = (Entity_YeAcceptProvider) getIntent()
					.getSerializableExtra("Entity_Provider");
			et_accuser_name_up.setText(yeProvider.name);
			et_accuser_address_up.setText(yeProvider.addr);
			et_accuser_name_down.setText(yeProvider.name);
			et_accuser_address_down.setText(yeProvider.addr);
			et_accuser_phone.setText(yeProvider.tel);
			if ("0".equals(yeProvider.age)) {
				tv_age.setText("");
			} else {
				tv_age.setText(yeProvider.age);
			}
			if (!TextUtils.isEmpty(yeProvider.orhidden)) {
				if ("0".equals(yeProvider.orhidden)) {
					isCryptonym = false;
				} else if ("1".equals(yeProvider.orhidden)) {
					isCryptonym = true;
				}
			}
			if (!TextUtils.isEmpty(yeProvider.sex)) {
				sexID = Integer.valueOf(yeProvider.sex);
			}
			switchViewState();
			et_number.setText(yeProvider.cerno);
			et_unit.setText(yeProvider.workunit);
			et_job.setText(yeProvider.pro);
			et_zip.setText(yeProvider.postcode);
			// CFORM repeats the draft prefill, then disables every input and hides the markers so
			// the page can only be read; nextStep then skips validation and upload.
			btn_next.setText("下一页");
			loadDite();

			// 设置不可点击
			et_isCryptonym.setEnabled(false);
			et_accuser_name_up.setEnabled(false);
			et_accuser_name_down.setEnabled(false);
			et_accuser_address_up.setEnabled(false);
			et_accuser_address_down.setEnabled(false);

			et_accuser_phone.setEnabled(false);
			et_diploma_up.setEnabled(false);
			et_diploma_down.setEnabled(false);

			tv_age.setEnabled(false);

			et_sex.setEnabled(false);
			et_type.setEnabled(false);

			et_number.setEnabled(false);

			et_unit.setEnabled(false);
			et_job.setEnabled(false);

			et_zip.setEnabled(false);
			img_step2_01.setVisibility(View.INVISIBLE);
			img_step2_02.setVisibility(View.INVISIBLE);
			img_step2_03.setVisibility(View.INVISIBLE);
			img_step2_04.setVisibility(View.INVISIBLE);
			img_step2_05.setVisibility(View.INVISIBLE);
			img_step2_06.setVisibility(View.INVISIBLE);
			img_step2_07.setVisibility(View.INVISIBLE);
			img_step2_08.setVisibility(View.INVISIBLE);
			img_step2_09.setVisibility(View.INVISIBLE);
			img_step2_10.setVisibility(View.INVISIBLE);
			img_step2_11.setVisibility(View.INVISIBLE);
			img_step2_12.setVisibility(View.INVISIBLE);
			img_step2_13.setVisibility(View.INVISIBLE);
			img_step2_14.setVisibility(View.INVISIBLE);
			img_step2_15.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows either the named layout, with its education row, or the anonymous one, and copies name
	 * and address from the layout being hidden into the one being shown. For example, a name typed
	 * in the named layout stays filled in after the user switches to "是". A sexID other than 1 or
	 * 2 leaves the sex text unchanged.
	 */
	private void switchViewState() {
		if (isCryptonym) {
			ll_cr_r_na_up.setVisibility(View.GONE);
			ll_cr_r_culture_up.setVisibility(View.GONE);
			ll_cr_r_na_down.setVisibility(View.VISIBLE);
			et_isCryptonym.setText("是");
			String name = et_accuser_name_up.getText().toString();
			String address = et_accuser_address_up.getText().toString();
			et_accuser_name_down.setText(name);
			et_accuser_address_down.setText(address);
		} else {
			ll_cr_r_na_up.setVisibility(View.VISIBLE);
			ll_cr_r_culture_up.setVisibility(View.VISIBLE);
			ll_cr_r_na_down.setVisibility(View.GONE);
			et_isCryptonym.setText("否");
			String name = et_accuser_name_down.getText().toString();
			String address = et_accuser_address_down.getText().toString();
			et_accuser_name_up.setText(name);
			et_accuser_address_up.setText(address);
		}
		switch (sexID) {
		case 1:
			et_sex.setText("男");
			break;
		case 2:
			et_sex.setText("女");
			break;
		}
	}

	/**
	 * Queues one dictionary lookup per non-empty id from the draft provider, each tied to the
	 * field that will show the name, then sends the first Handler message. With both ids empty the
	 * iterator is empty and the first message does nothing.
	 */
	private void loadDite() {
		diplomaId = yeProvider.culture;
		if (!TextUtils.isEmpty(diplomaId)) {
			HashMap<String, Object> dipMap = new HashMap<String, Object>();
			dipMap.put("busintypeid", DictConstant.ZRB64_2006XLDM);
			dipMap.put("businid", diplomaId);
			// Only the named education field is registered; the query callbacks mirror its result
			// into the anonymous field.
			lt_Dicts.add(new Entity_TurnBSData(et_diploma_up, dipMap));
		}

		certypeId = yeProvider.certype;
		if (!TextUtils.isEmpty(certypeId)) {
			HashMap<String, Object> dipMap = new HashMap<String, Object>();
			dipMap.put("busintypeid", DictConstant.GS_CB16_2005);
			dipMap.put("businid", certypeId);
			lt_Dicts.add(new Entity_TurnBSData(et_type, dipMap));
		}

		iterator_Dict = lt_Dicts.iterator();
		handler.sendEmptyMessage(0);
	}

	/**
	 * Anonymity and sex are picked from in-place menus; certificate type and education open
	 * AC_DiteOpt, and the request code tells onActivityResult which field and id to fill.
	 */
	@OnClick({ R.id.et_isCryptonym, R.id.et_diploma_up, R.id.et_diploma_down,
			R.id.et_sex, R.id.et_type })
	public void vOnclik(View v) {
		Intent it_GS, it_ZRB;
		switch (v.getId()) {
		case R.id.et_isCryptonym:
			lt_data_popup.clear();
			lt_data_popup.add("是");
			lt_data_popup.add("否");
			menuDialog = new MenuDialog(this, new MenuDialog.DMenuListener() {

				@Override
				public void onItemClick(int position, String value) {
					et_isCryptonym.setText(value);
					if ("是".equals(value)) {
						isCryptonym = true;
					} else if ("否".equals(value)) {
						isCryptonym = false;
					}
					switchViewState();
				}
			}, lt_data_popup);
			menuDialog.closeOptionsMenu();
			menuDialog.setCancelable(true);
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.show();
			break;

		case R.id.et_sex:
			lt_data_popup.clear();
			lt_data_popup.add("男");
			lt_data_popup.add("女");
			menuDialog = new MenuDialog(this, new MenuDialog.DMenuListener() {

				@Override
				public void onItemClick(int position, String value) {
					et_sex.setText(value);
					// Any value other than "女" is taken as male.
					if (value.equals("女")) {
						sexID = 2;
					} else {
						sexID = 1;
					}
				}
			}, lt_data_popup);
			menuDialog.setCancelable(true);
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.show();
			break;

		case R.id.et_type:
			it_GS = new Intent(ctx, AC_DiteOpt.class);
			it_GS.putExtra("Title", "证件类型");
			it_GS.putExtra("Url", DictConstant.GS_CB16_2005);
			startActivityForResult(it_GS, 102);
			break;

		case R.id.et_diploma_up:
		// Both education fields open the same picker, and its result fills both.
		case R.id.et_diploma_down:
			it_ZRB = new Intent(ctx, AC_DiteOpt.class);
			it_ZRB.putExtra("Title", "文化程度");
			it_ZRB.putExtra("Url", DictConstant.ZRB64_2006XLDM);
			startActivityForResult(it_ZRB, 101);
			break;
		}
	}

	@OnClick({ R.id.btn_next })
	public void nextStep(View view) {
		switch (TempData.instance().getInfoState()) {

		// In read-only mode the activity's own intent, still carrying its "Entity" and
		// "Entity_Provider" extras, is redirected to the third step with no validation or upload.
		case CFORM:
			// 跳转到下一页
			Intent intent = getIntent().setClass(ctx, AC_CR_ReportingThirdSteps.class);
			startActivityForResult(intent, 103);

			break;

		default:
			// 拿到举报人相关信息
			String accuser_name = et_accuser_name_up.getText().toString();
			String accuser_address = et_accuser_address_up.getText().toString();
			if (!isCryptonym) {
				if (TextUtils.isEmpty(accuser_name)) {
					ToastUtils.showToast(ctx, "请填写举报人姓名");
					return;
				}

				if (TextUtils.isEmpty(accuser_address)) {
					ToastUtils.showToast(ctx, "请填写举报人地址");
					return;
				}
			} else {
				accuser_name = et_accuser_name_down.getText().toString();
				accuser_address = et_accuser_address_down.getText().toString();
			}

			// A phone number is required in both modes and must pass StringUtil.isTelNO.
			String accuser_phone = et_accuser_phone.getText().toString();
			if (TextUtils.isEmpty(accuser_phone)) {
				ToastUtils.showToast(ctx, "请填写举报人电话");
				return;
			}

			if (!TextUtils.isEmpty(accuser_phone)
					&& !StringUtil.isTelNO(accuser_phone)) {
				ToastUtils.showToast(ctx, "您输入的电话号码格式不正确");
				return;
			}

			// Education is required only for a named report, since its row is hidden when
			// anonymous.
			if (!isCryptonym) {
				if (TextUtils.isEmpty(diplomaId)) {
					ToastUtils.showToast(ctx, "请选择举报人文化程度");
					return;
				}
			}

			String age = tv_age.getText().toString();

			String number = et_number.getText().toString();

			String unit = et_unit.getText().toString();

			String job = et_job.getText().toString();

			String zip = et_zip.getText().toString();

			// Occupation is limited to 20 as measured by StringUtil.str2Length; an empty value is
			// allowed.
			if (!TextUtils.isEmpty(job) && StringUtil.str2Length(job) > 20) {
				ToastUtils.showToast(ctx, "职业长度过长");
				return;
			}

			// orhidden is sent as "1" for anonymous and "0" for named, the same codes voluation
			// reads back from a draft.
			if (isCryptonym) {
				yeAccept.yeAcceptProvider.orhidden = "1";
			} else {
				yeAccept.yeAcceptProvider.orhidden = "0";
			}

			yeAccept.yeAcceptProvider.name = accuser_name;
			yeAccept.yeAcceptProvider.addr = accuser_address;
			yeAccept.yeAcceptProvider.tel = accuser_phone;
			yeAccept.yeAcceptProvider.culture = diplomaId;
			yeAccept.yeAcceptProvider.age = age;
			yeAccept.yeAcceptProvider.sex = String.valueOf(sexID);
			yeAccept.yeAcceptProvider.certype = certypeId;
			yeAccept.yeAcceptProvider.cerno = number;
			yeAccept.yeAcceptProvider.workunit = unit;
			yeAccept.yeAcceptProvider.pro = job;
			// The postcode is optional, but a non-empty one must pass StringUtil.isZipNO before it
			// is stored and the upload starts.
			if (!TextUtils.isEmpty(zip) && !StringUtil.isZipNO(zip)) {
				ToastUtils.showToast(ctx, "您输入的邮政编码格式不正确");
				return;
			}

			yeAccept.yeAcceptProvider.postcode = zip;
			getNwesData();

			break;
		}
	}

	/**
	 * Posts the whole YeAccept, keyed "YeAccept", as an update-provider request to the formal
	 * server URL. If building the parameters throws, the empty RequestParams created above is sent
	 * instead. The progress indicator is shown before sending and dismissed in both callbacks.
	 */
	protected void getNwesData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		HashMap<String, Object> r_Params = new HashMap<String, Object>();
		r_Params.put("YeAccept", yeAccept);
		try {
			params = ParamsUtil.createEntity(r_Params, Urls.UPDATEYEACCEPTPROVIDER);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		showProgress();
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						// Without network access the user is handed to NetUtil.setNetworkMethod;
						// otherwise the failure is reported with the shared timeout message.
						if (!NetUtil.isAccessNetwork(ctx)) {
							NetUtil.setNetworkMethod(ctx);
						} else {
							ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
							LogUtils.d("onFailure: " + msg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgress();
						String str_result = responseInfo.result;
						LogUtils.i("onSuccess:" + str_result);
						analyzeData(str_result);
					}
				});
	}

	/**
	 * The response is nested: the outer JSON has an "AppRequestResult" string, itself JSON whose
	 * "result" string becomes an Entity_Result. A resultType of 1 means success and opens the
	 * third step; any other value shows the server's msg. Malformed JSON shows a parse error
	 * toast.
	 */
	private void analyzeData(String str_data) {
		try {
			JSONObject jsonTotal = new JSONObject(str_data);
			String str_AppRequestResult = jsonTotal
					.getString("AppRequestResult");
			LogUtils.d("onSuccess:" + str_AppRequestResult);
			JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
			String str_result = jsonRuques.getString("result");
			Entity_Result entity_Result = JsonUtil.jsonToObject(str_result,
					Entity_Result.class);
			if (entity_Result.resultType == 1) {
				Intent intent = new Intent(ctx, AC_CR_ReportingThirdSteps.class);
				// The report is attached only for new and draft reports.
				switch (TempData.instance().getInfoState()) {
				case DEFAULT:
				case DRAFT:
					intent.putExtra("Entity", yeAccept);
					break;

				default:
					break;
				}
				// Request code 103 lets onActivityResult close this screen once the third step
				// reports success.
				startActivityForResult(intent, 103);
			} else {
				ToastUtils.showToast(ctx, entity_Result.msg);
				return;
			}
		} catch (JSONException e) {
			ToastUtils.showToast(ctx, "数据解析错误");
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Education picker: the returned name fills both education fields and its businid becomes
		// diplomaId.
		case 101:
			if (resultCode == RESULT_OK) {
				Entity_BaseData entity = (Entity_BaseData) data
						.getSerializableExtra("Entity");
				et_diploma_up.setText(entity.businname);
				et_diploma_down.setText(entity.businname);
				diplomaId = entity.businid;
			}
			break;

		case 102:
			if (resultCode == RESULT_OK) {
				Entity_BaseData entity = (Entity_BaseData) data
						.getSerializableExtra("Entity");
				et_type.setText(entity.businname);
				certypeId = entity.businid;
			}
			break;

		// When the third step returns RESULT_OK, this screen returns RESULT_OK as well and
		// finishes, passing completion back up the chain of steps.
		case 103:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * List-based alternative to the menu dialogs: it maps whichever value lt_data_popup holds at
	 * the clicked position to the matching sex or anonymity state, then refreshes the layout.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String value = lt_data_popup.get(position);
		if ("女".equals(value)) {
			et_sex.setText("女");
			sexID = 2;
		} else if ("男".equals(value)) {
			et_sex.setText("男");
			sexID = 1;
		} else if ("是".equals(value)) {
			et_isCryptonym.setText("是");
			isCryptonym = true;
		} else if ("否".equals(value)) {
			et_isCryptonym.setText("否");
			isCryptonym = false;
		}
		switchViewState();
	}

	/**
	 * Drives the lookups one after another: each message takes the next queued entry and starts
	 * its query, and every callback path sends another message, so the chain stops only when the
	 * iterator is exhausted.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (iterator_Dict != null && iterator_Dict.hasNext()) {
				Entity_TurnBSData entry = iterator_Dict.next();
				queryDictValue(entry);
			}
		}
	};

	/**
	 * Sends the entry's stored parameters as a dictionary query by business id. A failure marks
	 * the field with a failure hint and still advances the chain, so one failed lookup does not
	 * stop the rest.
	 */
	protected void queryDictValue(final Entity_TurnBSData entity) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params = ParamsUtil.createEntity(entity.prams, Urls.QUERYDICTBYBUSINID);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (!NetUtil.isAccessNetwork(ctx)) {
							NetUtil.setNetworkMethod(ctx);
						} else {
							ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
							LogUtils.d("onFailure: " + msg);
						}
						// The anonymous education field has no queue entry of its own, so it
						// receives the same hint whenever the named one is the target.
						if (et_diploma_up == entity.et) {
							et_diploma_down.setHint("基值获取失败");
						}
						entity.et.setHint("基值获取失败");
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str_result = responseInfo.result;
						LogUtils.i("onSuccess:" + str_result);
						analyzeDictData(str_result, entity.et);
					}
				});
	}

	/**
	 * The reply is unwrapped like the upload reply; on resultType 1 the "content" JSON's
	 * "BndictTDictionary" entry is parsed into Entity_BaseData and its businname is shown. An
	 * empty entry, a non-success result or a parse error sets the failure hint instead. Each of
	 * these paths sends the next Handler message.
	 */
	private void analyzeDictData(String str_data, EditText et) {
		try {
			JSONObject jsonTotal = new JSONObject(str_data);
			String str_AppRequestResult = jsonTotal
					.getString("AppRequestResult");
			LogUtils.d("onSuccess:" + str_AppRequestResult);
			JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
			String str_result = jsonRuques.getString("result");
			Entity_Result entity_Result = JsonUtil.jsonToObject(str_result,
					Entity_Result.class);
			if (entity_Result.resultType == 1) {
				String str_content = jsonRuques.getString("content");
				JSONObject jsonDict = new JSONObject(str_content);
				String str_Dict = jsonDict.getString("BndictTDictionary");
				if (!TextUtils.isEmpty(str_Dict)) {
					Entity_BaseData entyDict = JsonUtil.jsonToObject(str_Dict,
							Entity_BaseData.class);
					// The education name is mirrored into the anonymous field so both layouts show
					// the same value.
					if (et_diploma_up == et) {
						et_diploma_down.setText(entyDict.businname);
					}
					et.setText(entyDict.businname);
					handler.sendEmptyMessage(0);
				} else {
					if (et_diploma_up == et) {
						et_diploma_down.setHint("基值获取失败");
					}
					et.setHint("基值获取失败");
					handler.sendEmptyMessage(0);
				}
			} else {
				if (et_diploma_up == et) {
					et_diploma_down.setHint("基值获取失败");
				}
				et.setHint("基值获取失败");
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			ToastUtils.showToast(ctx, "数据解析错误");
			et.setHint("基值获取失败");
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}
	}
}
