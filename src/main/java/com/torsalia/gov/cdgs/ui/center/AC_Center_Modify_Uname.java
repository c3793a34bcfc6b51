/*
 * Lets a signed-in user change their nickname. onCreateView reads the user object saved as JSON
 * under "user_info" in the "user_login" preferences and prefills the name field. A submit re-reads
 * that object, checks the new name against StringUtil.USER_NAME_REGULAR_EXPRESSION, and posts the
 * whole object with the new name. If the update succeeds, the object is written back to
 * preferences and a success dialog is shown. ViewHolder keeps the activity and the parsed result,
 * so its confirm button finishes with RESULTCODE_USER only after a successful update.
 */
package com.torsalia.gov.cdgs.ui.center;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.torsalia.gov.cdgs.entity.Entity_Modify_Upwd;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.gov.cdgs.entity.Entity_User_Info;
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
 * 修改昵称页面-AC_Center_Modify_Uname
 */
public class AC_Center_Modify_Uname extends BaseActivity {

    @ViewInject(R.id.et_center_modify_uname)
    EditText et_uname;
    /**
     * Trimmed input set by verify and copied into user_Info.userName by submitData.
     */
    private String uname;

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
    /**
     * 用户信息
     */
    private Entity_User_Info user_Info;

    @Override
    protected int setLayout() {
        return R.layout.ac_center_modify_uname;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        setACTitle(R.string.center_modify_uname);
        // This is the same preference file that the login screen writes.
        preferenceUtil = PreferenceUtil.getInstance(this, "user_login");
        mHolder = new ViewHolder();
        view_dialog_complete = LayoutInflater.from(this).inflate(R.layout.dialog_complete, null);
        ViewUtils.inject(mHolder, view_dialog_complete);
        // The holder needs the activity so its confirm click can set the result and finish.
        mHolder.activity = this;
        mHolder.dialogComplete = DialogUtil.getCenterDialog(this, view_dialog_complete, false);

        // Parsed from the JSON the login screen stored, so this screen depends on a prior
        // successful login having written "user_info".
        user_Info = JsonUtil.jsonToObject(preferenceUtil.getString("user_info", ""), Entity_User_Info.class);

        et_uname.setText(user_Info.userName);
        // Moves the cursor to the end of the prefilled name.
        et_uname.setSelection(et_uname.getText().length());
    }

    /**
     * 对点击事件进行处理
     *
     * @param v View
     */
    @OnClick(R.id.btn_center_modify_uname_submit)
    public void onSubmitClick(View v) {
        switch (v.getId()) {
            case R.id.btn_center_modify_uname_submit:
                verify();
                break;
            default:
                break;
        }
    }

    protected void verify() {
        // The object is re-read on every submit because submitData writes the new name into it
        // before the server answers. After a failed attempt, the next request therefore starts
        // again from the stored copy rather than the edited one.
        user_Info = JsonUtil.jsonToObject(preferenceUtil.getString("user_info", ""), Entity_User_Info.class);

        uname = et_uname.getText().toString().trim();
        // The whole trimmed text must match the pattern. The error text tells the user which
        // characters and lengths are allowed.
        if (!uname.matches(StringUtil.USER_NAME_REGULAR_EXPRESSION)) {
            et_uname.setError("字母、数字、中文，长度0-20之间");
            et_uname.requestFocus();
        } else {
            et_uname.clearFocus();
            submitData();
        }
    }

