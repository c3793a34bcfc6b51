/*
 * Shows the signed-in user's reports as a paged pull-to-refresh list and opens a report's detail
 * flow when a row is tapped. Refresh and load-more both go through getData, which shares PageIndex
 * with the HTTP callbacks. The index is advanced before a load-more request and stepped back by
 * restoreLoadPageIndex unless the reply carries a non-empty YeAcceptContent value, so a later
 * load-more asks for the same page again. A tap stores the row in pressContent and fetches its
 * main record by messageid through getNwesData, and analyzeData then hands both records to
 * AC_CR_ReportingFirstSteps. With no stored user id or account, getData shows a toast and opens
 * the login screen after a delay instead of sending a request.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.CdgsConstant;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.PullListView;
import com.torsalia.gov.cdgs.adapter.Adapter_Complaint;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.gov.cdgs.entity.Entity_YeAcceptContent;
import com.torsalia.gov.cdgs.entity.Entity_YeAcceptMain;
import com.torsalia.gov.cdgs.ui.center.AC_Center_Login;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own PullListView action listener for refresh and load-more, and as the row click
 * listener; both are registered in onCreateView.
 */
public class AC_CR_Reporting extends BaseActivity implements
        PullListView.OnActionListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.btn_Complaint)
    Button btn_Complaint;
    @ViewInject(R.id.plistview)
    PullListView plv;
    @ViewInject(R.id.layout_data_mark)
    LinearLayout layout_data_mark;
    @ViewInject(R.id.tv_data_mark)
    TextView tv_data_mark;

    /**
     * Renders mData and is notified after each list change and after a failed load.
     */
    Adapter_Complaint lt_Adapter;

    /**
     * Backing list shared with lt_Adapter: page 0 replaces its contents and later pages append to
     * it.
     */
    private List<Entity_YeAcceptContent> mData;
    /**
     * Number of rows asked for per request, sent as pageSize.
     */
    private int PageSize = 30;
    /**
     * Zero-based page sent as pageIndex. A value of 0 means a refresh and anything above 0 a
     * load-more, and the callbacks use this to decide which gesture to complete on plv.
     */
    private int PageIndex;
    PreferenceUtil preferenceUtil;

    /**
     * Row last tapped. analyzeData reads it when the detail reply arrives, so it holds whichever
     * row was tapped most recently at that moment.
     */
    private Entity_YeAcceptContent pressContent;

    @Override
    protected int setLayout() {
        return R.layout.ft_cr_complaint;
    }

    @Override
    protected void onCreateView() {
        // Fills the @ViewInject fields, so it must run before btn_Complaint and plv are used
        // below.
        ViewUtils.inject(this);
        tv_title.setText("举报");
        btn_Complaint.setText("发起新的举报");
        mData = new ArrayList<Entity_YeAcceptContent>();
        lt_Adapter = new Adapter_Complaint(this, mData);

        plv.setOnActionListener(this);
        plv.setAdapter(lt_Adapter);

        plv.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a list refresh on every resume, including the first one after onCreateView.
        plv.startRefresh();
    }

    /**
     * The mark carries the error and empty-list messages, and tapping it starts the refresh again.
     */
    @OnClick(R.id.data_mark_layout)
    public void onDataMarkClick(View v) {
        plv.startRefresh();
    }

    @Override
    public void refreshAction() {
        // Hides any earlier error or empty message before page 0 is requested again.
        isShowMark(false, "");

        PageIndex = 0;
        getData();
    }

    @Override
    public void loadMoreAction() {
        // Advanced before the request and stepped back if the page yields nothing. For example, 2
        // becomes 3, then returns to 2 on a last-page reply.
        PageIndex++;
        getData();
    }

    protected void getData() {
        // 创建参数
        HashMap<String, Object> map_paramters = new HashMap<String, Object>();
        // The user id and account come from the user_login preferences, and both must be non-empty
        // for a query to be sent.
        PreferenceUtil pUtil = PreferenceUtil.getInstance(ctx, "user_login");
        String creater = pUtil.getString("user_login_uId", "");
        String createrName = pUtil.getString("user_login_uAccount", "");

        if (TextUtils.isEmpty(creater) || TextUtils.isEmpty(createrName)) {
            // Ends whichever gesture PageIndex points to: a load-more above 0 and a refresh at 0.
            if (PageIndex > 0) {
                plv.comleteLoadmore();
            } else {
                plv.completeRefresh();
            }
            // 跳转到登陆页面
            ToastUtils.showToast(ctx,"请先登录");
            // Posts the login screen start with the CdgsConstant.DETENTION delay, leaving the
            // toast on screen in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(ctx, AC_Center_Login.class));
                }
            }, CdgsConstant.DETENTION);
        } else {
            // The server filters by account name, infoType is always 2 here, and PageSize limits
            // each page to 30 rows.
            map_paramters.put("userAccount", createrName);
            map_paramters.put("infoType", "2");
            map_paramters.put("pageSize", PageSize);
            map_paramters.put("pageIndex", PageIndex);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configSoTimeout(Urls.TIME_OUT);
            RequestParams params = null;
            try {
                // Wraps the map for the list endpoint. An encoding failure is only logged.
                params = ParamsUtil.createEntity(map_paramters, Urls.QUERYYEACCEPTCONTENTLISTBYUSERACCOUNT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtils.e("UnsupportedEncodingException 异常：", e);
            }
            // The endpoint constant travels inside params. The URL is the same base address for
            // every call in this class.
            httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX,
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException exception, String msg) {
                            if (PageIndex > 0) {
                                plv.comleteLoadmore();
                            } else {
                                plv.completeRefresh();
                            }
                            // With no network access the user is sent to the system settings, and
                            // otherwise the failure is only logged. In both cases the page index
                            // is rolled back and the retry mark is shown.
                            if (!NetUtil.isAccessNetwork(AC_CR_Reporting.this)) {
                                // 打开手机中的"设置"
                                NetUtil.setNetworkMethod(AC_CR_Reporting.this);
                            } else {
                                LogUtils.e("onFailure: " + msg);
                            }
                            restoreLoadPageIndex();
                            lt_Adapter.notifyDataSetChanged();
                            isShowMark(true, "网络堵车~，点击刷新...");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (PageIndex > 0) {
                                plv.comleteLoadmore();
                            } else {
                                plv.completeRefresh();
                            }
                            LogUtils.d("onSuccess:" + responseInfo.result);

                            try {
                                // The reply nests JSON inside strings: AppRequestResult holds
                                // result and content, and content holds YeAcceptContent. Each is
                                // parsed in turn, and a missing key makes getString throw
                                // JSONException, which is caught below.
                                String str_AppRequestResult = new JSONObject(
                                        responseInfo.result)
                                        .getString("AppRequestResult");

                                if (!TextUtils.isEmpty(str_AppRequestResult)) {
                                    JSONObject ruquest_AppRequestResult = new JSONObject(
                                            str_AppRequestResult);

                                    String str_result = ruquest_AppRequestResult
                                            .getString("result");

                                    if (!TextUtils.isEmpty(str_result)) {
                                        Entity_Result entity_Result = JsonUtil
                                                .jsonToObject(str_result,
                                                        Entity_Result.class);
                                        // Only resultType 1 carries rows. Any other value shows
                                        // the empty mark on page 0 and a last-page toast on later
                                        // pages.
                                        switch (entity_Result.resultType) {
                                            case 1:

                                                String str_content = ruquest_AppRequestResult
                                                        .getString("content");
                                                if (!TextUtils
                                                        .isEmpty(str_content)) {
                                                    String str_YeAcceptContent = new JSONObject(
                                                            str_content)
                                                            .getString("YeAcceptContent");

                                                    if (!TextUtils
                                                            .isEmpty(str_YeAcceptContent)) {
                                                        List<Entity_YeAcceptContent> ic_YeAcceptContents = JsonUtil
                                                                .jsonToList(
                                                                        str_YeAcceptContent,
                                                                        new TypeToken<List<Entity_YeAcceptContent>>() {
                                                                        }
                                                                                .getType());
                                                        if (ic_YeAcceptContents != null) {
                                                            // Page 0 replaces the list and later pages append,
                                                            // so a refresh drops the earlier rows only once its
                                                            // reply arrives.
                                                            if (PageIndex == 0) {
                                                                mData.clear();
                                                            }
                                                            mData.addAll(ic_YeAcceptContents);
                                                        }

                                                        lt_Adapter
                                                                .notifyDataSetChanged();
                                                        // A loaded page keeps the advanced page index.
                                                        return;
                                                    }
                                                }

                                                // Reached when content or YeAcceptContent is empty,
                                                // and continues to restoreLoadPageIndex below.
                                                break;

                                            default:
                                                if (PageIndex == 0) {
                                                    isShowMark(
                                                            true,
                                                            AC_CR_Reporting.this
                                                                    .getResources()
                                                                    .getString(
                                                                            R.string.data_null));
                                                } else {
                                                    ToastUtils
                                                            .showToast(
                                                                    AC_CR_Reporting.this,
                                                                    AC_CR_Reporting.this
                                                                            .getResources()
                                                                            .getString(
                                                                                    R.string.lastPage));
                                                }
                                                break;
                                        }

                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtils.e("JSONException异常", e);
                            }
                            // Runs for every outcome that did not return above, including JSON
                            // errors. This lets a load-more of an empty or failed page be retried
                            // at the same index.
                            restoreLoadPageIndex();

                        }
                    });
        }
    }

    /**
     * Undoes a load-more's increment and never goes below 0, so a failed refresh stays at page 0.
     */
    private void restoreLoadPageIndex() {
        LogUtils.i("restoreLoad_PageIndex:" + PageIndex);
        if (PageIndex > 0) {
            PageIndex--;
        }
        LogUtils.i("restoreLoadPageIndex:" + PageIndex);
    }

    /**
     * 是否显示标记
     */
    protected void isShowMark(boolean isShow, String msg) {
        // The text is set in both branches, so hiding with an empty string also clears the old
        // message.
        if (isShow) {
            tv_data_mark.setText(msg);
            layout_data_mark.setVisibility(View.VISIBLE);
        } else {
            tv_data_mark.setText(msg);
            layout_data_mark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 has no row, and positions from 1 map to mData at position minus 1. For
        // example, position 3 opens mData[2].
        if (position != 0) {
            pressContent = mData.get(position - 1);
            String messageid = pressContent.messageid;
            getNwesData(messageid);
        }
    }

    /**
     * Fetches the main record of one report by messageId, with a progress indicator shown until
     * either callback runs.
     */
    protected void getNwesData(String messageId) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        HashMap<String, Object> r_Params = new HashMap<>();
        r_Params.put("messageId", messageId);
        try {
            // On an encoding failure, params stays the empty RequestParams created above.
            params = ParamsUtil.createEntity(r_Params, Urls.QUERYYEACCEPTMAINBY);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showProgress();

        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                dismissProgress();
                // When offline, the system settings are opened; online failures show the timeout
                // toast instead.
                if (!NetUtil.isAccessNetwork(ctx)) {// 打开手机中的"设置"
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
     * Parses the detail reply, which has the same nesting as the list reply but reads
     * YeAcceptMain. A missing key or bad JSON shows a parse-error toast.
     */
    private void analyzeData(String str_data) {
        try {
            String str_AppRequestResult = new JSONObject(str_data).getString("AppRequestResult");

            LogUtils.d("onSuccess:" + str_AppRequestResult);
            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
            // Only resultType 1 opens the detail screen, and otherwise the server's msg is shown.
            if (entity_Result.resultType == 1) {
                String str_content = jsonRuques.getString("content");
                String str_YeAccept = new JSONObject(str_content).getString("YeAcceptMain");
                if (!TextUtils.isEmpty(str_YeAccept)) {
                    Entity_YeAcceptMain entyMain = JsonUtil.jsonToObject(str_YeAccept, Entity_YeAcceptMain.class);
                    // Passes the main record, the tapped list row and its isConfirm flag to the
                    // first-step screen. These object extras must be Serializable or Parcelable
                    // for putExtra to accept them.
                    Intent intent = new Intent(ctx, AC_CR_ReportingFirstSteps.class);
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

    /**
     * 发起新的举报
     */
    @OnClick(R.id.btn_Complaint)
    public void complaints(View v) {
        startActivity(new Intent(ctx, AC_CR_Notes2Report.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 with RESULT_OK closes this screen, and all other codes and results are
        // ignored.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
