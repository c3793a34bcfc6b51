/*
 * Chat screen where each typed question is added to the list as the user's own row and posted to
 * the answer service, and the reply is appended as another row when it arrives. updateUI is where
 * every row is added, and it scrolls the list to the newest one. Touching the list closes the
 * keyboard. On creation a hidden WebView loads a page and destroys itself once loading completes.
 */
package com.torsalia.gov.cdgs.ui.home;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.DateUtils;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.PullListView;
import com.torsalia.gov.cdgs.adapter.Adapter_Home_Chat;
import com.torsalia.gov.cdgs.entity.Entity_Home_Chat;
import com.torsalia.sdjh.gov.cdgs.R;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AC_Home_Chat extends BaseActivity implements View.OnTouchListener {
    @ViewInject(R.id.et_chat_question)
    EditText et_chat_question;

    @ViewInject(R.id.btn_chat_send)
    Button btn_send;
    @ViewInject(R.id.plistview_chat)
    PullListView lv_content;

    private BaseAdapter lv_contentAdapter;
    /**
     * Message rows in display order; the adapter holds this list, and new rows are added only
     * through updateUI.
     */
    private List<Entity_Home_Chat> mData;

    PreferenceUtil preferenceUtil;

    @Override
    protected int setLayout() {
        return R.layout.ac_chat;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        preferenceUtil = PreferenceUtil.getInstance(this, "user_login");
        setACTitle(R.string.home_chat);

        mData = new ArrayList<Entity_Home_Chat>();
        lv_contentAdapter = new Adapter_Home_Chat(this, mData);
        lv_content.setAdapter(lv_contentAdapter);
        // Header and footer are turned off and no action listener is set, because the list is only
        // appended to by updateUI.
        lv_content.setHeaderEnable(false);
        lv_content.setFooterEnable(false);
        lv_content.setOnTouchListener(this);

        et_chat_question.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        statistics();
    }

    /***
     * 发送Click
     */
    @OnClick(R.id.btn_chat_send)
    public void onSendClick(View v) {
        // Trimmed, so a question of only spaces counts as empty.
        String questionStr = et_chat_question.getText().toString().trim();

        // 判断
        if (TextUtils.isEmpty(questionStr)) {
            et_chat_question.setError("内容不能为空");
            et_chat_question.requestFocus();
            // Clearing also removes any spaces the user typed.
            et_chat_question.setText("");
            return;
        }

        // The user's own row: name "我", type -1 and state 0, while rows built from replies get
        // state 1.
        Entity_Home_Chat entity_Little_I = new Entity_Home_Chat();
        entity_Little_I.content = questionStr;
        entity_Little_I.date = DateUtils.getTime(DateUtils.getCurrentDateTime());
        entity_Little_I.exParams = "";
        entity_Little_I.name = "我";
        entity_Little_I.type = -1;
        entity_Little_I.state = 0;
        // The question is shown before the request is made, so it stays in the list even if the
        // request fails.
        updateUI(entity_Little_I);
        et_chat_question.setText("");
        closeKeyboard(et_chat_question);

        sendData(questionStr);
    }

    /***
     * 更新UI
     */
    private void updateUI(Entity_Home_Chat entity_Little_I) {
        lv_content.completeRefresh();
        mData.add(entity_Little_I);
        lv_contentAdapter.notifyDataSetChanged();
        // Scrolls to the last adapter row so the new message is visible.
        lv_content.setSelection(lv_contentAdapter.getCount() - 1);
    }

    /**
     * 设置参数
     * @param userId
     * @param platform
     * @param question
     * @return
     */
    protected String setparameter(String userId, String platform, String question) {
        // Builds a query string, e.g. userId 7, platform web and question hi give
        // ?userId=7&platform=web&question=hi.
        return "?userId=" + userId + "&platform=" + platform + "&question=" + question;
    }

    /**
     * 发送数据
     */
    public void sendData(String questionStr) {
        showProgress(getResources().getString(R.string.dialog_loading));
        HttpUtils httpUtils = new HttpUtils();
        // Only the socket read timeout is set, from Urls.TIME_OUT.
        httpUtils.configSoTimeout(Urls.TIME_OUT);

        RequestParams params = new RequestParams();
        // User Id from the login preferences, "0" when none is stored; platform is fixed to web.
        params.addBodyParameter("userId", preferenceUtil.getString("user_login_uId", "0"));
        params.addBodyParameter("platform", "web");
        params.addBodyParameter("question", questionStr);

        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_I, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgress();
                // Without a connection the network settings helper is called; otherwise the error
                // text is shown as a toast and logged.
                if (!NetUtil.isAccessNetwork(AC_Home_Chat.this)) {
                    NetUtil.setNetworkMethod(AC_Home_Chat.this);
                } else {
                    ToastUtils.showToast(AC_Home_Chat.this, msg);
                    LogUtils.e("onFailure: " + msg);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.d("onSuccess 已替换:" + responseInfo.result);
                dismissProgress();

                try {
                    JSONObject jsonRuques = new JSONObject(responseInfo.result);
                    // The answer sits in the info field as a JSON string; an empty info adds no
                    // row.
                    String str_info = jsonRuques.getString("info");
                    if (!TextUtils.isEmpty(str_info)) {
                        Entity_Home_Chat entity_Little_I = JsonUtil.jsonToObject(str_info, Entity_Home_Chat.class);
                        // Replies are marked state 1 and stamped with the local time of receipt.
                        entity_Little_I.state = 1;
                        entity_Little_I.date = DateUtils.getTime(DateUtils.getCurrentDateTime());
                        updateUI(entity_Little_I);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("JSONException异常", e);

                    // If the body is not JSON or has no info key, the raw response text is shown
                    // as the reply instead.
                    Entity_Home_Chat entity_Little_I = new Entity_Home_Chat();
                    entity_Little_I.state = 1;
                    entity_Little_I.content = responseInfo.result;
                    entity_Little_I.date = DateUtils.getTime(DateUtils.getCurrentDateTime());
                    updateUI(entity_Little_I);
                }

            }
        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.plistview_chat:    //listview滚动时，系统键盘自动关闭
                closeKeyboard(et_chat_question);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the list still scrolls after the
        // keyboard closes.
        return false;
    }

    public void statistics() {
        String url = "https://wap.portal.example:8443/SmartAnswers/SmartAnswers";

        // 隐藏的WebView加载页面，加载完成后销毁
        final WebView webView = new WebView(ctx);

        WebSettings set=webView.getSettings();
        // JavaScript is enabled for the loaded page, and scripts may open windows.
        set.setJavaScriptEnabled(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress){
                // At 100 percent progress the WebView destroys itself, so it lasts only for one
                // page load.
                if(progress==100){
                    webView.destroy();
                }
            }
        });

        webView.loadUrl(url);
    }

}
