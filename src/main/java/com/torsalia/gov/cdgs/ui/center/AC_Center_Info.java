/*
 * Lists the signed-in user's question-and-answer records in a pull-to-refresh list, 30 per page,
 * and opens a detail screen for a tapped row. refreshAction and loadMoreAction set PageIndex and
 * call getData, whose callbacks add parsed rows to mData or step PageIndex back through
 * restoreLoadPageIndex. The request carries the user id from the user_login preferences and a
 * fixed rtId, and rows are read from the MhAcBaseinfo array. A tap makes no further request: the
 * tapped row itself is passed to AC_Center_Info_Detail.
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
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.PullListView;
import com.torsalia.gov.cdgs.adapter.Adapter_Center_Info;
import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_MhAcBaseinfo;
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

/**
 * 问答信息
 *
 */
public class AC_Center_Info extends BaseActivity implements PullListView.OnActionListener {

    /**
     * Container shown in place of the list when a load fails or the first page is empty.
     */
    @ViewInject(R.id.layout_data_mark)
    LinearLayout layout_data_mark;

    /**
     * Holds the overlay message; tapping it calls startRefresh again.
     */
    @ViewInject(R.id.tv_data_mark)
    TextView tv_data_mark;

    /**
     * Set in the failure callback, first to a generic text and then to a no-network text when the
     * network is unreachable.
     */
    String markMsg;

    //请求数据结果集
    private List<Entity_Dialogue_IC_MhAcBaseinfo> mData;
    /**
     * Rows per request. PageIndex starts at 0; a refresh sets it to 0 and each load-more adds one.
     */
    private int PageSize = 30;
    private int PageIndex;

    @ViewInject(R.id.plistview_center_info)
    PullListView lv_content;

    /**
     * Wraps mData directly, so notifyDataSetChanged is enough to show added or cleared rows.
     */
    private Adapter_Center_Info lv_contentAdapter;


    PreferenceUtil preferenceUtil;

    @Override
    protected int setLayout() {
        return R.layout.ac_center_info;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        preferenceUtil = PreferenceUtil.getInstance(this, "user_login");
        setACTitle(R.string.people_center_info);
        mData = new ArrayList<>();
        lv_contentAdapter = new Adapter_Center_Info(this, mData);
        lv_content.setAdapter(lv_contentAdapter);
        lv_content.setOnActionListener(this);
        //刷新一次数据
        lv_content.startRefresh();
    }

    @OnItemClick(R.id.plistview_center_info)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and later positions are offset by one into mData, so position 1
        // opens mData.get(0).
        if (position != 0) {
            Intent intent = new Intent(this, AC_Center_Info_Detail.class);
            intent.putExtra("data", mData.get(position - 1));
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_data_mark)
    public void onDataMarkClick(View v) {
        lv_content.startRefresh();
    }

