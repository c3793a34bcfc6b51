/*
 * Lists the signed-in user's complaints in a pull-to-refresh list, 30 per page, and opens a
 * complaint's detail screen when a row is tapped. PullListView's refresh and load-more callbacks
 * set PageIndex and call getData. getData's response callbacks either add the parsed page to mData
 * or step PageIndex back through restoreLoadPageIndex. Tapping a row stores it in pressContent and
 * calls getDetailData, and analyzeData later reads pressContent to pick the target screen and pass
 * the row along. The account comes from the "user_login" preferences, and an overlay with a
 * message replaces the list when a load fails or finds nothing.
 */
package com.torsalia.gov.cdgs.ui.center;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.PullListView;
import com.torsalia.gov.cdgs.adapter.Adapter_Center_Complaint;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.gov.cdgs.entity.Entity_YeAcceptContent;
import com.torsalia.gov.cdgs.entity.Entity_YeAcceptMain;
import com.torsalia.gov.cdgs.ui.cr.AC_CR_ComplainFirstSteps;
import com.torsalia.gov.cdgs.ui.cr.AC_CR_ReportingFirstSteps;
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
 * 我的投诉
 *
 */
public class AC_Center_Complaint extends BaseActivity implements PullListView.OnActionListener {

    /**
     * Overlay container shown instead of the list when a load fails or page 0 is empty; tapping
     * its text view starts a new refresh.
     */
    @ViewInject(R.id.layout_data_mark)
    LinearLayout layout_data_mark;

    @ViewInject(R.id.tv_data_mark)
    TextView tv_data_mark;

    /**
     * Overlay text set by the failure callback: a generic message, replaced by a no-network
     * message when the network cannot be reached.
     */
    String markMsg;

    //请求数据结果集
    private List<Entity_YeAcceptContent> mData;
    /**
     * Rows requested per page. PageIndex is zero-based: 0 is a full refresh that replaces mData,
     * and higher values append to it.
     */
    private int PageSize = 30;
    private int PageIndex;

    @ViewInject(R.id.plistview_center_complaint)
    PullListView lv_content;

    /**
     * Built over mData itself, so rows added to or cleared from mData appear after
     * notifyDataSetChanged.
     */
    private BaseAdapter lv_contentAdapter;

    /**
     * Row tapped last. analyzeData reads it when the detail response arrives, so it has to be set
     * before getDetailData is called.
     */
    private Entity_YeAcceptContent pressContent;

    PreferenceUtil preferenceUtil;

    @Override
    protected int setLayout() {
        return R.layout.ac_center_complaint;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        preferenceUtil = PreferenceUtil.getInstance(this, "user_login");
        setACTitle(R.string.people_center_complain);
        mData = new ArrayList<>();
        lv_contentAdapter = new Adapter_Center_Complaint(this, mData);
        lv_content.setAdapter(lv_contentAdapter);
        // Gives this activity refreshAction and loadMoreAction, which drive the paging.
        lv_content.setOnActionListener(this);
        //刷新一次数据
        lv_content.startRefresh();
    }

    @OnClick(R.id.tv_data_mark)
    public void onDataMarkClick(View v) {
        lv_content.startRefresh();
    }

