/*
 * Shows a paged list of survey types from the server and opens AC_Center_Survey_Columns for the
 * tapped one. The PullListView calls refreshAction and loadMoreAction, which set PageIndex and
 * call getData to post a page request. The async callback replaces or extends mData and notifies
 * the adapter. A failed, empty or unusable response steps PageIndex back through
 * restoreLoadPageIndex and, where needed, shows the data mark panel with a message; tapping the
 * panel starts a refresh again.
 */
package com.torsalia.gov.cdgs.ui.center;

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
import com.torsalia.gov.cdgs.adapter.Adapter_Center_Survey;
import com.torsalia.gov.cdgs.entity.Entity_Center_MhExamType;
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

public class AC_Center_Survey extends BaseActivity implements PullListView.OnActionListener {
	@ViewInject(R.id.plistview_center_survey)
	PullListView lv_content;

	/*数据因为缺失的提示*/
	@ViewInject(R.id.layout_data_mark)
	LinearLayout layout_data_mark;
	@ViewInject(R.id.tv_data_mark)
	TextView tv_data_mark;

	/**
	 * List given to the adapter in onCreateView; getData changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<Entity_Center_MhExamType> mData;
	private Adapter_Center_Survey lv_contentAdapter;

	/**
	 * Rows asked for per request, sent as pageSize with every call.
	 */
	private int PageSize = 30;
	/**
	 * Zero-based page to request. refreshAction sets it to 0, loadMoreAction adds 1, and
	 * restoreLoadPageIndex takes 1 back when a page brings nothing. The callbacks also read it to
	 * tell a refresh (0) from a load-more (above 0).
	 */
	private int PageIndex;
	/**
	 * Message for the data mark panel, set in onFailure just before the panel is shown.
	 */
	String markMsg;