    /**
     * Requests one page for PageIndex and parses AppRequestResult, then result into Entity_Result,
     * then content.MhAcBaseinfo into rows. A parsed row array returns early. Empty data, JSON
     * errors and non-1 resultTypes fall through to restoreLoadPageIndex.
     */
    protected void getData() {
        lv_content.startRefresh();
        HashMap<String, Object> map_paramters = new HashMap<String, Object>();
        // A missing user id preference is sent as an empty string.
        map_paramters.put("sUserId", preferenceUtil.getString("user_login_uId", "") + "");
        map_paramters.put("rtId", "99");
        map_paramters.put("pageSize", PageSize);
        map_paramters.put("pageIndex", PageIndex);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(Urls.TIME_OUT);
        // Remains null if createEntity throws, and the request is sent anyway.
        RequestParams params = null;
        try {
            params = ParamsUtil.createEntity(map_paramters, Urls.QUERYMHACBASEINFOLISTBYSENDERNAME);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e("UnsupportedEncodingException 异常：", e);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                markMsg = getResources().getString(R.string.data_list_default);

                // A positive PageIndex means a load-more started this request, so that spinner is
                // stopped rather than the refresh one.
                if (PageIndex > 0) {
                    lv_content.comleteLoadmore();
                } else {
                    lv_content.completeRefresh();
                }

                // Only when the network is unreachable does the overlay switch to the no-network
                // text and NetUtil.setNetworkMethod run; other failures are logged.
                if (!NetUtil.isAccessNetwork(AC_Center_Info.this)) {
                    markMsg = getResources().getString(R.string.data_list_not_network);
                    NetUtil.setNetworkMethod(AC_Center_Info.this);
                } else {
                    LogUtils.e("onFailure: " + message);
                }
                // Steps back the page advanced by loadMoreAction; for example, a failed load of
                // page 4 returns PageIndex to 3.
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
                try {
                    JSONObject mJSONObject = new JSONObject(responseInfo.result);
                    String str_AppRequestResult = mJSONObject.getString("AppRequestResult");
                    LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
                    if (!TextUtils.isEmpty(str_AppRequestResult)) {
                        JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);
                        String str_result = ruquest_AppRequestResult.getString("result");
                        if (!TextUtils.isEmpty(str_result)) {
                            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
                            // Only resultType 1 carries rows; every other value is treated as no
                            // data.
                            switch (entity_Result.resultType) {
                                case 1:
                                    String str_content = ruquest_AppRequestResult.getString("content");
                                    if (!TextUtils.isEmpty(str_content)) {
                                        String str_MhAcBaseinfo = new JSONObject(str_content)
                                                .getString("MhAcBaseinfo");
                                        if (!TextUtils.isEmpty(str_MhAcBaseinfo)) {
                                            List<Entity_Dialogue_IC_MhAcBaseinfo> ic_MhAcBaseinfos = JsonUtil.jsonToList(
                                                    str_MhAcBaseinfo,
                                                    new TypeToken<List<Entity_Dialogue_IC_MhAcBaseinfo>>() {
                                                    }.getType());
                                            if (ic_MhAcBaseinfos != null) {
                                                // Page 0 replaces the list contents, and later pages
                                                // are added after the existing rows.
                                                if (PageIndex == 0) {
                                                    mData.clear();
                                                }
                                                mData.addAll(ic_MhAcBaseinfos);
                                            }
                                            lv_contentAdapter.notifyDataSetChanged();

                                            // Skips restoreLoadPageIndex so the new PageIndex
                                            // stays. A null list from jsonToList also returns
                                            // here, adding nothing but still notifying the
                                            // adapter.
                                            return;
                                        }
                                    }
                                    break;
                                default:
                                    // An empty first page shows the overlay, while an empty later
                                    // page shows a last-page toast; the index is then stepped back
                                    // below.
                                    if (PageIndex == 0) {
                                        isShowMark(true, getResources().getString(R.string.data_null));
                                    } else {
                                        ToastUtils.showToast(AC_Center_Info.this, getResources().getString(R.string.lastPage));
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


    @Override
    public void refreshAction() {
        isShowMark(false, "");

        LogUtils.i("refreshAction_PageIndex:" + PageIndex);
        // Zero makes the success callback clear mData before adding rows.
        PageIndex = 0;
        getData();
    }

    @Override
    public void loadMoreAction() {

        LogUtils.i("loadMoreAction_PageIndex:" + PageIndex);
        // Incremented before sending; kept only if a page of rows is parsed.
        PageIndex++;
        getData();
    }

    private void restoreLoadPageIndex() {
        // 加载失败恢复当前PageIndex
        LogUtils.i("restoreLoad_PageIndex:" + PageIndex);
        // Never goes below 0, so failures during a refresh leave PageIndex at 0.
        if (PageIndex > 0)
            PageIndex--;
        LogUtils.i("restoreLoadPageIndex:" + PageIndex);
    }

    /**
     * Sets the message either way, then shows the overlay or hides it with GONE so it takes no
     * space.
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
