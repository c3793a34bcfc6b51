/*
 * Signs a user in and records the login in the "user_login" preferences. onCreateView prefills the
 * account and builds one message dialog inside ViewHolder before any request can run. The submit
 * click goes through verify to submitData, which posts the credentials and parses a nested JSON
 * reply. If the login succeeds, login state and user data are stored, RESULTCODE_USER is returned
 * to the caller and the screen closes. Every other outcome writes a message into the shared dialog
 * and shows it.
 */
package com.torsalia.gov.cdgs.ui.center;

import android.app.Dialog;
import android.content.Intent;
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
import com.torsalia.gov.cdgs.entity.Entity_Login;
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

/**
 * 登录页面-AC_Center_Login
 */
public class AC_Center_Login extends BaseActivity {

    @ViewInject(R.id.et_center_login_uAccount)
    EditText et_uAccount;

    @ViewInject(R.id.et_center_login_upwd)
    EditText et_upwd;

    @ViewInject(R.id.btn_center_login_submit)
    Button btn_submit;

    /**
     * Set by verify from the trimmed inputs and read later by submitData and by the success
     * callback, which hashes upwd.
     */
    private String uAccount;
    private String upwd;

    /**
     * Inflated once and reused for every message, so each callback only changes the text and calls
     * show.
     */
    private View view_dialog_complete;
    private ViewHolder mHolder;
    /**
     * 显示消息弹出框内容
     */
    String markMsg;
    /**
     * 持久化
     */
    PreferenceUtil preferenceUtil;

    @Override
    protected int setLayout() {
        return R.layout.ac_center_login;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        setACTitle(R.string.center_login);

        // The same preference file is read by the nickname screen. The account saved by the last
        // successful login is prefilled here; the default is empty.
        preferenceUtil = PreferenceUtil.getInstance(this, "user_login");
        uAccount = preferenceUtil.getString("user_login_uAccount", "");
        et_uAccount.setText(uAccount);

        mHolder = new ViewHolder();
        view_dialog_complete = LayoutInflater.from(this).inflate(R.layout.dialog_complete, null);
        // Injecting against the dialog view binds tv_dialog_msg and the confirm click in
        // ViewHolder to that dialog. The dialog must exist before submitData, because both
        // callbacks call show on it.
        ViewUtils.inject(mHolder, view_dialog_complete);
        mHolder.dialogComplete = DialogUtil.getCenterDialog(this, view_dialog_complete, false);
    }

    /**
     * 对点击事件进行处理
     *
     * @param v View
     */
    @OnClick({R.id.btn_center_login_submit, R.id.tv_center_login_register})
    public void onClickToAc(View v) {
        switch (v.getId()) {
            case R.id.btn_center_login_submit:
                verify();
                break;
            case R.id.tv_center_login_register:
                Intent intent = new Intent(this, AC_Center_Register.class);
                // Opens registration with IntentConstant.REQUESTCODE so a result can come back to
                // this activity.
                startActivityForResult(intent, IntentConstant.REQUESTCODE);
                break;
            default:
                break;
        }
    }

    /**
     * The fields are checked in order, and only the first empty one gets the error and focus. If
     * both are empty, only the account field is flagged. Because of the trim, a value of only
     * spaces counts as empty.
     */
    protected void verify() {
        uAccount = et_uAccount.getText().toString().trim();
        upwd = et_upwd.getText().toString().trim();
        if (TextUtils.isEmpty(uAccount)) {
            et_uAccount.setError("不能为空~");
            et_uAccount.requestFocus();
        } else if (TextUtils.isEmpty(upwd)) {
            et_upwd.setError("不能为空~");
            et_upwd.requestFocus();
        } else {
            submitData();
        }
    }