    protected void submitData() {
        showProgress(getResources().getString(R.string.dialog_register));

        HashMap<String, Object> map_paramters = new HashMap<>();
        // The name is changed only in memory here; preferences are updated at 525, and only after
        // the server confirms.
        user_Info.userName = uname;
        // The full user object is sent, not just the name, so every other stored field goes back
        // to the server unchanged.
        map_paramters.put("MhUserBaseinfo", user_Info);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(Urls.TIME_OUT);
        RequestParams params = null;
        // If encoding fails, params stays null after logging, and the send still runs.
        try {
            params = ParamsUtil.createEntity(map_paramters, Urls.UPDATEUSER);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.e("UnsupportedEncodingException 异常：", e);
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                // Same fallback scheme as login: a generic failure text, or the no-network text
                // plus NetUtil.setNetworkMethod when there is no access.
                markMsg = getResources().getString(R.string.data_modify_uname_default);
                dismissProgress();
                if (!NetUtil.isAccessNetwork(AC_Center_Modify_Uname.this)) {
                    markMsg = getResources().getString(R.string.data_modify_uname_not_network);
                    NetUtil.setNetworkMethod(AC_Center_Modify_Uname.this);
                } else {
                    LogUtils.e("onFailure: " + msg);
                }
                mHolder.tv_dialog_msg.setText(markMsg);
                mHolder.dialogComplete.show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("onSuccess :" + responseInfo.result);
                dismissProgress();
                JSONObject response_AppRequestResult;
                String str_AppRequestResult;
                String str_result;
                Entity_Result entity_Result = null;
                try {
                    // Same nested reply shape as login: "AppRequestResult" holds JSON text
                    // containing "result" and "content".
                    response_AppRequestResult = new JSONObject(responseInfo.result);
                    str_AppRequestResult = response_AppRequestResult.getString("AppRequestResult");
                    LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
                    if (!TextUtils.isEmpty(str_AppRequestResult)) {
                        JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);
                        str_result = ruquest_AppRequestResult.getString("result");
                        if (!TextUtils.isEmpty(str_result)) {
                            entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
                            // Only resultType 1 reads "content"; other types show
                            // entity_Result.msg.
                            switch (entity_Result.resultType) {
                                case 1:
                                    String str_content = ruquest_AppRequestResult.getString("content");
                                    if (!TextUtils.isEmpty(str_content)) {
                                        // Stored on the holder rather than in a local so the
                                        // confirm click can later check Success.
                                        mHolder.entity_Modify_Upwd = JsonUtil.jsonToObject(str_content, Entity_Modify_Upwd.class);
                                        if (mHolder.entity_Modify_Upwd != null && mHolder.entity_Modify_Upwd.Success) {
                                            // This saves the edited object, so the next visit to
                                            // this screen and the next verify read the new name.
                                            preferenceUtil.put("user_info", JsonUtil.toJson(user_Info));
                                            mHolder.tv_dialog_msg.setText("昵称修改成功^_^");
                                            mHolder.dialogComplete.show();
                                            // The activity stays open behind the success dialog;
                                            // it closes when the user confirms.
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
                    e.printStackTrace();
                    LogUtils.e("JSONException异常", e);
                }
                if (entity_Result != null) {
                    mHolder.tv_dialog_msg.setText(entity_Result.msg);
                } else {
                    mHolder.tv_dialog_msg.setText(getResources().getString(R.string.data_modify_uname_default));
                }
                mHolder.dialogComplete.show();
            }
        });
    }

    /**
     * Static, so the activity reference is an explicit field and not captured implicitly.
     */
    static class ViewHolder {
        private Dialog dialogComplete;
        private BaseActivity activity;
        /**
         * 消息内容
         */
        @ViewInject(R.id.tv_dialog_msg)
        TextView tv_dialog_msg;

        /**
         * 修改结果
         */
        Entity_Modify_Upwd entity_Modify_Upwd;

        /**
         * 处理点击事件
         *
         * @param v 按钮View
         */
        @OnClick(R.id.btn_dialog_confirm)
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_confirm:
                    // The activity finishes only when the last parsed result reports Success. For
                    // failure messages the dialog just closes and the user can edit again.
                    if (activity != null && entity_Modify_Upwd != null && entity_Modify_Upwd.Success) {
                        activity.setResult(IntentConstant.RESULTCODE_USER);
                        activity.finish();
                    }
                    if (dialogComplete != null)
                        dialogComplete.cancel();
                    break;
            }
        }
    }
}