	@Override
	protected int setLayout() {
		return R.layout.ac_center_survey;
	}

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);

		setACTitle(R.string.people_center_survey);

		mData = new ArrayList<Entity_Center_MhExamType>();

		lv_contentAdapter = new Adapter_Center_Survey(this, mData);

		lv_content.setAdapter(lv_contentAdapter);

		// Registers this activity for refreshAction and loadMoreAction before the first refresh
		// starts.
		lv_content.setOnActionListener(this);

		lv_content.startRefresh();

	}

	@OnItemClick(R.id.plistview_center_survey)
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id){
		// Row 0 is skipped and later rows are one ahead of mData, so row 3 opens mData item 2.
		if(position != 0) {
			Intent i_To_Columns = new Intent(AC_Center_Survey.this,
					AC_Center_Survey_Columns.class);
			// AC_Center_Survey_Columns reads this etId extra to choose which tests to list.
			i_To_Columns.putExtra("etId",mData.get(position-1).etId);
			startActivity(i_To_Columns);
		}
	}

	@OnClick(R.id.layout_data_mark)
	public void onDataMarkClick(View v) {
		// Tapping the mark panel retries the load by starting a refresh.
		lv_content.startRefresh();
	}

	/**
	 * 获取详情
	 */
	protected void getData() {
		lv_content.startRefresh();
		// Only page size and zero-based page index are sent, e.g. pageSize 30 and pageIndex 2 for
		// the third page.
		HashMap<String, Object> map_paramters = new HashMap<String, Object>();
		map_paramters.put("pageSize", PageSize);
		map_paramters.put("pageIndex", PageIndex);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(Urls.TIME_OUT);
		RequestParams params = null;
		try {
			params = ParamsUtil.createEntity(map_paramters,
					Urls.QUERYMHEXAMTUPELIST);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			LogUtils.e("UnsupportedEncodingException 异常：", e);
		}
		// Both callbacks read PageIndex when they run, not when the request was sent.
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						// Default message, replaced below by the no-network message when NetUtil
						// reports no network access.
						markMsg = getResources().getString(R.string.data_list_default);
						// A PageIndex above 0 means load-more started this request, so the
						// load-more indicator is closed; otherwise the refresh indicator is
						// closed.
						if (PageIndex > 0) {
							lv_content.comleteLoadmore();
						} else {
							lv_content.completeRefresh();
						}

						if (!NetUtil.isAccessNetwork(AC_Center_Survey.this)) {

							markMsg = getResources().getString(R.string.data_list_not_network);
							NetUtil.setNetworkMethod(AC_Center_Survey.this);

						} else {
							LogUtils.e("onFailure: " + msg);
						}

						// Undoes the load-more step so the same page is asked for next time: a
						// failed request for page 2 leaves PageIndex at 1.
						restoreLoadPageIndex();

						isShowMark(true, markMsg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (PageIndex > 0) {
							lv_content.comleteLoadmore();
						} else {
							lv_content.completeRefresh();
						}


						try {
							// The body is JSON whose AppRequestResult field is itself a JSON
							// string holding result and content. getString throws JSONException
							// when a key is absent, and that goes to the catch below.
							String str_AppRequestResult = new JSONObject(arg0.result).getString("AppRequestResult");
							LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);

							if (!TextUtils.isEmpty(str_AppRequestResult)) {

								JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);

								String str_result = ruquest_AppRequestResult.getString("result");
								if (!TextUtils.isEmpty(str_result)) {
									// Only resultType 1 goes on to read content; every other value
									// takes the default branch.
									Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);

									switch (entity_Result.resultType) {
										case 1:
											String str_content = ruquest_AppRequestResult.getString("content");
											if (!TextUtils.isEmpty(str_content)) {


											    // content is another JSON string, and its MhExamType
											    // field holds the array of survey types.
											    String str_MhExamType = new JSONObject(str_content).getString("MhExamType");
												if (!TextUtils.isEmpty(str_MhExamType)) {
													List<Entity_Center_MhExamType> entity_Center_MhExamTypes = (List<Entity_Center_MhExamType>)
																									JsonUtil.jsonToList(str_MhExamType, new TypeToken<List<Entity_Center_MhExamType>>(){}.getType());

													if (entity_Center_MhExamTypes != null && !entity_Center_MhExamTypes.isEmpty()){

														// A refresh replaces the rows and a load-more
														// appends. The clear waits until new items arrive,
														// so old rows stay visible until then and also after
														// an empty refresh.
														if(0 == PageIndex){
															mData.clear();
														}

														mData.addAll(entity_Center_MhExamTypes);
														lv_contentAdapter.notifyDataSetChanged();

														// Only a page with items returns here. Empty fields, a
														// resultType other than 1 and JSON errors all fall
														// through to restoreLoadPageIndex. Example: pages 0
														// and 1 are shown, load-more sets 2, the server
														// sends no items, and the index goes back to 1.
														return;
													}
												}

											}

											break;

										default:

											// On the first page this shows the data_null mark; on
											// later pages it toasts lastPage. For example, a
											// load-more to page 4 toasts, and the index then drops
											// back to 3.
											if (0 == PageIndex) {
												isShowMark(true, getResources().getString(R.string.data_null));
											} else {
												ToastUtils.showToast(AC_Center_Survey.this,
												getResources().getString(R.string.lastPage));
											}

											break;
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();

							LogUtils.e("JSONException异常", e);

						}	// try end

						restoreLoadPageIndex();
					}
				});
	}

	@Override
	public void refreshAction() {

		// Hides the mark panel and clears its text before the first page is requested again.
		isShowMark(false, "");

		LogUtils.i("refreshAction_PageIndex:" + PageIndex);

		// mData is not cleared here; the old rows stay until page 0 brings items.
		PageIndex = 0;

		getData();

	}

	@Override
	public void loadMoreAction() {
		LogUtils.i("loadMoreAction_PageIndex:" + PageIndex);

		// Raised before the request so getData asks for the next page. restoreLoadPageIndex lowers
		// it again if that page brings nothing.
		PageIndex++;

		getData();

	}

	/*
	 * 有时候加载更多有出现异常，或者无数据，页码需要更新
	 */
	private void restoreLoadPageIndex() {
		LogUtils.i("restoreLoad_PageIndex:" + PageIndex);
		// Stops at 0, so a failed refresh leaves the index at 0.
		if (PageIndex > 0) {
			PageIndex--;
		}
	}


	/**
	 * Both branches set the text, so hiding with an empty string also clears the old message.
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
}
