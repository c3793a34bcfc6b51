/*
 * Shows a paged, pull-to-refresh list of items of type 3 and opens a tapped item in AC_ShowWeb.
 * PullListView reports refresh and load-more through refreshAction and loadMoreAction, which set
 * PageIndex and call getData. The response either replaces mData (page 0) or extends it; mData is
 * the list the adapter shows. When a request brings no new items, restoreLoadPageIndex steps
 * PageIndex back, so the next load-more asks for the same page again. Errors and empty results
 * show a message panel, and tapping it starts a refresh.
 */
package com.torsalia.gov.cdgs.ui.home.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.PullListView;
import com.torsalia.gov.cdgs.adapter.Adapter_AD_Laws_And_Regulations;
import com.torsalia.gov.cdgs.entity.Entity_AD_MhNewsBaseinfo;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 法律法规
 */
public class FT_AD_Laws_And_Regulations extends Fragment implements PullListView.OnActionListener {

	/**
	 * Built once in onCreate and returned again each time onCreateView runs.
	 */
	private View mMainView;
	private Activity act;
	@ViewInject(R.id.plistview_ad_laws_and_regulations)
	PullListView lv_content;
	private Adapter_AD_Laws_And_Regulations lv_contentAdapter;
	/**
	 * Items per request; this value and PageIndex also go into the detail URL.
	 */
	private int PageSize = 30;
	/**
	 * Zero-based page of the latest request; 0 means a refresh.
	 */
	private int PageIndex;
	@ViewInject(R.id.layout_data_mark)
	LinearLayout layout_data_mark;
	@ViewInject(R.id.tv_data_mark)
	TextView tv_data_mark;
	String markMsg;
	/**
	 * The same list object the adapter was given, so it is only changed in place.
	 */
	private List<Entity_AD_MhNewsBaseinfo> mData;
	private String Type="3";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated once per instance through the activity it is attached to, and
		// returned by onCreateView each time the tab shows it.
		mMainView = act.getLayoutInflater().inflate(R.layout.ft_ad_laws_and_regulations, null);
		ViewUtils.inject(this, mMainView);
		initialize();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Not retained, so the fragment is recreated along with its activity, and the cached view
		// and list are built again.
		setRetainInstance(false);
	}

	@OnClick(R.id.layout_data_mark)
	public void onDataMarkClick(View v) {
		lv_content.startRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view may still belong to a previous container. Removing all children from that
		// container lets the view be attached again; adding a view that already has a parent
		// throws an IllegalStateException.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}

	protected void initialize() {
		// The list, adapter and listener are set up before the first startRefresh call, so the
		// data that arrives has somewhere to go.
		mData = new ArrayList<Entity_AD_MhNewsBaseinfo>();
		lv_contentAdapter = new Adapter_AD_Laws_And_Regulations(act, mData);
		lv_content.setAdapter(lv_contentAdapter);
		lv_content.setOnActionListener(this);
		lv_content.startRefresh();
	}

	@OnItemClick(R.id.plistview_ad_laws_and_regulations)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The code treats position 0 as a row with no item, so item k of mData sits at position
		// k+1; for example, position 3 opens mData.get(2). The detail URL carries the item's
		// newsId along with the current PageSize, PageIndex and Type.
		if (position != 0) {
			Intent intent = new Intent(act, AC_ShowWeb.class);
			intent.putExtra("Title", act.getResources().getString(R.string.home_administrative_disclosing));
			String newsId=mData.get(position - 1).newsId;
			String url_html = Urls.EDDETAIL + "id=" + newsId + "&pageSize=" + PageSize + "&pageIndex="
					+ PageIndex + "&type=" + Type + "&app=app";
			intent.putExtra("Url", url_html);
			startActivity(intent);
		}
	}

	protected void getData() {
		lv_content.startRefresh();
		HashMap<String, Object> map_paramters = new HashMap<String, Object>();
		// Sends the page size, the page index set by the caller and the type; if encoding fails,
		// params stays null.
		map_paramters.put("pageSize", PageSize);
		map_paramters.put("pageIndex", PageIndex);
		map_paramters.put("type", Type);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(Urls.TIME_OUT);
		RequestParams params = null;
		try {
			params = ParamsUtil.createEntity(map_paramters, Urls.QUERYMHNEWSBASEINFOLIST);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtils.e("UnsupportedEncodingException 异常：", e);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.e("onFailure: " + msg);
						// This default message is replaced by the no-network text only when there
						// is no connection.
						markMsg = act.getResources().getString(R.string.data_list_default);
						// Which completion is reported depends on whether this was a load-more
						// (PageIndex above 0) or a refresh.
						if (PageIndex > 0) {// 加载出错
							lv_content.comleteLoadmore();
						} else {// 刷新出错
							lv_content.completeRefresh();
						}
						if (!NetUtil.isAccessNetwork(act)) {// 检查网络
							markMsg = act.getResources().getString(R.string.data_list_not_network);
							NetUtil.setNetworkMethod(act);// 设置网络
						} else {
							LogUtils.e("onFailure: " + msg);
						}
						// A failed request brings no page, so the index is stepped back before the
						// message panel is shown.
						restoreLoadPageIndex();
						isShowMark(true, markMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (PageIndex > 0) {// 加载完毕
							lv_content.comleteLoadmore();
						} else {// 刷新完毕
							lv_content.completeRefresh();
						}
						try {
							LogUtils.d("onSuccess :" + responseInfo.result);
							String str_AppRequestResult = new JSONObject(responseInfo.result).getString("AppRequestResult");
							LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
							if (!TextUtils.isEmpty(str_AppRequestResult)) {
								JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);
								String str_result = ruquest_AppRequestResult.getString("result");
								if (!TextUtils.isEmpty(str_result)) {
									Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
									switch (entity_Result.resultType) {
										case 1:
											String str_content = ruquest_AppRequestResult.getString("content");
											if (!TextUtils.isEmpty(str_content)) {
												String str_MhNewsBaseinfo = new JSONObject(str_content).getString("MhNewsBaseinfo");
												if (!TextUtils.isEmpty(str_MhNewsBaseinfo)) {
													List<Entity_AD_MhNewsBaseinfo> newsBaseinfos = JsonUtil
															.jsonToList(str_MhNewsBaseinfo, new TypeToken<List<Entity_AD_MhNewsBaseinfo>>() {}.getType());
													// Page 0 replaces the list and later pages append to
													// it; a null parse result leaves the list unchanged.
													if (newsBaseinfos != null) {// 刷新数据
														if (PageIndex == 0) {
															mData.clear();
														}
														mData.addAll(newsBaseinfos);
													}
													lv_contentAdapter.notifyDataSetChanged();
													// Returning here skips restoreLoadPageIndex, so a
													// page that reached this point keeps its index and
													// the next load-more asks for the following page.
													return;
												}
											}
											break;
										default:
											// For any resultType other than 1, page 0 shows the
											// empty-data panel and later pages show a last-page
											// toast.
											if (PageIndex == 0) {// 没有数据
												isShowMark(true, act.getResources().getString(R.string.data_null));
											} else {
												ToastUtils.showToast(act, act.getResources().getString(R.string.lastPage));// 加载提示
											}
											break;
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtils.e("JSONException异常", e);
						}
						// Reached on every path except the update above: a resultType other than
						// 1, an empty content or list string, or a parse error. For example, a
						// load-more from page 2 to 3 that brings no data drops PageIndex back to
						// 2, so the next load-more requests page 3 again.
						restoreLoadPageIndex();
					}
				});
	}

	@Override
	public void refreshAction() {
		// Hides the message panel, then restarts from page 0.
		isShowMark(false, "");
		LogUtils.i("refreshAction_PageIndex:" + PageIndex);
		PageIndex = 0;
		getData();
	}

	@Override
	public void loadMoreAction() {
		LogUtils.i("loadMoreAction_PageIndex:" + PageIndex);
		// The index advances before the request; restoreLoadPageIndex undoes this if the page
		// brings no data.
		PageIndex++;
		getData();
	}

	/**
	 * 恢复PageIndex，未加载到数据时使用*
	 */
	private void restoreLoadPageIndex() {
		LogUtils.i("restoreLoad_PageIndex:" + PageIndex);
		// Page 0 is never decremented, so a failed refresh stays at 0.
		if (PageIndex > 0) {
			PageIndex--;
		}
		LogUtils.i("restoreLoadPageIndex:" + PageIndex);
	}

	/**
	 * 显示或隐藏提示文字*
	 */
	protected void isShowMark(boolean isShow, String msg) {
		// Both branches set the text and only the visibility differs; refreshAction passes an
		// empty string when hiding the panel.
		if (isShow) {
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.VISIBLE);
		} else {
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.GONE);
		}
	}

}