    protected void submitData() {
        showProgress(getResources().getString(R.string.dialog_register));

        HashMap<String, Object> map_paramters = new HashMap<>();
        // These keys go to ParamsUtil.createEntity together with Urls.LOGINUSER, which builds the
        // request body.
        map_paramters.put("userAccount", uAccount);
        map_paramters.put("userPassword", upwd);


        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(Urls.TIME_OUT);
        RequestParams params = null;
        // On UnsupportedEncodingException the error is logged and params stays null; the send
        // below runs either way.
        try {
            params = ParamsUtil.createEntity(map_paramters, Urls.LOGINUSER);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e("UnsupportedEncodingException 异常：", e);
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                // The default failure text is replaced by the no-network text when NetUtil reports
                // no access. In that case NetUtil.setNetworkMethod is also called.
                markMsg = getResources().getString(R.string.data_login_default);
                dismissProgress();
                if (!NetUtil.isAccessNetwork(AC_Center_Login.this)) {
                    markMsg = getResources().getString(R.string.data_login_not_network);
                    NetUtil.setNetworkMethod(AC_Center_Login.this);
                } else {
                    LogUtils.e("onFailure: " + msg);
                }
                mHolder.tv_dialog_msg.setText(markMsg);
                mHolder.dialogComplete.show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Success here only means the HTTP exchange finished; the body decides whether the
                // login worked.
                LogUtils.i("onSuccess :" + responseInfo.result);
                dismissProgress();
                JSONObject response_AppRequestResult;
                String str_AppRequestResult;
                String str_result;
                Entity_Result entity_Result = null;
                try {
                    // The reply is an outer object whose "AppRequestResult" value is itself JSON
                    // text. That text is parsed again to reach "result", which becomes
                    // Entity_Result, and "content".
                    response_AppRequestResult = new JSONObject(responseInfo.result);
                    str_AppRequestResult = response_AppRequestResult.getString("AppRequestResult");
                    LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
                    if (!TextUtils.isEmpty(str_AppRequestResult)) {
                        JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);
                        str_result = ruquest_AppRequestResult.getString("result");
                        if (!TextUtils.isEmpty(str_result)) {
                            entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
                            // Only resultType 1 goes on to read "content". Any other type falls
                            // through to the dialog with entity_Result.msg.
                            switch (entity_Result.resultType) {
                                case 1:
                                    String str_content = ruquest_AppRequestResult.getString("content");
                                    if (!TextUtils.isEmpty(str_content)) {
                                        Entity_Login entity_Login = JsonUtil.jsonToObject(str_content, Entity_Login.class);
                                        // Both a parsed entity and Success true are required.
                                        // Otherwise control falls out of the switch and the dialog
                                        // shows the server's message.
                                        if (entity_Login != null && entity_Login.Success) {
                                            // "user_info" holds the whole user object as JSON, less
                                            // the password. The nickname screen reads it back and
                                            // edits it; the password screen checks the old password
                                            // against the salted hash kept in "user_login_uPwd".
                                            preferenceUtil.put("user_login_state", true);
                                            preferenceUtil.put("user_login_uId", entity_Login.MhUserBaseinfo.userId);
                                            preferenceUtil.put("user_login_uAccount", entity_Login.MhUserBaseinfo.userAccount);
                                            preferenceUtil.put("user_login_uPwd", StringUtil.hashPassword(entity_Login.MhUserBaseinfo.userAccount, upwd));
                                            entity_Login.MhUserBaseinfo.userPassword = null;
                                            preferenceUtil.put("user_info", JsonUtil.toJson(entity_Login.MhUserBaseinfo));
                                            // The result code is set before finish so the calling
                                            // activity receives it. The return skips the dialog
                                            // code below.
                                            setResult(IntentConstant.RESULTCODE_USER);
                                            finish();
                                            return;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // getString throws when a key is missing, so parsing can stop partway. If
                    // "result" parsed with type 1 but "content" is absent, entity_Result is
                    // already set and its msg is shown.
                    e.printStackTrace();
                    LogUtils.e("JSONException异常", e);
                }
                // If nothing was parsed, the generic login failure text is used.
                if (entity_Result != null) {
                    mHolder.tv_dialog_msg.setText(entity_Result.msg);
                } else {
                    mHolder.tv_dialog_msg.setText(getResources().getString(R.string.data_login_default));
                }
                mHolder.dialogComplete.show();
            }
        });
    }

    /**
     * Static, so it holds no implicit reference to the activity. The dialog is assigned from
     * onCreateView after injection.
     */
    static final class ViewHolder {
        private Dialog dialogComplete;
        /**
         * 消息内容
         */
        @ViewInject(R.id.tv_dialog_msg)
        TextView tv_dialog_msg;

        /**
         * 处理点击事件
         *
         * @param v 按钮View
         */
        @OnClick(R.id.btn_dialog_confirm)
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_confirm:
                    // Only closes the dialog; the user stays on the login screen to try again.
                    dialogComplete.cancel();
                    break;
            }
        }
    }
}
