/*
 * Shows one level of business guide categories in a pull list, fetched page by page from the
 * server for the category Id passed in the launching Intent. Refresh and load-more both move the
 * page counter and call getDataFromNet, whose callbacks close the matching list animation and hand
 * the reply to analyzeData. analyzeData replaces or extends lt_Data and notifies the adapter, or
 * else shows the mark bar or a toast and steps the page counter back. Tapping a row opens this
 * same screen again for a subcategory, or opens AC_ShowWeb on the guide page for a leaf item.
 */
package com.torsalia.gov.cdgs.ui.guide;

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
import com.torsalia.gov.cdgs.adapter.Adapter_GuideType;
import com.torsalia.gov.cdgs.entity.Entity_GuideType;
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

/**
 * Description 分类
 */

public class AC_BusinessGuide_Second extends BaseActivity implements
        PullListView.OnActionListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.plistview)
    PullListView plv;
    @ViewInject(R.id.layout_data_mark)
    LinearLayout layout_data_mark;
    @ViewInject(R.id.tv_data_mark)
    TextView tv_data_mark;

    /**
     * Zero-based page index sent as pageIndex; 0 means a refresh and any higher value a load-more,
     * and the callbacks use that split to pick which list completion to call.
     */
    private int page;

    private Adapter_GuideType lt_Adapter;
    /**
     * The adapter holds this same list, so rows are cleared and appended in place and the field is
     * not reassigned.
     */
    private List<Entity_GuideType> lt_Data = new ArrayList<Entity_GuideType>();

    String markMsg;
    /**
     * Category Id from the launching Intent's "Id" extra, sent as the id parameter of each
     * request.
     */
    private String selfid;

    @Override
    protected int setLayout() {
        return R.layout.ac_businessguide;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        setACTitle("业务指南");
        selfid = getIntent().getStringExtra("Id");
        // The listener is set before startRefresh so that the refresh it starts reaches
        // refreshAction.
        plv.setOnActionListener(this);
        plv.setFooterEnable(false);

        lt_Adapter = new Adapter_GuideType(AC_BusinessGuide_Second.this, lt_Data);
        plv.setAdapter(lt_Adapter);
        plv.setOnItemClickListener(this);

        plv.startRefresh();
    }

    /***
     * 底部标记Click
     */
    @OnClick(R.id.layout_data_mark)
    public void onDataMarkClick(View v) {
        // Tapping the mark bar shown after a failure or an empty result retries from the first
        // page.
        plv.startRefresh();
    }

    /***
     * 下拉刷新(开始刷新)
     */
    @Override
    public void refreshAction() {
        // The mark bar is hidden before reloading; page is reset after the log, so the log shows
        // the index from before the refresh.
        isShowMark(false, "");
        LogUtils.i("refreshAction_PageIndex:" + page);
        page = 0;
        getDataFromNet();
    }

    /***
     * 上拉加载(开始加载)
     */
    @Override
    public void loadMoreAction() {
        LogUtils.i("loadMoreAction_PageIndex:" + page);
        // The index is advanced before the request, and restoreLoadPageIndex undoes it if that
        // page cannot be used.
        page++;
        getDataFromNet();
    }

    /***
     * 还原 刷新或加载 页数
     */
    private void restoreLoadPageIndex() {
        LogUtils.i("restoreLoad_PageIndex:" + page);
        // Steps back one page so the next load-more asks for the same page again, e.g. a failed
        // page 2 leaves page at 1 and the next load-more requests 2; a failed refresh stays at 0.
        if (page > 0) {
            page--;
        }
        LogUtils.i("restoreLoadPageIndex:" + page);
    }

    /***
     * 是否显示数据问候条，NULL DATA...(true 显示，false 不显示)
     * @param isShow true 显示，false 不显示
     * @param msg 显示内容
     */
    protected void isShowMark(boolean isShow, String msg) {
        // Both branches set the text, so hiding the bar with an empty msg also clears its old
        // message.
        if (isShow) {
            tv_data_mark.setText(msg);
            layout_data_mark.setVisibility(View.VISIBLE);
        } else {
            tv_data_mark.setText(msg);
            layout_data_mark.setVisibility(View.GONE);
        }
    }

    /***
     * 获取网络数据
     */
    private void getDataFromNet() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, Object> map_paramters = new HashMap<String, Object>();
        map_paramters.put("pageSize", 30);
        map_paramters.put("pageIndex", page);
        map_paramters.put("id", selfid);
        LogUtils.d("selfid:" + selfid);
        try {
            // If encoding fails, params keeps the empty RequestParams created above and the
            // request is still sent.
            params = ParamsUtil.createEntity(map_paramters, Urls.GETGUIDETYPESBYID);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_HT, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        markMsg = getResources().getString(
                                R.string.data_list_default);

                        // page is read when the reply arrives, so index 0 closes the pull-down
                        // refresh and any other index closes the load-more.
                        if (page == 0) {
                            plv.completeRefresh();
                        } else {
                            plv.comleteLoadmore();
                        }

                        // Without a connection the default message is replaced by the no-network
                        // one and the network settings helper is called.
                        if (!NetUtil.isAccessNetwork(AC_BusinessGuide_Second.this)) {
                            markMsg = getResources().getString(
                                    R.string.data_list_not_network);
                            NetUtil.setNetworkMethod(AC_BusinessGuide_Second.this);
                        }
                        // The page is rolled back before the mark is shown so a retry asks for the
                        // same page.
                        restoreLoadPageIndex();
                        isShowMark(true, markMsg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        markMsg = getResources().getString(R.string.data_null);

                        if (page == 0) {
                            plv.completeRefresh();
                        } else {
                            plv.comleteLoadmore();
                        }

                        String response = responseInfo.result;
                        analyzeData(response);
                    }
                });
    }

    /***
     * 解析数据
     * @param result
     */
    private void analyzeData(String result) {
        try {
            // The reply nests JSON inside strings: AppRequestResult holds result and content, and
            // content holds the GuideTypesById list, so each level is parsed separately.
            String str_AppRequestResult = new JSONObject(result).getString("AppRequestResult");
            LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);

            // 解析返回结果
            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result,
                    Entity_Result.class);
            if (entity_Result.resultType == 1) { // 成功

                // 解析返回的内容
                String str_content = jsonRuques.getString("content");
                String str_conts = new JSONObject(str_content).getString("GuideTypesById");

                if (!TextUtils.isEmpty(str_conts)) {
                    List<Entity_GuideType> ltRDatas = JsonUtil.jsonToList(str_conts,
                            new TypeToken<List<Entity_GuideType>>() {
                            }.getType());

                    // On a refresh the old rows are dropped first; an empty first page also shows
                    // the empty-data mark, and addAll then adds nothing.
                    if (page == 0) {
                        lt_Data.clear();
                        if (ltRDatas.isEmpty()) {
                            isShowMark(true, getResources().getString(R.string.data_null));
                        }
                    } else {
                        // An empty later page only shows the last-page toast and returns before
                        // the list or the page index is touched.
                        if (ltRDatas.isEmpty()) {
                            ToastUtils.showToast(AC_BusinessGuide_Second.this, CIACApplication.LASTPAGE);
                            return;
                        }
                    }
                    lt_Data.addAll(ltRDatas);
                    lt_Adapter.notifyDataSetChanged();
                    // Returning here skips restoreLoadPageIndex, so page stays on the page just
                    // shown.
                    return;
                }
            } else { // 失败
                // A failed result shows the empty-data mark on the first page and a last-page
                // toast on later ones; both then reach restoreLoadPageIndex.
                if (page == 0) {
                    isShowMark(true, getResources().getString(R.string.data_null));
                } else {
                    ToastUtils.showToast(AC_BusinessGuide_Second.this, getResources().getString(R.string.lastPage));
                }
            }
        } catch (Exception e) {
            // Any parse error, such as a missing key, ends here and is followed by the page
            // rollback.
            e.printStackTrace();
            ToastUtils.showToast(AC_BusinessGuide_Second.this, "数据解析错误");
        }
        restoreLoadPageIndex();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is ignored and other positions map to lt_Data at position - 1, so data row n
        // sits at list position n + 1.
        if (position != 0) {
            Entity_GuideType entity = lt_Data.get(position - 1);
            // Entries with HasNext open another instance of this screen with the entry's Id, so
            // each level of categories gets its own screen.
            if (entity.HasNext) {
                // 进入子类
                Intent it_ToChild = new Intent(AC_BusinessGuide_Second.this,
                        AC_BusinessGuide_Second.class);
                String pid = entity.Id;
                it_ToChild.putExtra("Id", pid);
                startActivity(it_ToChild);
            } else {
                // ToDes
                Intent it_ToDes = new Intent(AC_BusinessGuide_Second.this,
                        AC_ShowWeb.class);
                it_ToDes.putExtra("Title", "业务指南");
                String nid = lt_Data.get(position - 1).Id;
                it_ToDes.putExtra("isBottom_Navigation", false);
                // For a leaf with Id 42 the URL is BUSINESSGUIDE followed by id=42&app=app.
                it_ToDes.putExtra("Url", Urls.BUSINESSGUIDE + "id=" + nid + "&app=app");
                startActivity(it_ToDes);
            }
        }

    }
}
