/*
 * Pages the area list from the server into a pull-to-refresh list and opens the next screen for a
 * tapped area. A pull-refresh resets PageIndex to 0 and a load-more increments it, then getData
 * posts pageSize and pageIndex. The async callback then either fills mData, replacing it on page 0
 * and appending otherwise, or moves PageIndex back by one. mData is the adapter's own list, so
 * each change to it is followed by notifyDataSetChanged. The mark layout shows empty or error text
 * and restarts the refresh when tapped.
 */
package com.torsalia.gov.cdgs.ui.home.ic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.PullListView;
import com.torsalia.gov.cdgs.adapter.Adapter_Dialogue_IC_Ralation;
import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_Ralation;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AC_Dialogue_IC_Ralation extends BaseActivity implements PullListView.OnActionListener {

	// 列表
	private List<Entity_Dialogue_IC_Ralation>		mData;
	@ViewInject(R.id.plistview_ic_ralation)
	PullListView									lv_content;
	private Adapter_Dialogue_IC_Ralation			lv_contentAdapter;

	// 数据标记
	String											markMsg;
	@ViewInject(R.id.layout_data_mark)
	LinearLayout									layout_data_mark;
	@ViewInject(R.id.tv_data_mark)
	TextView										tv_data_mark;

	// 分页
	private int										PageIndex	= 0; // 当前页
	private int										PageSize	= 30; // 每页有多少数据

	@Override
	protected int setLayout() {
		return R.layout.ac_dialogue_ic_ralation;
	}

	// 加载ui
	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		setACTitle(R.string.home_dialogue_i_c_relation);

		// Created before the adapter because the adapter displays this very instance.
		mData = new ArrayList<Entity_Dialogue_IC_Ralation>();

		// 初始化adapter
		lv_contentAdapter = new Adapter_Dialogue_IC_Ralation(AC_Dialogue_IC_Ralation.this, mData);
		lv_content.setAdapter(lv_contentAdapter);

		// 刷新绑定监听
		lv_content.setOnActionListener(this);
		// 刷新绑定监听之后
		// 第一次主动触发
		lv_content.startRefresh();
	}

	// 列表点击事件
	@OnItemClick(R.id.plistview_ic_ralation)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not a data row, so rows are offset by one: position 3 shows mData.get(2).
		if (position != 0) {
			Entity_Dialogue_IC_Ralation entity = mData.get(position - 1);
			Intent intent;
			// Areas with departments open the sub-list screen; the others go straight to the
			// detail screen with only this entity and no second extra.
			if (entity.IsHaveDepartment) {
				intent = new Intent(this, AC_Dialogue_IC_Ralation_Type.class);
				intent.putExtra("entity_dialogue_ic_ralation", entity);
			}
			else {
				intent = new Intent(this, AC_Dialogue_IC_Ralation_Type_Detail.class);
				intent.putExtra("entity_dialogue_ic_ralation", entity);
			}
			startActivity(intent);
		}
	}

	// 点击重新获取数据
	@OnClick(R.id.tv_data_mark)
	public void onDataMarkClick(View v) {
		// A retry after an error or an empty result takes the same refresh path as a pull.
		lv_content.startRefresh();
	}

	// 网络取得地区列表
	protected void getData() {
		lv_content.startRefresh();

		// ParamsUtil wraps these values together with Urls.GETALLAREA, and the result is posted to
		// the single URL_FORMAL_HT address.
		HashMap<String, Object> map_paramters = new HashMap<String, Object>();
		map_paramters.put("pageSize", PageSize);
		map_paramters.put("pageIndex", PageIndex);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(Urls.TIME_OUT);
		RequestParams params = null;
		try {
			params = ParamsUtil.createEntity(map_paramters, Urls.GETALLAREA);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtils.e("UnsupportedEncodingException 异常：", e);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_HT, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				markMsg = getResources().getString(R.string.data_list_default);
				// PageIndex above 0 means this request was a load-more, so that indicator is
				// closed instead of the refresh one.
				if (PageIndex > 0) {
					lv_content.comleteLoadmore();
				}
				else {
					lv_content.completeRefresh();
				}
				// 断网的情况
				if (!NetUtil.isAccessNetwork(AC_Dialogue_IC_Ralation.this)) {
					markMsg = getResources().getString(R.string.data_list_not_network);
					NetUtil.setNetworkMethod(AC_Dialogue_IC_Ralation.this);
				}
				else {
					LogUtils.e("onFailure: " + message);
				}

				// Undoes the page that loadMoreAction advanced, so the next load-more asks for the
				// same page again; page 0 stays 0.
				restoreLoadPageIndex();
				isShowMark(true, markMsg);
			}

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 两种刷新动作
				if (PageIndex > 0) {
					lv_content.comleteLoadmore();
				}
				else {
					lv_content.completeRefresh();
				}

				try {
					// 获取整个仅携带AppRequestResult的json
					JSONObject jo_params = new JSONObject(responseInfo.result);

					// 获取携带App服务结果的
					String str_AppRequestResult = jo_params.getString("AppRequestResult");
					LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
					if (!TextUtils.isEmpty(str_AppRequestResult)) {
						JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);

						// 获取操作结果
						String str_result = ruquest_AppRequestResult.getString("result");
						if (!TextUtils.isEmpty(str_result)) {
							Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
							// resultType 1 carries data. Any other value means there is nothing to
							// show: page 0 gets the data_null mark and later pages get a last-page
							// toast. For example, a load-more moves PageIndex from 2 to 3, the
							// type is not 1, the toast appears and the rollback below returns the
							// index to 2.
							switch (entity_Result.resultType) {
								case 1:
									String str_content = ruquest_AppRequestResult.getString("content");
									if (!TextUtils.isEmpty(str_content)) {
										JSONObject jo_content = new JSONObject(str_content);
										String str_AllAreas = jo_content.getString("AllAreas");

										List<Entity_Dialogue_IC_Ralation> listData = null;
										if (!TextUtils.isEmpty(str_AllAreas)) {

											// 解析为列表数据
											listData = JsonUtil.jsonToList(str_AllAreas, new TypeToken<List<Entity_Dialogue_IC_Ralation>>() {
											}.getType());

											if (listData != null) {
												// Page 0 replaces the list and later pages append: a
												// refresh of 30 rows followed by one load-more of 30
												// leaves 60 rows.
												if (PageIndex == 0) {
													mData.clear();
												}
												mData.addAll(listData);
											}
											lv_contentAdapter.notifyDataSetChanged();
											// Returning here skips restoreLoadPageIndex, so the
											// advanced page is kept.
											return; // 成功位置
										}
									}
									break;
								default:
									if (PageIndex == 0) {
										isShowMark(true, getResources().getString(R.string.data_null));
									}
									else {
										ToastUtils.showToast(AC_Dialogue_IC_Ralation.this,
												getResources().getString(R.string.lastPage));
									}
									break;
							}
						}
					}
				}
				catch (JSONException e) {
					// A malformed payload is logged and then falls through to the page rollback,
					// as do empty strings and non-1 results.
					e.printStackTrace();
					LogUtils.e("JSONException异常", e);
				}
				// 重置分页
				restoreLoadPageIndex();
				return;
			}
		});
	}

	// 刷新动作
	@Override
	public void refreshAction() {
		isShowMark(false, "");
		LogUtils.i("refreshAction_PageIndex:" + PageIndex);
		// The refresh restarts at page 0, so a successful reply clears mData before adding rows.
		PageIndex = 0;
		getData();
	}

	// 读取更多
	@Override
	public void loadMoreAction() {
		LogUtils.i("loadMoreAction_PageIndex:" + PageIndex);
		// Advances first so that getData requests the next page; restoreLoadPageIndex undoes this
		// if no page arrives.
		PageIndex++;
		getData();
	}

	// 取消分页
	private void restoreLoadPageIndex() {
		LogUtils.i("restoreLoad_PageIndex:" + PageIndex);
		// The guard keeps the index from going below 0 after a failed first-page load.
		if (PageIndex > 0) {
			PageIndex--;
		}
		LogUtils.i("restoreLoadPageIndex:" + PageIndex);
	}

	// 显示或隐藏数据标记
	protected void isShowMark(boolean isShow, String msg) {
		// The text is set in both branches, so hiding the mark with "" also clears the old
		// message.
		if (isShow) {
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.VISIBLE);
		}
		else {
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.GONE);
		}
	}
}
