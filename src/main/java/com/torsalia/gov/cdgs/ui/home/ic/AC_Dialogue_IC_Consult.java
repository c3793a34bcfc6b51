/*
 * Shows the logged-in user's message entries sent with rtId 2 as a paged pull-to-refresh list, and
 * opens a detail screen or an add screen from it. refreshAction and loadMoreAction set PageIndex
 * and then call getData. getData posts the user id, rtId, page size and page index. Its callback
 * either fills mData, which the adapter shares, or rolls PageIndex back. The login state in the
 * user_login preferences decides two things: whether the list loads at start, and whether
 * comitData opens the login screen or the add screen.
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
import com.torsalia.develop.constant.IntentConstant;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.PullListView;
import com.torsalia.gov.cdgs.adapter.Adapter_Dialogue_IC_Consult;
import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_MhAcBaseinfo;
import com.torsalia.gov.cdgs.entity.Entity_Result;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PullListView.OnActionListener so the list, once given this activity in onCreateView,
 * can call back refreshAction and loadMoreAction.
 */
public class AC_Dialogue_IC_Consult extends BaseActivity implements PullListView.OnActionListener {

    @ViewInject(R.id.plistview_dialogue_ic_consult)
    PullListView lv_content;
    /**
     * The same list object is handed to the adapter in onCreateView and is never reassigned, so it
     * is only cleared or appended to, and the adapter shows changes after notifyDataSetChanged.
     */
    private List<Entity_Dialogue_IC_MhAcBaseinfo> mData;//ListView数据源
    private Adapter_Dialogue_IC_Consult lv_contentAdapter;//ListView数据适配器
    /**
     * Sent as pageIndex. It is reset to 0 by refreshAction, raised before the request by
     * loadMoreAction, and lowered again by restoreLoadPageIndex when a load yields no rows.
     */
    private int PageIndex;//加载时的页数
    private int PageSize = 30;//显示列表的条数

    @ViewInject(R.id.layout_data_mark)
    LinearLayout layout_data_mark;//标注的父布局
    @ViewInject(R.id.tv_data_mark)
    TextView tv_data_mark;//标注

    /**
     * Only onFailure sets it, to the default or no-network message, just before isShowMark
     * displays it.
     */
    String markMsg;//备注
    /**
     * Opened on the user_login store; the keys read here are user_login_state and user_login_uId.
     */
    PreferenceUtil preferenceUtil;

    @Override
    protected int setLayout() {
        return R.layout.ac_dialogue_ic_consult;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);

        // Must be set before the login check below and before any getData, both of which read it.
        preferenceUtil = PreferenceUtil.getInstance(this, "user_login");
        setACTitle(R.string.home_dialogue_i_c_consult);
        setRightTVSrc(R.drawable.icon_dialogue_ic_mailbox_plus);
        mData = new ArrayList<>();
        lv_contentAdapter = new Adapter_Dialogue_IC_Consult(AC_Dialogue_IC_Consult.this, mData);
        lv_content.setAdapter(lv_contentAdapter);
        lv_content.setOnActionListener(this);//设置下拉刷新的监听

