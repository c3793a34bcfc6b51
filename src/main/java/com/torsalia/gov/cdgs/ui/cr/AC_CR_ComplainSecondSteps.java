/*
 * Second step of an online complaint form. It collects the complainant's personal details,
 * pre-fills them from the intent when resuming a draft or viewing a pending case, and posts them
 * to the server before opening the third step. The mode comes from the static
 * AC_CR_ComplainFirstSteps.infoState: DEFAULT leaves the fields for input, DRAFT pre-fills them
 * for editing, and CFORM pre-fills and locks them. Education and certificate-type codes are turned
 * into display names one request at a time: loadDite queues lookups, and the handler starts the
 * next one each time a lookup finishes. Picker screens return codes through onActivityResult, and
 * request 103 closes this screen when the next step reports success.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.DictConstant;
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

/**
 * 投诉举报网上申报  界面-第二步
 */
public class AC_CR_ComplainSecondSteps extends BaseActivity {

	/**
	 * Bound to R.id.et_accuser_cont; its text becomes yeAcceptProvider.name in nextStep.
	 */
	@ViewInject(R.id.et_accuser_cont)
	EditText et_accuser_name;
	@ViewInject(R.id.et_accuser_address)
	EditText et_accuser_address;
	@ViewInject(R.id.et_accuser_phone)
	EditText et_accuser_phone;
	@ViewInject(R.id.et_diploma)
	EditText et_diploma;
	@ViewInject(R.id.et_number)
	EditText et_number;
	@ViewInject(R.id.et_unit)
	EditText et_unit;
	@ViewInject(R.id.et_job)
	EditText et_job;
	@ViewInject(R.id.et_zip)
	EditText et_zip;
	@ViewInject(R.id.btn_next)
	Button btn_next;

	@ViewInject(R.id.tv_age)
	EditText tv_age;    //年龄
	@ViewInject(R.id.et_sex)
	EditText et_sex;    //性别
	@ViewInject(R.id.et_type)
	EditText et_type;   //证件类型
	
	
	@ViewInject(R.id.img_step2_01)
	ImageView img_step2_01;  //姓名箭头
	@ViewInject(R.id.img_step2_02)
	ImageView img_step2_02;  //住址箭头
	@ViewInject(R.id.img_step2_03)
	ImageView img_step2_03;  //电话箭头
	@ViewInject(R.id.img_step2_04)
	ImageView img_step2_04;  //年龄箭头
	@ViewInject(R.id.img_step2_05)
	ImageView img_step2_05;  //性别箭头
	@ViewInject(R.id.img_step2_06)
	ImageView img_step2_06;  //文化程度箭头
	@ViewInject(R.id.img_step2_07)
	ImageView img_step2_07;  //证件类型箭头
	@ViewInject(R.id.img_step2_08)
	ImageView img_step2_08;  //证件号码箭头
	@ViewInject(R.id.img_step2_09)
	ImageView img_step2_09;  //工作单位箭头
	@ViewInject(R.id.img_step2_10)
	ImageView img_step2_10;  //职业箭头
	@ViewInject(R.id.img_step2_11)
	ImageView img_step2_11;  //邮政编码箭头

	/**
	 * These hold codes, not display text. sexID is "1" for 男 and "2" for 女, and diplomaId and
	 * certypeId are dictionary ids; nextStep writes these codes into the provider, not the
	 * EditText contents.
	 */
	private String sexID,diplomaId,certypeId;

	/**
	 * Complaint record received as the "Entity" extra; nextStep fills its yeAcceptProvider and
	 * getNwesData posts the whole object.
	 */
	private YeAccept yeAccept;
	/**
	 * Read from the "Entity_Provider" extra only in DRAFT and CFORM; loadDite reads culture and
	 * certype from it, so it must be non-null whenever loadDite runs.
	 */
	private Entity_YeAcceptProvider yeProvider;
	/**
	 * Shared between loadDite, which creates it, and the handler, which advances it one lookup per
	 * message.
	 */
	Iterator<Entity_TurnBSData> iterator_Dict;
	List<View> lt_ets =new ArrayList<View>();
	List<View> lt_imgs =new ArrayList<View>();
	/**
	 * Pending code-to-name lookups, each pairing the EditText to fill with its request parameters.
	 */
	ArrayList<Entity_TurnBSData> lt_Dicts=new ArrayList<Entity_TurnBSData>();
	
