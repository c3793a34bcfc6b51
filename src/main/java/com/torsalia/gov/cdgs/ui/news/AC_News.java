/*
 * Shows a paged news list with pull-to-refresh and load-more, and opens a tapped item as a web
 * page. The page index is shared state: refresh resets it to 0 and load-more increments it before
 * getDataFromNet posts it. On a failed request or an unusable reply, restoreLoadPageIndex steps it
 * back so the next load-more asks for the same page. analyzeData replaces the list on page 0,
 * appends on later pages, and then notifies the adapter.
 */
package com.torsalia.gov.cdgs.ui.news;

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
import com.torsalia.gov.cdgs.adapter.Adapter_News;
import com.torsalia.gov.cdgs.entity.Entity_Notice;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.gov.cdgs.ui.home.AC_ShowWeb;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AC_News extends BaseActivity implements PullListView.OnActionListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.plistview)
	PullListView plv;
	@ViewInject(R.id.layout_data_mark)
	LinearLayout layout_data_mark;
	@ViewInject(R.id.tv_data_mark)
	TextView tv_data_mark;

	/**
	 * The adapter is built on this list, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<Entity_Notice> lt_Data = new ArrayList<Entity_Notice>();
	private Adapter_News lt_Adapter;

	/**
	 * Zero-based page index; refresh sets 0 and each load-more adds one.
	 */
	private int page;

	@Override
	protected int setLayout() {
		return R.layout.pull_listview_news;
	}

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		setACTitle("红盾新闻");
		plv.setOnActionListener(this);
		lt_Adapter = new Adapter_News(this, lt_Data);
		plv.setAdapter(lt_Adapter);
		plv.startRefresh();
		plv.setOnItemClickListener(this);
	}

	@OnClick(R.id.tv_data_mark)
	public void onDataMarkClick(View v) {
		plv.startRefresh();
	}

	@Override
	public void refreshAction() {
		isShowMark(false, "");
		LogUtils.i("refreshAction_PageIndex:" + page);
		// Reset after the log line, so the log shows the previous index.
		page = 0;
		getDataFromNet();
	}

	@Override
	public void loadMoreAction() {
		LogUtils.i("loadMoreAction_PageIndex:" + page);
		// Incremented before the request, e.g. 2 becomes 3, and decremented again if loading
		// fails.
		page++;
		getDataFromNet();
	}

	private void restoreLoadPageIndex() {
		LogUtils.i("restoreLoad_PageIndex:" + page);
		// Clamped at 0, so a failed refresh leaves the index at the first page.
		if (page > 0) {
			page--;
		}
		LogUtils.i("restoreLoadPageIndex:" + page);
	}

	String markMsg;

	/**
	 * 加载数据情况下的提示信息显示与否
	 * 
	 * @param isShow
	 *            显示与否
	 */
	protected void isShowMark(boolean isShow, String msg) {
		if (isShow) {
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.VISIBLE);
		} else {
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.GONE);
		}
	}

	/**
	 * 数据请求
	 */
	private void getDataFromNet() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		HashMap<String, Object> map_paramters = new HashMap<String, Object>();
		// Each request asks for 30 items at the current page index.
		map_paramters.put("pageSize", 30);
		map_paramters.put("pageIndex", page);
		try {
			params = ParamsUtil.createEntity(map_paramters, Urls.GETALLNEWS);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_HT, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				markMsg = getResources().getString(R.string.data_list_default);
				// The page value picks which indicator to close: the refresh one for page 0, the
				// load-more one otherwise.
				if (page == 0) {
					plv.completeRefresh();
				} else {
					plv.comleteLoadmore();
				}
				if (!NetUtil.isAccessNetwork(AC_News.this)) {
					markMsg = getResources().getString(R.string.data_list_not_network);
					NetUtil.setNetworkMethod(AC_News.this);
				}
				// Steps the index back, so a retry of load-more requests the same page.
				restoreLoadPageIndex();
				isShowMark(true, markMsg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				markMsg = getResources().getString(R.string.data_null);
				if (page == 0) {
					plv.completeRefresh();
				} else {
					plv.comleteLoadmore();
				}
				String response = arg0.result;
				LogUtils.d("onSuccess:" + response);
				analyzeData(response);
			}
		});
	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	private void analyzeData(String result) {
		try {
			// Same layered reply as elsewhere: AppRequestResult is a JSON string holding "result"
			// and "content", and content's "news" is the item array. Any missing key or parse
			// error lands in the catch.
			String str_AppRequestResult = new JSONObject(result).getString("AppRequestResult");
			LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
			JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);
			String str_result = ruquest_AppRequestResult.getString("result");
			Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
			switch (entity_Result.resultType) {
			case 1:
				String str_content = ruquest_AppRequestResult.getString("content");
				String str_conts = (new JSONObject(str_content)).getString("news");
				if (!TextUtils.isEmpty(str_conts)) {
					List<Entity_Notice> ltRDatas = JsonUtil.jsonToList(str_conts, new TypeToken<List<Entity_Notice>>() {
					}.getType());
					// Page 0 clears first, so a refresh replaces the list; an empty first page
					// shows the data_null mark.
					if (page == 0) {
						lt_Data.clear();
						if (ltRDatas.isEmpty()) {
							if (page == 0) {
								isShowMark(true, getResources().getString(R.string.data_null));
							} else {
								ToastUtils.showToast(this, getResources().getString(R.string.lastPage));
							}
						}
					} else if (ltRDatas.isEmpty()) {
						// A later page with no items only shows the last-page toast and leaves the
						// list as it is.
						ToastUtils.showToast(this, CIACApplication.LASTPAGE);
						return;
					}
					lt_Data.addAll(ltRDatas);
					lt_Adapter.notifyDataSetChanged();
					// The success path returns here, which skips the index rollback at the end.
					return;
				}
				break;
			// Any resultType other than 1 is treated as no data: a mark on the first page and a
			// toast on later ones.
			default:
				if (page == 0) {
					isShowMark(true, getResources().getString(R.string.data_null));
				} else {
					ToastUtils.showToast(this, getResources().getString(R.string.lastPage));
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(this, "数据解析错误");
		}
		// Reached for an empty news string, a non-1 result, or an exception.
		restoreLoadPageIndex();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 opens nothing; other positions map to lt_Data at position minus one, e.g.
		// position 3 opens lt_Data[2].
		if (position != 0) {
			Intent intent = new Intent(this, AC_ShowWeb.class);
			intent.putExtra("Type", 1);
			intent.putExtra("Title", "红盾新闻");
			String nid = lt_Data.get(position - 1).Id;
			// The URL is HONGDUNNEWS followed by "id=", the item Id and "&app=app".
			intent.putExtra("Url", Urls.HONGDUNNEWS + "id=" + nid + "&app=app");
			startActivity(intent);
		}
	}
}
