/*
 * Pages through the tests of one survey type and opens a tapped test as a web page. refreshAction
 * and loadMoreAction set PageIndex and call getData, which posts etId, page size and page index.
 * The async callback fills mData and notifies the adapter. Failures, JSON errors and result types
 * other than 1 step PageIndex back through restoreLoadPageIndex, and the mark panel shows a
 * message that can be tapped to refresh.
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
import com.torsalia.gov.cdgs.adapter.Adapter_Center_Survey_Columns;
import com.torsalia.gov.cdgs.entity.Entity_Center_MhExamTest;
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
 * Paged list of tests for one survey type, chosen by the etId extra that AC_Center_Survey puts in
 * the intent. Tapping a test opens it in AC_ShowWeb.
 */
public class AC_Center_Survey_Columns extends BaseActivity  implements PullListView.OnActionListener {
	/**
	 * Read once in onCreateView and sent with every page request.
	 */
	private String etId;

	@ViewInject(R.id.plistview_center_survey_columns)
	PullListView lv_content;

	/*数据因为缺失的提示*/
	@ViewInject(R.id.layout_data_mark)
	LinearLayout layout_data_mark;
	@ViewInject(R.id.tv_data_mark)
	TextView tv_data_mark;

	private List<Entity_Center_MhExamTest> mData;
	private Adapter_Center_Survey_Columns lv_contentAdapter;

	/**
	 * Rows asked for per request, sent as pageSize.
	 */
	private int PageSize = 30;
	/**
	 * Zero-based page to request. It is reset by refreshAction, raised by loadMoreAction and
	 * lowered by restoreLoadPageIndex, and it tells the callbacks which indicator to close.
	 */
	private int PageIndex;
	String markMsg;

	@Override
	protected int setLayout() {
		return R.layout.ac_center_survey_columns;
	}

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);

		setACTitle(R.string.center_survey_columns);

		// getStringExtra gives null when no etId extra was put in the intent, and that null goes
		// into the request map as it is.
		etId = getIntent().getStringExtra("etId");

		mData = new ArrayList<Entity_Center_MhExamTest>();

		lv_contentAdapter = new Adapter_Center_Survey_Columns(this, mData);

		lv_content.setAdapter(lv_contentAdapter);

		lv_content.setOnActionListener(this);

		lv_content.startRefresh();

	}

	@OnClick(R.id.layout_data_mark)
	public void onDataMarkClick(View v) {
		lv_content.startRefresh();
	}

	@OnItemClick(R.id.plistview_center_survey_columns)
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id){
		// Row 0 is skipped; row n opens mData item n-1.
		if(position != 0) {
			Entity_Center_MhExamTest entity = mData.get(position - 1);

	        Intent intent = new Intent(AC_Center_Survey_Columns.this, AC_ShowWeb.class);
	        String examTitle = getResources().getString(R.string.people_center_survey);
	        // The page URL is built from a fixed web_id plus the test's etId, examId and
	        // hasPublish, joined into the query string as they are.
	        String web_id = "20";
	        String et_id = entity.etId;
	        String exam_id = entity.examId;
	        String inst_state = entity.hasPublish;
	        // The title is the survey center string, the same for every test.
	        intent.putExtra("Title", examTitle);
	        intent.putExtra("Url","http://portal.example/go/mhwz/exam/particulartest_init.go?" +
                    "web_id=" + web_id + "&et_id=" + et_id + "&exam_id=" + exam_id + "&inst_state=" + inst_state);
	        startActivity(intent);
		}
	}

	/**
	 * 获取详情
	 */
	protected void getData() {
		lv_content.startRefresh();
		HashMap<String, Object> map_paramters = new HashMap<String, Object>();
		// etId limits the page to one survey type's tests; pageIndex counts from 0.
		map_paramters.put("etId", etId);
		map_paramters.put("pageSize", PageSize);
		map_paramters.put("pageIndex", PageIndex);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(Urls.TIME_OUT);
		RequestParams params = null;
		try {
			params = ParamsUtil.createEntity(map_paramters,
					Urls.QUERYMHEXAMTESTLIST);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			LogUtils.e("UnsupportedEncodingException 异常：", e);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						markMsg = getResources().getString(R.string.data_list_default);
						// Above 0 means load-more started the request, so the load-more indicator
						// is closed; otherwise the refresh one.
						if (PageIndex > 0) {
							lv_content.comleteLoadmore();
						} else {
							lv_content.completeRefresh();
						}

						if (!NetUtil.isAccessNetwork(AC_Center_Survey_Columns.this)) {

							markMsg = getResources().getString(R.string.data_list_not_network);
							NetUtil.setNetworkMethod(AC_Center_Survey_Columns.this);

						} else {
							LogUtils.e("onFailure: " + msg);
						}

						// Rolls back the load-more step: a failed load of page 3 leaves PageIndex
						// at 2, so the next load-more asks for page 3 again.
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
							// AppRequestResult is a JSON string nested in the body that holds
							// result and content. A missing key throws JSONException and ends in
							// the catch.
							String str_AppRequestResult = new JSONObject(arg0.result).getString("AppRequestResult");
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

											    // content is itself a JSON string, and its
											    // MhExamTest field holds the test array.
											    String str_MhExamTest = new JSONObject(str_content).getString("MhExamTest");
												if (!TextUtils.isEmpty(str_MhExamTest)) {
													List<Entity_Center_MhExamTest> center_MhExamTests = (List<Entity_Center_MhExamTest>)
																									JsonUtil.jsonToList(str_MhExamTest, new TypeToken<List<Entity_Center_MhExamTest>>() {}.getType());

													// A null list leaves mData untouched, yet the method
													// still returns below.
													if (center_MhExamTests != null) {

														// Only the first page replaces the rows; later pages
														// append.
														if (0 == PageIndex) {

															mData.clear();

														}

														mData.addAll(center_MhExamTests);
													}

													lv_contentAdapter.notifyDataSetChanged();

													// Returns for any non-empty MhExamTest value, even
													// when it parsed to an empty or null list, so
													// PageIndex is kept. For example, an empty page 2
													// leaves it at 2, and the next load-more asks for
													// page 3.
													return;
												}

											}

											break;

										default:

											// Page 0 shows the data_null mark; later pages toast
											// lastPage, and the index then steps back one.
											if (0 == PageIndex) {
												isShowMark(true, getResources().getString(R.string.data_null));
											} else {
												ToastUtils.showToast(AC_Center_Survey_Columns.this,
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

						// Reached for empty fields, result types other than 1 and JSON errors.
						restoreLoadPageIndex();
					}
				});
	}

	@Override
	public void refreshAction() {

		isShowMark(false, "");

		LogUtils.i("refreshAction_PageIndex:" + PageIndex);

		// The old rows stay until a first-page response brings an MhExamTest array.
		PageIndex = 0;

		getData();

	}

	@Override
	public void loadMoreAction() {
		LogUtils.i("loadMoreAction_PageIndex:" + PageIndex);

		// Raised before getData so the request asks for the next page.
		PageIndex++;

		getData();

	}

	/*
	 * 有时候加载更多有出现异常，或者无数据，页码需要更新
	 */
	private void restoreLoadPageIndex() {
		LogUtils.i("restoreLoad_PageIndex:" + PageIndex);
		// Stops at 0; the logs before and after show the change.
		if (PageIndex > 0) {
			PageIndex--;
		}

		LogUtils.i("restoreLoadPageIndex:" + PageIndex);
	}


	/**
	 * Both branches set the text; refreshAction hides the panel with an empty string, which also
	 * clears it.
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