    @OnItemClick(R.id.plistview_center_complaint)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first list position is skipped and row positions are offset by one, so position 3
        // maps to mData index 2.
        if (position != 0) {
            pressContent = mData.get(position - 1);
            String messageid = pressContent.messageid;
            getDetailData(messageid);
        }
    }

    /**
     * Posts one page request for the current PageIndex, sending the user's account, a fixed
     * infoType and the page size. The response is nested JSON: AppRequestResult holds result,
     * parsed to Entity_Result, and content, whose YeAcceptContent array becomes the rows. Only a
     * parsed page returns early. Every other outcome, including JSON errors and empty pages, ends
     * in restoreLoadPageIndex.
     */
    protected void getData() {
        lv_content.startRefresh();
        HashMap<String, Object> map_paramters = new HashMap<String, Object>();
        // An empty account is sent when the user_login preference has no value.
        map_paramters.put("userAccount", preferenceUtil.getString("user_login_uAccount", "") + "");
        map_paramters.put("infoType", "88");
        map_paramters.put("pageSize", PageSize);
        map_paramters.put("pageIndex", PageIndex);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(Urls.TIME_OUT);
        // If createEntity throws, params stays null and the send below still runs.
        RequestParams params = null;
        try {
            params = ParamsUtil.createEntity(map_paramters, Urls.QUERYYEACCEPTCONTENTLISTBYUSERACCOUNT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e("UnsupportedEncodingException 异常：", e);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                markMsg = getResources().getString(R.string.data_list_default);

                // PageIndex shows which gesture started this load, so the matching spinner
                // (load-more or refresh) is stopped.
                if (PageIndex > 0) {
                    lv_content.comleteLoadmore();
                } else {
                    lv_content.completeRefresh();
                }

                // With no network, the overlay says so and NetUtil.setNetworkMethod is called;
                // otherwise the failure is only logged and the generic text is kept.
                if (!NetUtil.isAccessNetwork(AC_Center_Complaint.this)) {
                    markMsg = getResources().getString(R.string.data_list_not_network);
                    NetUtil.setNetworkMethod(AC_Center_Complaint.this);
                } else {
                    LogUtils.e("onFailure: " + message);
                }
                // Undoes the increment made by loadMoreAction. For example, a failed load going
                // from page 2 to 3 leaves PageIndex at 2, so the next load-more asks for page 3
                // again.
                restoreLoadPageIndex();
                isShowMark(true, markMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                if (PageIndex > 0) {
                    lv_content.comleteLoadmore();
                } else {
                    lv_content.completeRefresh();
                }

                LogUtils.d("onSuccess:" + responseInfo.result);

                try {
                    JSONObject mJSONObject = new JSONObject(responseInfo.result);
                    String str_AppRequestResult = mJSONObject.getString("AppRequestResult");
                    LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);

                    if (!TextUtils.isEmpty(str_AppRequestResult)) {
                        JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);
                        String str_result = ruquest_AppRequestResult.getString("result");
                        if (!TextUtils.isEmpty(str_result)) {
                            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
                            // resultType 1 means rows are present; any other value means this
                            // request found none.
                            switch (entity_Result.resultType) {
                                case 1:
                                    String str_content = ruquest_AppRequestResult.getString("content");
                                    if (!TextUtils.isEmpty(str_content)) {
                                        String str_YeAcceptContent = new JSONObject(str_content)
                                                .getString("YeAcceptContent");
                                        if (!TextUtils.isEmpty(str_YeAcceptContent)) {
                                            List<Entity_YeAcceptContent> ic_YeAcceptContents = JsonUtil.jsonToList(
                                                    str_YeAcceptContent,
                                                    new TypeToken<List<Entity_YeAcceptContent>>() {
                                                    }.getType());
                                            if (ic_YeAcceptContents != null) {
                                                // A refresh replaces the old rows, and later pages
                                                // are appended after them.
                                                if (PageIndex == 0) {
                                                    mData.clear();
                                                }
                                                mData.addAll(ic_YeAcceptContents);
                                            }
                                            lv_contentAdapter.notifyDataSetChanged();

                                            // Returning skips restoreLoadPageIndex, so the
                                            // advanced PageIndex is kept once the row array is
                                            // non-empty. This holds even when jsonToList gives
                                            // null, in which case nothing is added but the adapter
                                            // is still notified.
                                            return;
                                        }
                                    }
                                    break;
                                default:
                                    // On page 0 the empty-data overlay is shown. On a later page a
                                    // last-page toast appears, and restoreLoadPageIndex below
                                    // steps back, so the next load-more retries the same page.
                                    if (PageIndex == 0) {
                                        isShowMark(true, getResources().getString(R.string.data_null));
                                    } else {
                                        ToastUtils.showToast(AC_Center_Complaint.this, getResources().getString(R.string.lastPage));
                                    }
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("JSONException异常", e);
                }
                restoreLoadPageIndex();
            }

        });
    }

    /**
     * Fetches the full record for one messageId and shows a progress indicator, which either
     * callback dismisses.
     */
    protected void getDetailData(String messageId) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, Object> r_Params = new HashMap<>();
        r_Params.put("messageId", messageId);
        try {
            params = ParamsUtil.createEntity(r_Params, Urls.QUERYYEACCEPTMAINBY);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showProgress();
        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                dismissProgress();
                // Without network, NetUtil.setNetworkMethod is called; otherwise a timeout toast
                // is shown.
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
     * Reads the same AppRequestResult, result and content nesting as the list response, here
     * taking content.YeAcceptMain. On resultType 1 it opens the complaint steps screen for
     * pressContent.infotype "1" or the reporting steps screen for "2". The detail, the tapped row
     * and its isConfirm flag go along as extras. Any other resultType toasts the server's msg, and
     * a JSON error toasts a parse-error message.
     */
    private void analyzeData(String str_data) {
        try {
            JSONObject mJSONObject = new JSONObject(str_data);
            String str_AppRequestResult = mJSONObject.getString("AppRequestResult");
            LogUtils.d("onSuccess:" + str_AppRequestResult);

            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);

            if (entity_Result.resultType == 1) {
                String str_content = jsonRuques.getString("content");//YeAcceptMain
                String str_YeAccept = new JSONObject(str_content).getString("YeAcceptMain");
                if (!TextUtils.isEmpty(str_YeAccept)) {
                    Entity_YeAcceptMain entyMain = JsonUtil.jsonToObject(str_YeAccept, Entity_YeAcceptMain.class);
                    Intent intent = new Intent();
                    if ("1".equals(pressContent.infotype)) {
                        intent.setClass(ctx, AC_CR_ComplainFirstSteps.class);
                    } else if ("2".equals(pressContent.infotype)) {
                        intent.setClass(ctx, AC_CR_ReportingFirstSteps.class);
                    }
                    intent.putExtra("Entity_Main", entyMain);
                    intent.putExtra("Entity_Content", pressContent);
                    intent.putExtra("isConfirm", pressContent.isConfirm);
                    startActivity(intent);
                }
            } else {
                ToastUtils.showToast(ctx, entity_Result.msg);
            }
        } catch (JSONException e) {
            ToastUtils.showToast(ctx, "数据解析错误");
            e.printStackTrace();
        }
    }


    @Override
    public void refreshAction() {
        isShowMark(false, "");

        LogUtils.i("refreshAction_PageIndex:" + PageIndex);
        // Reset to 0 before the request so the success callback clears mData instead of appending.
        PageIndex = 0;
        getData();
    }

    @Override
    public void loadMoreAction() {

        LogUtils.i("loadMoreAction_PageIndex:" + PageIndex);
        // Advanced before the request; the callbacks step it back again unless a page is parsed.
        PageIndex++;
        getData();
    }

    private void restoreLoadPageIndex() {
        // 加载失败恢复当前PageIndex
        LogUtils.i("restoreLoad_PageIndex:" + PageIndex);
        // Keeps PageIndex from going below 0, so a failed refresh stays on page 0.
        if (PageIndex > 0)
            PageIndex--;
        LogUtils.i("restoreLoadPageIndex:" + PageIndex);
    }

    /**
     * Both branches set the text and differ only in visibility; GONE lets the list take the space
     * back.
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
