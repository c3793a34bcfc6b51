/*
 * Pull-to-refresh list of dictionary entries fetched from the server for a business type id (the
 * "Url" extra) under a parent item (the "ItemId" extra). Tapping a non-leaf entry opens another
 * instance of this screen for that entry's itemId. Tapping a leaf returns it as "Entity" with
 * RESULT_OK, and each level passes that result up through onActivityResult and finishes, so the
 * whole chain closes back to the first caller.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.DictConstant;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.PullListView;
import com.torsalia.gov.cdgs.adapter.Adapter_DictOpt;
import com.torsalia.gov.cdgs.entity.Entity_BaseData;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.sdjh.gov.cdgs.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AC_DiteOpt extends BaseActivity implements AdapterView.OnItemClickListener, PullListView.OnActionListener {

	@ViewInject(R.id.plistview) 	PullListView plv;
	List<Entity_BaseData> lt_datas = new ArrayList<Entity_BaseData>();
	Adapter_DictOpt adapter ;
	/**
	 * str_param holds the busintypeid sent to the server even though it is read from the extra
	 * named "Url".
	 */
	private String str_param, str_title, str_itemid;
	@Override
	protected int setLayout() {
		return R.layout.pull_listview;
	}
	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		table_view.setVisibility(View.GONE);
		str_title = getIntent().getStringExtra("Title");
		str_param = getIntent().getStringExtra("Url");
		// Read as a long with default 0, so a missing extra gives "0" and the string is never
		// empty.
		str_itemid = String.valueOf(getIntent().getLongExtra("ItemId", 0));
		setACTitle(str_title);
		adapter = new Adapter_DictOpt(ctx,lt_datas);
		plv.setAdapter(adapter);
		plv.setOnItemClickListener(this);
		plv.setOnActionListener(this);
		// Loading more is disabled; loadMoreAction only ends the load-more state.
		plv.setFooterEnable(false);
		plv.startRefresh();
	}
	@Override
	public void refreshAction() {
		getNwesData();
	}
	@Override
	public void loadMoreAction() {
		plv.comleteLoadmore();
	}
	/** @category 获取网络数据 */
	protected void getNwesData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		HashMap<String, Object> r_Params = new HashMap<String, Object>();
		r_Params.put("busintypeid", str_param);
		// str_itemid comes from String.valueOf(long), so isEmpty is false and itemId is always
		// sent, "0" when no parent was given.
		if (!TextUtils.isEmpty(str_itemid)||str_itemid.equals("null")) {
			r_Params.put("itemId", str_itemid);
		}
		// For the GBT_2260_2002 type the itemId is overwritten with a fixed value, whatever the
		// extra held.
		if (DictConstant.GBT_2260_2002.equals(str_param)) {
			r_Params.put("itemId", "82290");
		}
		try {
			params = ParamsUtil.createEntity(r_Params, Urls.QUERYDICTLIST);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
				new RequestCallBack<String>() {
					public void onFailure(HttpException error, String msg) {
						// Both callbacks end the refresh state first, so the pull indicator stops
						// whether or not the request succeeded.
						plv.completeRefresh();
						if (!NetUtil.isAccessNetwork(ctx)) {
							NetUtil.setNetworkMethod(ctx);
						} else {
							ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
							LogUtils.d("onFailure: " + msg);
						}
					}
					public void onSuccess(ResponseInfo<String> responseInfo) {
						plv.completeRefresh();
						String str_result = responseInfo.result;
						LogUtils.i("onSuccess:" + str_result);
						analyzeData(str_result);
					}
				});
	}
	/** @category 解析网络基础数据 */
	private void analyzeData(String result) {
		// Same envelope as the report screens: "AppRequestResult" is parsed twice and the list is
		// read from content.BndictTDictionary; any exception, not only JSON errors, ends in the
		// parse-error toast.
		try {
			String str_AppRequestResult = new JSONObject(result).getString("AppRequestResult");
			JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
			String str_result = jsonRuques.getString("result");
			Entity_Result entity_Result = JsonUtil.jsonToObject(str_result,Entity_Result.class);
			if (entity_Result.resultType == 1) {
				String str_content = jsonRuques.getString("content");
				String str_mand = new JSONObject(str_content).getString("BndictTDictionary");
				if(!TextUtils.isEmpty(str_mand)){
					List<Entity_BaseData> ltRDatas = JsonUtil.jsonToList(str_mand,new TypeToken<List<Entity_BaseData>>(){}.getType());
					// key and js are only logged.
					String key = ltRDatas.isEmpty() ? null : ltRDatas.get(0).busintypeid;
					String js = JsonUtil.toJson(ltRDatas);
					Log.i("Log","--1--key = "+key);
					Log.i("Log","--1--js = "+js);
					// The list is replaced rather than appended, so repeated refreshes do not
					// duplicate entries.
					lt_datas.clear();
					lt_datas.addAll(ltRDatas);
					adapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showToast(ctx, entity_Result.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(ctx, "基础数据解析错误");
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position != 0){
			// position 0 is the list header
			Entity_BaseData entity = lt_datas.get(position-1);
			// isleaf 1 ends the selection; any other value opens a deeper level with the same
			// title and busintypeid.
			if(entity.isleaf == 1){
				Intent intent = new Intent();
				intent.putExtra("Entity", entity);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent(ctx, AC_DiteOpt.class);
				intent.putExtra("Title", str_title);
				intent.putExtra("ItemId", entity.itemId);
				intent.putExtra("Url", str_param);
				startActivityForResult(intent, 101);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a child's selection up unchanged and closes this level; a non-OK result, such as
		// going back, leaves this level open.
		switch (requestCode) {
		case 101:
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