	@Override
	protected int setLayout() {
		return R.layout.ac_cr_c_second_step;
	}
	// 依次查询待显示的基值
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(iterator_Dict!=null&&iterator_Dict.hasNext()){
				Entity_TurnBSData entry=iterator_Dict.next();				
				queryDictValue(entry);
			}
		}
	};
	
	
	@Override
	protected void onCreateView() {
		// Views must be injected before anything below touches them.
		ViewUtils.inject(this);
		tv_title.setText("投诉");
		
		// Not focusable, so a tap reaches vOnclik to open a picker instead of bringing up the
		// keyboard.
		et_diploma.setFocusable(false);
		et_sex.setFocusable(false);
		et_type.setFocusable(false);
		//赋值
		voluation();
	}
	
	
	private void voluation() {
		// 根据信息状态赋值
		switch (AC_CR_ComplainFirstSteps.infoState) {
		case DEFAULT: // 默认状态
			yeAccept = (YeAccept) getIntent().getSerializableExtra("Entity");
			// Nothing in this case assigns sexID, so the label is set only if sexID already holds
			// "1" or "2".
			if ("1".equals(sexID)) {
				et_sex.setText("男");
			} else if ("2".equals(sexID)) {
				et_sex.setText("女");
			}
			break;

		case DRAFT:  //填写草稿状态
			yeAccept = (YeAccept) getIntent().getSerializableExtra("Entity");
			yeProvider = (Entity_YeAcceptProvider) getIntent().getSerializableExtra("Entity_Provider");
			et_accuser_name.setText(yeProvider.name);
			et_accuser_address.setText(yeProvider.addr);
			et_accuser_phone.setText(yeProvider.tel);
			// An age of "0" is shown as an empty field so the hint appears instead.
			if ("0".equals(yeProvider.age)) {
				tv_age.setText("");
			} else {
				tv_age.setText(yeProvider.age);
			}
			sexID = yeProvider.sex;
			if ("1".equals(sexID)) {
				et_sex.setText("男");
			} else if ("2".equals(sexID)) {
				et_sex.setText("女");
			}
			// Besides filling the labels, loadDite sets diplomaId and certypeId from the provider;
			// nextStep refuses to continue while diplomaId is empty.
			loadDite();
			et_number.setText(yeProvider.cerno);
			et_unit.setText(yeProvider.workunit);
			et_job.setText(yeProvider.pro);
			et_zip.setText(yeProvider.postcode);
			
			break;

		case CFORM://未完成待受理状态
			yeAccept = (YeAccept) getIntent().getSerializableExtra("Entity");
			yeProvider = (Entity_YeAcceptProvider) getIntent().getSerializableExtra("Entity_Provider");
			et_accuser_name.setText(yeProvider.name);
			et_accuser_address.setText(yeProvider.addr);
			et_accuser_phone.setText(yeProvider.tel);
			if ("0".equals(yeProvider.age)) {
				tv_age.setText("");
			} else {
				tv_age.setText(yeProvider.age);
			}
			// String.valueOf turns a null sex into "null", which matches neither branch, so the
			// label stays blank.
			sexID = String.valueOf(yeProvider.sex);
			if ("1".equals(sexID)) {
				et_sex.setText("男");
			} else if ("2".equals(sexID)) {
				et_sex.setText("女");
			}
			et_number.setText(yeProvider.cerno);
			et_unit.setText(yeProvider.workunit);
			et_job.setText(yeProvider.pro);
			et_zip.setText(yeProvider.postcode);
			
			// In CFORM nextStep only moves on to step three without saving, so the button reads as
			// page navigation.
			btn_next.setText("下一页");
			//查询显示
			loadDite();
			// 禁止编辑
			et_accuser_name.setEnabled(false);
			et_accuser_address.setEnabled(false);
			et_accuser_phone.setEnabled(false);
			et_diploma.setEnabled(false);
			tv_age.setEnabled(false);
			et_sex.setEnabled(false);
			et_type.setEnabled(false);
			et_number.setEnabled(false);
			et_unit.setEnabled(false);
			et_job.setEnabled(false);
			et_zip.setEnabled(false);
			// 隐藏箭头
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
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * For each non-empty code, builds a lookup keyed by dictionary type and business id, appends
	 * it to lt_Dicts, then resets the iterator and sends the first message. Example: culture "3"
	 * and an empty certype queue a single lookup, which fills et_diploma only.
	 */
	private void loadDite() {
		diplomaId=yeProvider.culture;
		if(!TextUtils.isEmpty(diplomaId)){
			HashMap<String,Object>dipMap=new HashMap<String, Object>();
			dipMap.put("busintypeid", DictConstant.ZRB64_2006XLDM);
			dipMap.put("businid", diplomaId);
			lt_Dicts.add(new Entity_TurnBSData(et_diploma, dipMap));
		}		
		
		certypeId=yeProvider.certype;
		if(!TextUtils.isEmpty(certypeId)){
			HashMap<String,Object>dipMap=new HashMap<String, Object>();
			dipMap.put("busintypeid", DictConstant.GS_CB16_2005);
			dipMap.put("businid", certypeId);
			lt_Dicts.add(new Entity_TurnBSData(et_type, dipMap));
		}	
		
		iterator_Dict=lt_Dicts.iterator();
		handler.sendEmptyMessage(0);
		
	}

	/**
	 * Education and certificate type open AC_DiteOpt with a title and dictionary type, and their
	 * results return under 101 and 102; sex is picked from a local two-item menu.
	 */
	@OnClick({R.id.et_diploma,R.id.et_sex,R.id.et_type})
	public void vOnclik(View v) {
		switch (v.getId()) {
		case R.id.et_diploma:
			Intent it_ZRB = new Intent(ctx, AC_DiteOpt.class);
			it_ZRB.putExtra("Title", "文化程度");
			it_ZRB.putExtra("Url", DictConstant.ZRB64_2006XLDM);
			startActivityForResult(it_ZRB, 101);
			break;

		case R.id.et_sex:
			ArrayList<String> list = new ArrayList<String>();
			list.add("男");
			list.add("女");
			MenuDialog menuDialog = new MenuDialog(this,
					new MenuDialog.DMenuListener() {
						@Override
						public void onItemClick(int position,String value) {
							et_sex.setText(value);
							// Any value other than 女 maps to "1", so choosing 男 gives sexID "1".
							if(value.equals("女")){
								sexID="2";
							}else{
								sexID="1";
							}
							
						}
					}, list);
			menuDialog.closeOptionsMenu();
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.show();
			break;
		case R.id.et_type:
			Intent it_GS = new Intent(ctx, AC_DiteOpt.class);
			it_GS.putExtra("Title", "证件类型");
			it_GS.putExtra("Url", DictConstant.GS_CB16_2005);
			startActivityForResult(it_GS, 102);
			break;

		default:
			break;
		}
	}

	/**
	 * 点击"下一步 "
	 * @param view
	 */
	@OnClick(R.id.btn_next)
	public void nextStep(View view) {
		switch (AC_CR_ComplainFirstSteps.infoState) {
		case CFORM:   //待受理状态
			// Reuses the received intent, so its Entity and Entity_Provider extras pass through to
			// step three unchanged, with no validation or upload.
			Intent intent =getIntent().setClass(ctx, AC_CR_ComplainThirdSteps.class);
			startActivityForResult(intent, 103);
			break;

		default:      //默认或填写草稿状态
			// Checks run in order; the first failure shows a toast and returns, so nothing is
			// sent.
			String accuser_name = et_accuser_name.getText().toString();
			if (TextUtils.isEmpty(accuser_name)) {
				ToastUtils.showToast(ctx, "请填写投诉人姓名");
				return;
			}
			String accuser_address = et_accuser_address.getText().toString();
			if (TextUtils.isEmpty(accuser_address)) {
				ToastUtils.showToast(ctx, "请填写投诉人地址");
				return;
			}
			String accuser_phone = et_accuser_phone.getText().toString();
			if (TextUtils.isEmpty(accuser_phone)) {
				ToastUtils.showToast(ctx, "请填写投诉人电话");
				return;
			}

			if (!TextUtils.isEmpty(accuser_phone)&& !StringUtil.isTelNO(accuser_phone)) {
				ToastUtils.showToast(ctx, "您输入的电话号码格式不正确");
				return;
			}
			// diplomaId comes either from loadDite or from the education picker's result.
			if(TextUtils.isEmpty(diplomaId)){
				ToastUtils.showToast(ctx, "请选择投诉人文化程度");
				return;
			}		

			String age = tv_age.getText().toString();
			String number = et_number.getText().toString();
			String unit = et_unit.getText().toString();
			String job = et_job.getText().toString();
			// A job whose StringUtil.str2Length exceeds 20 is rejected.
			if (!TextUtils.isEmpty(job) && StringUtil.str2Length(job) > 20) {
				ToastUtils.showToast(ctx, "职业长度过长");
				return;
			}
			String zip = et_zip.getText().toString();

			// 对象赋值
			yeAccept.yeAcceptProvider.name = accuser_name;
			yeAccept.yeAcceptProvider.addr = accuser_address;
			yeAccept.yeAcceptProvider.tel = accuser_phone;
			yeAccept.yeAcceptProvider.culture = diplomaId;
			yeAccept.yeAcceptProvider.age = age;
			yeAccept.yeAcceptProvider.sex = sexID;
			yeAccept.yeAcceptProvider.certype = certypeId;
			yeAccept.yeAcceptProvider.cerno = number;
			yeAccept.yeAcceptProvider.workunit = unit;
			yeAccept.yeAcceptProvider.pro = job;
			if (!TextUtils.isEmpty(zip) && !StringUtil.isZipNO(zip)) {
				ToastUtils.showToast(ctx, "您输入的邮政编码格式不正确");
				return;
			}
			yeAccept.yeAcceptProvider.postcode = zip;

			// The screen advances only after the server confirms, inside analyzeData.
			getNwesData();
			break;
		}
	}

	// 请求网络数据
	protected void getNwesData() {
		// Wraps yeAccept under the key "YeAccept" for UPDATEYEACCEPTPROVIDER and POSTs it to
		// URL_FORMAL_JX. The progress dialog stays up until a callback. If building the entity
		// throws, params stays an empty RequestParams and is still sent.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		HashMap<String, Object> r_Params = new HashMap<String, Object>();
		r_Params.put("YeAccept", yeAccept);
		try {
			params = ParamsUtil.createEntity(r_Params,
					Urls.UPDATEYEACCEPTPROVIDER);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		showProgress();
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						dismissProgress();
						// Tells no connectivity apart from a failed request: the first goes to
						// NetUtil.setNetworkMethod, the second shows the timeout toast.
						if (!NetUtil.isAccessNetwork(ctx)) {
							NetUtil.setNetworkMethod(ctx);
						} else {
							ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
							LogUtils.d("onFailure: " + message);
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
	 * 解析数据
	 * 
	 * @param str_data
	 */
	private void analyzeData(String str_data) {
		try {
			// The response is nested: the top-level field AppRequestResult is itself a JSON string
			// whose "result" field parses to Entity_Result, and resultType 1 means success.
			JSONObject jsonObject = new JSONObject(str_data);
			String str_AppRequestResult = jsonObject.getString("AppRequestResult");
			LogUtils.d("onSuccess:" + str_AppRequestResult);
			String str_result = new JSONObject(str_AppRequestResult)
					.getString("result");

			Entity_Result entity_Result = JsonUtil.jsonToObject(str_result,Entity_Result.class);
			if (entity_Result.resultType == 1) {  //成功
				Intent intent = new Intent(ctx, AC_CR_ComplainThirdSteps.class);
				// Only DEFAULT and DRAFT attach the updated yeAccept; other states open step three
				// without an Entity extra.
				switch (AC_CR_ComplainFirstSteps.infoState) {
				case DEFAULT:
				case DRAFT:
					intent.putExtra("Entity", yeAccept);
					break;

				default:
					break;
				}
				startActivityForResult(intent, 103);
			} else {  //失败
				ToastUtils.showToast(ctx, entity_Result.msg);
			}
		} catch (JSONException e) {
			ToastUtils.showToast(ctx, "数据解析错误");
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 101 and 102 store both the display name and the id. Request 103 passes
		// RESULT_OK on to whichever activity started this one, then closes this one.
		switch (requestCode) {
		case 101:// 文化程度
			if (resultCode == RESULT_OK) {
				// data is read only on RESULT_OK, which is when the picker returns an Entity.
				Entity_BaseData entity = (Entity_BaseData) data.getSerializableExtra("Entity");
				et_diploma.setText(entity.businname);
				diplomaId = entity.businid;
			}
			break;
		case 102:// 证件类型
			if(resultCode==RESULT_OK){
				Entity_BaseData entity = (Entity_BaseData) data.getSerializableExtra("Entity");
				et_type.setText(entity.businname);
				certypeId = entity.businid;
			}			
			break;
		case 103:// 下一步操作返回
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
	 * Posts the queued parameters to QUERYDICTBYBUSINID. Every outcome, success or failure, sends
	 * message 0 to continue the chain, so a failed lookup does not stall the remaining ones.
	 */
	protected void queryDictValue(final Entity_TurnBSData entity) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params = ParamsUtil.createEntity(entity.prams, Urls.QUERYDICTBYBUSINID);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String message) {				
				if (!NetUtil.isAccessNetwork(ctx)) {
					NetUtil.setNetworkMethod(ctx);
				} else {
					ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
					LogUtils.d("onFailure: " + message);
				}
				handler.sendEmptyMessage(0);
				// The hint shows only while the field has no text.
				entity.et.setHint("基值获取失败");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String  str_result=responseInfo.result;
				LogUtils.i("onSuccess:"+str_result);
				analyzeDictData(str_result,entity.et);
			}
		});
		
	}
	
	/**
	 * 解析基值
	 * @param str_data
	 * @param et 
	 */

	private void analyzeDictData(String str_data, EditText et) {

		// A successful reply carries the entry under content.BndictTDictionary, and its businname
		// becomes the field text. The stored code ids are left as loadDite set them.
		try {
			JSONObject jsonObject=new JSONObject(str_data);
			String str_AppRequestResult=jsonObject.getString("AppRequestResult");
			LogUtils.d("onSuccess:"+str_AppRequestResult);
			JSONObject jsonRuques=new JSONObject(str_AppRequestResult);
			String str_result=jsonRuques.getString("result");
			Entity_Result entity_Result=JsonUtil.jsonToObject(str_result, Entity_Result.class);
			if(entity_Result.resultType==1){
				String str_content=jsonRuques.getString("content");
				String str_Dict=new JSONObject(str_content).getString("BndictTDictionary");
				if(!TextUtils.isEmpty(str_Dict)){					
					Entity_BaseData entyDict=JsonUtil.jsonToObject(str_Dict, Entity_BaseData.class);					
					et.setText(entyDict.businname);
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(0);
					et.setHint("基值获取失败");
				}
			}else{				
				handler.sendEmptyMessage(0);
				et.setHint("基值获取失败");
			}
		} catch (JSONException e) {		
			// A parse error also continues the chain and marks this field with the failure hint.
			ToastUtils.showToast(ctx, "数据解析错误");
			handler.sendEmptyMessage(0);
			et.setHint("基值获取失败");
			e.printStackTrace();
		}
	
	}

}
