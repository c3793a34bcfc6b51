/*
 * Shows a pull-to-refresh list of notices loaded page by page from the server, and opens a tapped
 * notice in a web screen. Refresh resets the shared page counter to 0, load-more increments it,
 * and getDataFromNet posts that index with 30 rows per page. The callbacks read the same counter
 * to end the right indicator and to decide whether to replace or append rows. analyzeData unwraps
 * the nested JSON reply, and on most unusable replies the counter is stepped back so the next
 * load-more asks for that page again.
 */
package com.torsalia.gov.cdgs.ui.notice;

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
import com.torsalia.gov.cdgs.adapter.Adapter_Notice;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告
 */
public class AC_NoticeList extends BaseActivity implements PullListView.OnActionListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.plistview)
    PullListView plv;
    @ViewInject(R.id.layout_data_mark)
    LinearLayout layout_data_mark;
    @ViewInject(R.id.tv_data_mark)
    TextView tv_data_mark;
    /**
     * Backing list shared with the adapter; it is only cleared or appended in place and then the
     * adapter is notified, so it must not be swapped for a new list.
     */
    private List<Entity_Notice> lt_Data = new ArrayList<Entity_Notice>();
    private Adapter_Notice lt_Adapter;
    /**
     * 0为第一页，之后page随着增加
     */
    private int page;
    /**
     * Overlay text after a failed request: the generic failure message, or the no-network message
     * when the device has no network access.
     */
    String markMsg;

    @Override
    protected int setLayout() {
        return R.layout.pull_listview;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        setACTitle("工商公告");

        plv.setOnActionListener(this);
        plv.setFooterEnable(false);
        lt_Adapter = new Adapter_Notice(this, lt_Data);
        plv.setAdapter(lt_Adapter);
        plv.startRefresh();
        plv.setOnItemClickListener(this);
    }

    @OnClick({R.id.layout_data_mark})
    public void onDataMarkClick(View v) {
        // Tapping the empty or error overlay asks the list to refresh again, acting as a retry.
        plv.startRefresh();
    }

    @Override
    public void refreshAction() {
        isShowMark(false, "");
        LogUtils.i("refreshAction_PageIndex:" + page);
        page = 0;
        getDataFromNet();
    }

    @Override
    public void loadMoreAction() {
        LogUtils.i("loadMoreAction_PageIndex:" + page);
        // Advanced before the request so the next page is asked for; if the load fails,
        // restoreLoadPageIndex undoes this step.
        page++;
        getDataFromNet();
    }

    /**
     * Steps the page back by one, never below 0. Example: load-more moves page from 1 to 2, the
     * request fails, page returns to 1, and the next load-more requests page 2 again.
     */
    private void restoreLoadPageIndex() {
        LogUtils.i("restoreLoad_PageIndex:" + page);
        if (page > 0) {
            page--;
        }
        LogUtils.i("restoreLoadPageIndex:" + page);
    }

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
     * 获取数据
     */
    private void getDataFromNet() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, Object> map_paramters = new HashMap<String, Object>();
        final String methodUrl = Urls.GetAllNotice;
        map_paramters.put("pageSize", 30);// 每页条数
        map_paramters.put("pageIndex", page);// 页码,从0开始
        try {
            // 参数集合  接口名
            params = ParamsUtil.createEntity(map_paramters, methodUrl);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, params stays the empty RequestParams created above and the
            // request is still sent.
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_HT, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                markMsg = getResources().getString(R.string.data_list_default);
                // 结束刷新以及加载
                if (page == 0) {
                    // A page of 0 means the request came from a refresh; any other value means a
                    // load-more, whose indicator is ended instead.
                    plv.completeRefresh();
                } else {
                    plv.comleteLoadmore();
                }
                // 网络测试
                if (!NetUtil.isAccessNetwork(AC_NoticeList.this)) {
                    markMsg = getResources().getString(R.string.data_list_not_network);
                    NetUtil.setNetworkMethod(AC_NoticeList.this);
                }
                // 页码还原
                restoreLoadPageIndex();
                // 显示错误信息
                isShowMark(true, markMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                markMsg = getResources().getString(R.string.data_null);
                // 结束刷新以及加载
                if (page == 0) {
                    plv.completeRefresh();
                } else {
                    plv.comleteLoadmore();
                }
                //解析数据
                analyzeData(responseInfo.result);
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
            // 取出 AppRequestResult
            String str_AppRequestResult = new JSONObject(str_data).getString("AppRequestResult");
            LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
            // 判断返回的信息
            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
            if (entity_Result.resultType == 1) {
                // 解析json实体对象
                String str_content = jsonRuques.getString("content");
                String str_notices = new JSONObject(str_content).getString("notices");
                if (!TextUtils.isEmpty(str_notices)) {
                    // 解析json数组
                    List<Entity_Notice> noticeData = JsonUtil.jsonToList(str_notices, new TypeToken<List<Entity_Notice>>() {
                    }.getType());
                    // A page-0 reply replaces all rows, and an empty one also shows the no-data
                    // overlay; an empty later page only shows the last-page toast and keeps the
                    // rows already shown.
                    if (page == 0) {
                        // 清空原数据
                        lt_Data.clear();
                        if (noticeData.isEmpty()) {
                            isShowMark(true, getResources().getString(R.string.data_null));
                        }
                    } else {
                        if (noticeData.isEmpty()) {
                            ToastUtils.showToast(ctx, CIACApplication.LASTPAGE);
                            return;
                        }
                    }
                    lt_Data.addAll(noticeData);
                    lt_Adapter.notifyDataSetChanged();
                    // Returning here skips the step-back at the end, so the page just loaded stays
                    // current.
                    return;
                }
            } else {
                // Non-success result: overlay on a refresh, last-page toast on a load-more; both
                // fall through to the step-back below.
                if (page == 0) {
                    isShowMark(true, getResources().getString(R.string.data_null));
                } else {
                    ToastUtils.showToast(AC_NoticeList.this, getResources().getString(R.string.lastPage));
                }
            }
        } catch (JSONException e) {
            ToastUtils.showToast(ctx, "数据解析错误");
            e.printStackTrace();
        }
        // 页码还原
        restoreLoadPageIndex();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 carries no notice, so row n maps to lt_Data index n - 1; for example,
        // position 3 opens the notice at index 2, whose Id goes into the announcement URL.
        if (position != 0) {
            // 跳转到网页
            Intent intent = new Intent(ctx, AC_ShowWeb.class);
            intent.putExtra("Title", "工商公告");
            String nid = lt_Data.get(position - 1).Id;
            intent.putExtra("Url", Urls.ANNOUNCEMENT + "id=" + nid + "&app=app");
            startActivity(intent);
        }
    }
}