        // When logged out nothing loads at start; the list is only loaded later, when a matching
        // result reaches onActivityResult.
        if(preferenceUtil.getBoolean("user_login_state",false)){
            //已登录时请求列表数据
            lv_content.startRefresh();
        }
    }

    @OnItemClick(R.id.plistview_dialogue_ic_consult)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions run one ahead of mData, so tapping position 3 opens mData.get(2).
        if(position!=0){//排除最上方去除掉header的空位
            Intent intent = new Intent(AC_Dialogue_IC_Consult.this, AC_Dialogue_IC_Consult_Detail.class);
            // Passed as a serializable extra under "data", the key the detail screen reads back.
            intent.putExtra("data",mData.get(position-1));
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_data_mark)
    public void onDataMarkClick(View v) {
        lv_content.startRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen (result 22) and the add screen (result 11) are both started with
        // request code 1, and either result reloads the list.
        switch (requestCode){
            case IntentConstant.REQUESTCODE:
                if(resultCode==IntentConstant.RESULTCODE || resultCode==IntentConstant.RESULTCODE_USER){
                    lv_content.startRefresh();
                }
                break;
            default: break;
        }
    }

    @Override
    protected void comitData() {
        super.comitData();
        // Logged-out users go to login first; the add screen is reachable only while
        // user_login_state is true.
        if(!preferenceUtil.getBoolean("user_login_state",false)){
            Intent intent = new Intent(this, AC_Center_Login.class);
            startActivityForResult(intent, IntentConstant.REQUESTCODE);
        }else{
            Intent intent = new Intent(AC_Dialogue_IC_Consult.this, AC_Dialogue_IC_Add_Consult.class);
            startActivityForResult(intent, IntentConstant.REQUESTCODE);
        }
    }

    /**
     * Posts one page request built from the current PageIndex. Callers must set PageIndex first (0
     * for refresh, +1 for load-more), and the callback checks PageIndex again to decide which
     * loading state to end.
     */
    protected void getData() {
        lv_content.startRefresh();//获取数据之前弹出Loading加载
        HashMap<String, Object> map_paramters = new HashMap<>();
        // An empty user id is sent when none is stored.
        map_paramters.put("sUserId", preferenceUtil.getString("user_login_uId",""));
        // rtId is "2" here, while the mailbox screen sends "1" with an otherwise identical
        // request.
        map_paramters.put("rtId", "2");
        map_paramters.put("pageSize", PageSize);
        map_paramters.put("pageIndex", PageIndex);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(Urls.TIME_OUT);//读取超时时间设置为30秒
        RequestParams params = null;
        try {
            // ParamsUtil combines the parameter map with the endpoint name from Urls; the result
            // is posted to CIACApplication.URL_FORMAL_JX.
            params = ParamsUtil.createEntity(map_paramters, Urls.QUERYMHACBASEINFOLISTBYSENDERNAME);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e("UnsupportedEncodingException 异常：", e);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {//网络获取失败
                //数据为空或者网络异常时数据返回操作
                markMsg = getResources().getString(R.string.data_list_default);
                // A PageIndex above 0 means this request was a load-more, so that state is ended;
                // page 0 ends the refresh state instead.
                if (PageIndex > 0) {
                    lv_content.comleteLoadmore();
                } else {
                    lv_content.completeRefresh();
                }
                // Without a connection the mark shows the no-network text and
                // NetUtil.setNetworkMethod is called; otherwise the default text stays and msg is
                // only logged.
                if(!NetUtil.isAccessNetwork(AC_Dialogue_IC_Consult.this)){
                    markMsg = getResources().getString(R.string.data_list_not_network);
                    NetUtil.setNetworkMethod(AC_Dialogue_IC_Consult.this);
                }else{
                    LogUtils.e("onFailure: "+msg);
                }
                // Undoes loadMoreAction's increment so the next load-more asks for the same page.
                // For example, a request for page 2 fails, PageIndex drops to 1, and the next
                // load-more requests 2 again.
                restoreLoadPageIndex();
                isShowMark(true, markMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {//网络获取成功
                //数据获取成功，关闭Loading
                if (PageIndex > 0) {
                    lv_content.comleteLoadmore();
                } else {
                    lv_content.completeRefresh();
                }
                try {
                    // The response nests JSON inside strings. The AppRequestResult string is
                    // parsed again; its result string becomes Entity_Result; for resultType 1 its
                    // content string holds the MhAcBaseinfo row array. getString throws
                    // JSONException on a missing key, which lands in the catch below.
                    String str_AppRequestResult = new JSONObject(responseInfo.result).getString("AppRequestResult");
                    LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
                    if (!TextUtils.isEmpty(str_AppRequestResult)) {
                        JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);
                        String str_result = ruquest_AppRequestResult.getString("result");
                        if (!TextUtils.isEmpty(str_result)) {
                            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
                            // Only resultType 1 carries rows. Any other value is shown as no data
                            // on page 0, or as the last page on later pages.
                            switch (entity_Result.resultType){
                                case 1:
                                    String str_content = ruquest_AppRequestResult.getString("content");
                                    if (!TextUtils.isEmpty(str_content)) {
                                        String str_MhAcBaseinfo = new JSONObject(str_content).getString("MhAcBaseinfo");
                                        if (!TextUtils.isEmpty(str_MhAcBaseinfo)) {
                                            List<Entity_Dialogue_IC_MhAcBaseinfo> ic_MhAcBaseinfos = JsonUtil.jsonToList(str_MhAcBaseinfo, new TypeToken<List<Entity_Dialogue_IC_MhAcBaseinfo>>() {}.getType());
                                            if (ic_MhAcBaseinfos != null) {
                                                // Page 0 replaces the rows and later pages append.
                                                // For example, with pages 0 and 1 shown, a refresh
                                                // clears both before adding the new page 0.
                                                if (PageIndex == 0) {
                                                    mData.clear();
                                                }
                                                mData.addAll(ic_MhAcBaseinfos);//数据被更新时，不用重新复制。因为它们的内存地址都是一样的。
                                            }
                                            // Called even when the parsed list is null, in which
                                            // case mData is unchanged.
                                            lv_contentAdapter.notifyDataSetChanged();
                                            // Returning here keeps the advanced PageIndex. Every
                                            // other path (empty strings, a resultType other than
                                            // 1, a JSON error) falls through to
                                            // restoreLoadPageIndex.
                                            return;
                                        }
                                    }
                                    // An empty content or MhAcBaseinfo string ends here with no
                                    // mark and no adapter update.
                                    break;
                                default:
                                    if (PageIndex == 0) {
                                        isShowMark(true, getResources().getString(R.string.data_null));
                                    }else{
                                        ToastUtils.showToast(AC_Dialogue_IC_Consult.this, getResources().getString(R.string.lastPage));
                                    }
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("JSONException异常", e);
                }
                //数据为空时数据返回操作
                restoreLoadPageIndex();
            }
        });
    }

    /**
     * 下拉刷新时的动作实现
     */
    @Override
    public void refreshAction() {
        isShowMark(false, "");//刷新时隐藏标注
        LogUtils.i("refreshAction_PageIndex:" + PageIndex);
        // With 0 the callback treats the response as a first page, so mData is cleared before the
        // new rows are added.
        PageIndex = 0;
        getData();//获取数据
    }

    /**
     * 加载更多时的动作实现
     */
    @Override
    public void loadMoreAction() {
        LogUtils.i("loadMoreAction_PageIndex:" + PageIndex);
        // Raised before getData because getData reads PageIndex into the request parameters.
        PageIndex++;
        getData();//获取更多数据
    }

    /**
     * 列表数据在加载出现异常时需要还原页数
     */
    private void restoreLoadPageIndex() {
        LogUtils.i("restoreLoad_PageIndex:" + PageIndex);
        // Never goes below 0, so a failed first-page load leaves PageIndex at 0.
        if (PageIndex > 0) {
            PageIndex--;
        }
        LogUtils.i("restoreLoadPageIndex:" + PageIndex);
    }

    /**
     * 根据数据加载结果，显示标注
     *
     * @param isShow
     * @param msg
     */
    protected void isShowMark(boolean isShow, String msg) {
        // Both branches set the text, so hiding with "" also clears it; GONE lets the list use the
        // freed space.
        if (isShow) {
            tv_data_mark.setText(msg);
            layout_data_mark.setVisibility(View.VISIBLE);
        } else {
            tv_data_mark.setText(msg);
            layout_data_mark.setVisibility(View.GONE);
        }
    }
}
