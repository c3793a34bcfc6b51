/*
 * Shows the signed-in user's complaints in a pull-to-refresh list and opens the detail of a tapped
 * one. Each refresh resets PageIndex to 0, and each load-more increments it before getData posts
 * the user account, info type 1, the page size and the page index. Rows replace mData on page 0
 * and are appended on later pages, while a failed or empty page rolls PageIndex back. Tapping a
 * row fetches its main record by message id, and analyzeData passes both records to
 * AC_CR_ComplainFirstSteps. Without a stored login, getData opens the login screen after a delay
 * instead.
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
 *  投诉
 */
public class AC_CR_Complaint extends BaseActivity implements PullListView.OnActionListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.btn_Complaint)
    Button btn_Complaint;
    @ViewInject(R.id.plistview)
    PullListView plv;
    @ViewInject(R.id.tv_data_mark)
    TextView tv_data_mark;
    @ViewInject(R.id.layout_data_mark)
    LinearLayout layout_data_mark;

    PreferenceUtil preferenceUtil;
    Adapter_Complaint lt_Adapter;


    /**
     * Rows requested per page, sent as pageSize.
     */
    private int PageSize = 30;//每页30条
    /**
     * Zero-based page number sent with each list request; it is bumped before a load-more and
     * stepped back by restoreLoadPageIndex when that page brings nothing, so the next pull-up asks
     * for the same page again.
     */
    private int PageIndex;
    /**
     * The same list instance is handed to lt_Adapter, so it is changed in place and the adapter
     * only redraws after notifyDataSetChanged.
     */
    private List<Entity_YeAcceptContent> mData;
    /**
     * Row last tapped; analyzeData reads it when the detail response arrives, so onItemClick sets
     * it before calling getNwesData.
     */
    private Entity_YeAcceptContent pressContent;

    @Override
    protected int setLayout() {
        return R.layout.ft_cr_complaint;
    }

    @Override
    protected void onCreateView() {
        // Binds the @ViewInject fields and @OnClick handlers, so it must run before any of those
        // views are touched below.
        ViewUtils.inject(this);
        tv_title.setText("投诉");
        btn_Complaint.setText("发起新的投诉");
        // Created before the adapter so the adapter and the response handler share one list.
        mData = new ArrayList<Entity_YeAcceptContent>();
        plv.setOnActionListener(this);
        lt_Adapter = new Adapter_Complaint(this, mData);
        plv.setAdapter(lt_Adapter);
        plv.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a list refresh on every resume, including returns from screens opened here.
        plv.startRefresh();
    }

    @OnClick(R.id.tv_data_mark)
    public void onDataMarkClick(View v) {
        // The mark text doubles as a retry target after a failed or empty load.
        plv.startRefresh();
    }


    /**
     * 获取网络数据
     */
    protected void getData() {
        plv.startRefresh();

        // 请求参数
        HashMap<String, Object> map_paramters = new HashMap<String, Object>();
        // Login is read from the "user_login" preferences; both the id and the account must be
        // non-empty, otherwise the else branch sends the user to log in.
        PreferenceUtil pUtil = PreferenceUtil.getInstance(ctx, "user_login");
        String creater = pUtil.getString("user_login_uId", "");
        String createrName = pUtil.getString("user_login_uAccount", "");
        if (!TextUtils.isEmpty(creater) && !TextUtils.isEmpty(createrName)) {
            map_paramters.put("userAccount", createrName);//登陆账号
            map_paramters.put("infoType", "1");//  1 是投诉
            map_paramters.put("pageSize", PageSize);//每页30条
            // Pages start at 0, so with 30 per page, index 2 asks for rows 60 to 89.
            map_paramters.put("pageIndex", PageIndex);//当前页码 ,0开始

            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configSoTimeout(Urls.TIME_OUT);// 设置超时时间
            RequestParams params = null;
            try {
                params = ParamsUtil.createEntity(map_paramters, Urls.QUERYYEACCEPTCONTENTLISTBYUSERACCOUNT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtils.e("UnsupportedEncodingException 异常：", e);
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String msg) {// 失败刷新
                    // Closes whichever indicator is active: the load-more footer when PageIndex is
                    // above 0, the refresh header on page 0.
                    if (PageIndex > 0) {
                        plv.comleteLoadmore();// 上拉加载完成
                    } else {
                        plv.completeRefresh();// 下拉刷新完成,隐藏刷新头部
                    }
                    // Opens the network settings prompt only when there is no connection;
                    // otherwise the failure is just logged.
                    if (!NetUtil.isAccessNetwork(AC_CR_Complaint.this)) {
                        NetUtil.setNetworkMethod(AC_CR_Complaint.this);// 检查网络，设置网络
                    } else {
                        LogUtils.e("onFailure: " + msg);
                    }
                    // Undoes the increment from loadMoreAction; on page 0 the index stays at 0.
                    restoreLoadPageIndex();
                    lt_Adapter.notifyDataSetChanged();//刷新adapter
                    // Shows the retry text over the list after any failure.
                    isShowMark(true, "网络堵车~，点击刷新...");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (PageIndex > 0) {
                        plv.comleteLoadmore();// 上拉加载完成
                    } else {
                        plv.completeRefresh();// 下拉刷新完成,隐藏刷新头部
                    }
                    LogUtils.d("onSuccess:" + responseInfo.result);
                    try {
                        // The body is JSON whose AppRequestResult field is itself a JSON string
                        // holding result and content; getString throws JSONException when a key is
                        // missing, which lands in the catch below.
                        JSONObject j_AppRuquest = new JSONObject(responseInfo.result);
                        String str_AppRequestResult = j_AppRuquest.getString("AppRequestResult");
                        LogUtils.d("onSuccess :" + str_AppRequestResult);
                        if (!TextUtils.isEmpty(str_AppRequestResult)) {
                            //解析AppRequestResult、
                            JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);
                            //返回值类
                            String str_result = ruquest_AppRequestResult.getString("result");
                            if (!TextUtils.isEmpty(str_result)) {
                                Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
                                // Only resultType 1 carries rows; any other value is treated as no
                                // data.
                                switch (entity_Result.resultType) {
                                    case 1:
                                        String str_content = ruquest_AppRequestResult.getString("content");
                                        if (!TextUtils.isEmpty(str_content)) {
                                            String str_YeAcceptContent = new JSONObject(str_content).getString("YeAcceptContent");
                                            if (!TextUtils.isEmpty(str_YeAcceptContent)) {
                                                List<Entity_YeAcceptContent> ic_YeAcceptContents = JsonUtil.jsonToList(str_YeAcceptContent, new TypeToken<List<Entity_YeAcceptContent>>() {
                                                }.getType());
                                                if (ic_YeAcceptContents != null) {
                                                    // Page 0 replaces the list and later pages append,
                                                    // e.g. a load-more for index 1 adds up to 30 rows
                                                    // after the first 30.
                                                    if (PageIndex == 0) {
                                                        mData.clear();
                                                    }
                                                    mData.addAll(ic_YeAcceptContents);
                                                }
                                                lt_Adapter.notifyDataSetChanged();
                                                // Returning here skips restoreLoadPageIndex, so the
                                                // index advanced by a load-more is kept once rows
                                                // arrive.
                                                return;
                                            }
                                        }
                                        // Reached when content or YeAcceptContent is empty;
                                        // control falls through to the page rollback below.
                                        break;
                                    default:
                                        // On page 0 the empty mark is shown, on later pages a
                                        // last-page toast; either way the rollback below then
                                        // steps the index back.
                                        if (PageIndex == 0) {
                                            isShowMark(true, getResources().getString(R.string.data_null));
                                        } else {
                                            ToastUtils.showToast(AC_CR_Complaint.this, getResources().getString(R.string.lastPage));
                                        }
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.e("JSONException异常", e);
                    }
                    // Runs after an empty response, a non-1 result type or a JSON parse error.
                    restoreLoadPageIndex();
                }
            });
        } else {
            // Not logged in: close the active indicator and show a toast, then open the login
            // screen after CdgsConstant.DETENTION milliseconds.
            if (PageIndex > 0) {
                plv.comleteLoadmore();
            } else {
                plv.completeRefresh();
            }
            ToastUtils.showToast(ctx, "请先登录");// 未登录
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(ctx, AC_Center_Login.class));
                }
            }, CdgsConstant.DETENTION);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void refreshAction() {
        // Hides any empty or retry mark before reloading.
        isShowMark(false, "");
        LogUtils.i("refreshAction_PageIndex:" + PageIndex);
        PageIndex = 0;// 回到第一页
        getData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void loadMoreAction() {
        LogUtils.i("loadMoreAction_PageIndex:" + PageIndex);
        // Incremented before the request; restoreLoadPageIndex reverses it if the page fails or is
        // empty.
        PageIndex++;
        getData();
    }

    /**
     * 失败还原加载的页数
     */
    private void restoreLoadPageIndex() {
        LogUtils.i("restoreLoad_PageIndex:" + PageIndex);
        // The guard keeps the index from going below 0 when page 0 fails.
        if (PageIndex > 0) {
            PageIndex--;
        }
        LogUtils.i("restoreLoadPageIndex:" + PageIndex);
    }

    /**
     * 显示没有数据标记
     */
    protected void isShowMark(boolean isShow, String msg) {
        // Both branches set the text; only the visibility differs.
        if (isShow) {
            tv_data_mark.setText(msg);
            layout_data_mark.setVisibility(View.VISIBLE);
        } else {
            tv_data_mark.setText(msg);
            layout_data_mark.setVisibility(View.GONE);
        }
    }

    /**
     * 列表item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and every other position maps to mData index position - 1, e.g.
        // position 3 reads mData.get(2).
        if (position != 0) {
            pressContent = mData.get(position - 1);
            String messageid = pressContent.messageid;
            getNwesData(messageid);
        }
    }

    /**
     * 请求单条投诉详情
     *
     * @param messageId
     */
    protected void getNwesData(String messageId) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, Object> r_Params = new HashMap<>();
        r_Params.put("messageId", messageId);
        try {
            // If encoding fails, the empty RequestParams built above is sent instead.
            params = ParamsUtil.createEntity(r_Params, Urls.QUERYYEACCEPTMAINBY);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The progress indicator stays up until either callback dismisses it.
        showProgress();
        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                dismissProgress();
                // Offers the network settings when offline, otherwise shows the timeout message.
                if (!NetUtil.isAccessNetwork(ctx)) {
                    NetUtil.setNetworkMethod(ctx);// 检查网络，设置网络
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
     * 解析数据
     *
     * @param str_data
     */
    private void analyzeData(String str_data) {
        try {
            // Same nested format as the list response: AppRequestResult wraps result and content.
            JSONObject jsonObject = new JSONObject(str_data);
            String str_AppRequestResult = jsonObject.getString("AppRequestResult");
            LogUtils.d("onSuccess:" + str_AppRequestResult);
            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
            if (entity_Result.resultType == 1) {
                String str_content = jsonRuques.getString("content");
                // getString throws if YeAcceptMain is absent, which ends in the parse-error toast.
                String str_YeAccept = new JSONObject(str_content).getString("YeAcceptMain");

                // An empty record opens nothing and shows no message.
                if (!TextUtils.isEmpty(str_YeAccept)) {
                    Entity_YeAcceptMain entyMain = JsonUtil.jsonToObject(str_YeAccept, Entity_YeAcceptMain.class);
                    Intent intent = new Intent(ctx, AC_CR_ComplainFirstSteps.class);
                    // The detail screen gets the fetched main record, the tapped list row and that
                    // row's isConfirm flag as a separate extra.
                    intent.putExtra("Entity_Main", entyMain);
                    intent.putExtra("Entity_Content", pressContent);
                    intent.putExtra("isConfirm", pressContent.isConfirm);
                    startActivity(intent);
                }
            } else {
                // A result type other than 1 shows the server's own message.
                ToastUtils.showToast(ctx, entity_Result.msg);
            }

        } catch (JSONException e) {
            ToastUtils.showToast(ctx, "数据解析错误");
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_Complaint)
    public void complaints(View v) {
        // A new complaint starts at the notice screen rather than the first step.
        startActivity(new Intent(ctx, AC_CR_Notes2Complaints.class));
    }
}
