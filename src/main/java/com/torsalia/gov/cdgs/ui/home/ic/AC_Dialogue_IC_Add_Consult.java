/*
 * Lets a logged-in user file a consultation. Three text fields are checked in order, and if all
 * pass, a request record is built from them plus the stored user id and account, then posted
 * through xUtils. The response carries JSON strings nested inside JSON, and it decides the message
 * shown in one reusable completion dialog. That dialog's view is bound to the inner ViewHolder,
 * which keeps the parsed outcome so its confirm button can set a result code and close the screen
 * only after a successful submission. onCreateView must run before any click, because it binds the
 * fields and builds the dialog.
 */
package com.torsalia.gov.cdgs.ui.home.ic;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.IntentConstant;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.DialogUtil;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.utils.StringUtil;
import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_Add_MailBox;
import com.torsalia.gov.cdgs.entity.Entity_Request_Add_MhAcBaseinfo;
import com.torsalia.gov.cdgs.entity.Entity_Result;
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AC_Dialogue_IC_Add_Consult extends BaseActivity {
    /**
     * These views are null until ViewUtils.inject runs in onCreateView.
     */
    @ViewInject(R.id.et_dialogue_ic_add_consult_rbTitle)
    EditText et_rbTitle;
    @ViewInject(R.id.et_dialogue_ic_add_consult_rbPhone)
    EditText et_rbPhone;
    @ViewInject(R.id.et_dialogue_ic_add_consult_rbContent)
    EditText et_rbContent;
    @ViewInject(R.id.btn_dialogue_ic_add_consult_submit)
    Button btn_submit;

    /**
     * Inflated once from the completion layout and reused for every success or failure message.
     */
    private View view_dialog_complete;
    private ViewHolder mHolder;
    /**
     * verify stores trimmed copies of the three inputs here, and submitData reads them into the
     * request.
     */
    private String rbTitle;
    private String rbPhone;
    private String rbContent;
    /**
     * Message for the failure callback: it starts as the default submit-failure text and is
     * replaced when no network is reachable.
     */
    String markMsg;

    /**
     * Backed by the "user_login" store; submitData reads the user id and account from it, and an
     * empty string is used when a key is absent.
     */
    PreferenceUtil preferenceUtil;

    @Override
    protected int setLayout() {
        return R.layout.ac_dialogue_ic_add_consult;
    }

    @Override
    protected void onCreateView() {
        // Binds this activity's @ViewInject fields and its @OnClick handler, so it has to run
        // before any of them is used.
        ViewUtils.inject(this);
        setACTitle(R.string.home_dialogue_i_c_consult);

        preferenceUtil = PreferenceUtil.getInstance(this, "user_login");
        mHolder = new ViewHolder();
        // Inflated with no parent, then injected into the holder so the dialog's text view and
        // confirm button belong to ViewHolder rather than to this activity.
        view_dialog_complete = LayoutInflater.from(this).inflate(R.layout.dialog_complete, null);
        ViewUtils.inject(mHolder, view_dialog_complete);
        mHolder.activity = this;
        // The holder gets both the activity and the dialog so its confirm handler can finish one
        // and cancel the other.
        mHolder.dialogComplete = DialogUtil.getCenterDialog(this, view_dialog_complete, false);
    }

    @OnClick({R.id.btn_dialogue_ic_add_consult_submit})
    public void onSubmitClick(View v) {
        // The button is disabled and enabled again within this one call; submitData only starts
        // the asynchronous request, so the button is enabled again before any response arrives.
        btn_submit.setEnabled(false);
        switch (v.getId()) {
            case R.id.btn_dialogue_ic_add_consult_submit:
                verify();
                break;
            default:
                break;
        }
        btn_submit.setEnabled(true);
    }

    /**
     * Checks title, then phone, then content, and stops at the first failure: that field gets an
     * error and focus, and later fields are not checked. For example, title "A" with an empty
     * phone marks only the phone, and nothing is sent. Text is trimmed first, so a field of spaces
     * counts as empty.
     */
    private void verify() {
        rbTitle = et_rbTitle.getText().toString().trim();
        rbPhone = et_rbPhone.getText().toString().trim();
        rbContent = et_rbContent.getText().toString().trim();
        if (TextUtils.isEmpty(rbTitle)) {
            et_rbTitle.setError("不能为空~");
            et_rbTitle.requestFocus();
        } else {
            et_rbTitle.clearFocus();
            if (TextUtils.isEmpty(rbPhone)) {
                et_rbPhone.setError("不能为空~");
                et_rbPhone.requestFocus();
            } else if (!rbPhone.matches(StringUtil.USER_PHONE_REGULAR_EXPRESSION)) {
                et_rbPhone.setError("请输入正确的手机号~");
                et_rbPhone.requestFocus();
            } else {
                et_rbPhone.clearFocus();
                if (TextUtils.isEmpty(rbContent)) {
                    et_rbContent.setError("不能为空~");
                    et_rbContent.requestFocus();
                } else {
                    et_rbContent.clearFocus();
                    submitData();
                }
            }
        }
    }

    protected void submitData() {
        // Both callbacks below dismiss this progress indicator before showing the dialog.
        showProgress(getResources().getString(R.string.dialog_register));

        Entity_Request_Add_MhAcBaseinfo request_body = new Entity_Request_Add_MhAcBaseinfo();
        request_body.senderUserId = preferenceUtil.getString("user_login_uId", "");
        request_body.rbTitle = rbTitle;
        request_body.senderName = preferenceUtil.getString("user_login_uAccount", "");
        request_body.rbTel = rbPhone;
        // Fixed request type for this screen; the other fields come from user input or the stored
        // login data.
        request_body.rtId = "2";
        request_body.rbContent = rbContent;

        HashMap<String, Object> map_paramters = new HashMap<>();
        // The record goes under the key "MhAcBaseinfo" and, together with the
        // Urls.INSERTMHACBASEINFO operation, is turned into the POST body by
        // ParamsUtil.createEntity.
        map_paramters.put("MhAcBaseinfo", request_body);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(Urls.TIME_OUT);
        RequestParams params = null;
        try {
            // On an encoding error this is only logged, and params stays null when it is passed to
            // send.
            params = ParamsUtil.createEntity(map_paramters, Urls.INSERTMHACBASEINFO);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e("UnsupportedEncodingException 异常：", e);
        }
        // Every request goes to CIACApplication.URL_FORMAL_JX with the operation carried in
        // params; the callbacks run after submitData has returned.
        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                markMsg = getResources().getString(R.string.data_submit_default);
                dismissProgress();
                // Without network access the message switches to the no-network text and the
                // activity is passed to NetUtil.setNetworkMethod; with access, only the library's
                // error text is logged.
                if (!NetUtil.isAccessNetwork(AC_Dialogue_IC_Add_Consult.this)) {
                    markMsg = getResources().getString(R.string.data_submit_not_network);
                    NetUtil.setNetworkMethod(AC_Dialogue_IC_Add_Consult.this);
                } else {
                    LogUtils.e("onFailure: " + errorMsg);
                }
                mHolder.tv_dialog_msg.setText(markMsg);
                mHolder.dialogComplete.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("onSuccess :" + responseInfo.result);
                dismissProgress();
                Entity_Result entity_result = null;
                String str_AppRequestResult;
                try {
                    // The response is layered: the outer object holds AppRequestResult as a string
                    // that is parsed again. Its "result" string becomes an Entity_Result, and for
                    // resultType 1 its "content" string becomes the mailbox entity. A missing key
                    // makes getString throw JSONException, which is caught below.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    str_AppRequestResult = jsonObject.getString("AppRequestResult");
                    LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
                    if (!TextUtils.isEmpty(str_AppRequestResult)) {
                        JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);
                        String str_result = ruquest_AppRequestResult.getString("result");
                        if (!TextUtils.isEmpty(str_result)) {
                            entity_result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
                            // Only resultType 1 is examined further; any other type falls through
                            // to show the server's msg.
                            switch (entity_result.resultType) {
                                case 1:
                                    String str_content = ruquest_AppRequestResult.getString("content");
                                    if (!TextUtils.isEmpty(str_content)) {
                                        mHolder.ic_Add_MailBox = JsonUtil.jsonToObject(str_content, Entity_Dialogue_IC_Add_MailBox.class);
                                        // This is the only path that reports success. The holder
                                        // keeps the parsed entity so its confirm button knows to
                                        // close the screen, and the return skips the fallback
                                        // message below.
                                        if (mHolder.ic_Add_MailBox != null && mHolder.ic_Add_MailBox.Success) {
                                            mHolder.tv_dialog_msg.setText("提交成功！");
                                            mHolder.dialogComplete.show();
                                            return;
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("JSONException异常", e);
                }
                // Fallback for every path that did not return: the server's msg once an
                // Entity_Result was parsed, otherwise the default failure text, for example when
                // the outer JSON cannot be read.
                mHolder.tv_dialog_msg.setText(entity_result != null ? entity_result.msg
                        : getResources().getString(R.string.data_submit_default));
                mHolder.dialogComplete.show();
            }
        });
    }

    /**
     * Receives the completion dialog's injected view and click, and holds the activity, the dialog
     * and the latest parsed outcome.
     */
    static final class ViewHolder {
        private BaseActivity activity;
        private Dialog dialogComplete;
        @ViewInject(R.id.tv_dialog_msg)
        TextView tv_dialog_msg;

        /**
         * Written only in onSuccess for resultType 1 with non-empty content; while it is null,
         * confirm just closes the dialog.
         */
        Entity_Dialogue_IC_Add_MailBox ic_Add_MailBox;

        @OnClick({R.id.btn_dialog_confirm})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_confirm:
                    // The result code is set and the activity finished only when the stored
                    // outcome reports Success; the dialog is cancelled in every case.
                    if (activity != null && ic_Add_MailBox != null && ic_Add_MailBox.Success) {
                        activity.setResult(IntentConstant.RESULTCODE);
                        activity.finish();
                    }
                    if (dialogComplete != null) dialogComplete.cancel();
                    break;
            }
        }
    }
}
