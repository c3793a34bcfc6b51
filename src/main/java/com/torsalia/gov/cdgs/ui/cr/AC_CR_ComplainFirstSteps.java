/*
 * First step of a complaint: it collects the name or registration number, address and phone of the
 * party being complained about, checks them against the server, and hands the assembled YeAccept
 * to AC_CR_ComplainSecondSteps. The mode in infoState, taken from the "isConfirm" extra, drives
 * every branch. DEFAULT starts a new complaint for the logged-in user, DRAFT reopens saved data
 * from the serialized "Entity_Main" and "Entity_Content" extras, and CFORM shows saved data
 * read-only. DEFAULT and DRAFT validate the fields and call getNwesData, whose reply fills
 * yeAccept. DEFAULT then opens step two, while DRAFT first fetches the complainant through
 * getProviderData, and CFORM goes straight to getProviderData. Step two is started with request
 * code 101, and a RESULT_OK reply closes this screen.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.CdgsConstant;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.utils.StringUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.gov.cdgs.entity.Entity_YeAcceptContent;
import com.torsalia.gov.cdgs.entity.Entity_YeAcceptMain;
import com.torsalia.gov.cdgs.entity.Entity_YeAcceptProvider;
import com.torsalia.gov.cdgs.ui.center.AC_Center_Login;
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
 * 投诉第一步验证被投诉企业
 */
public class AC_CR_ComplainFirstSteps extends BaseActivity {

    @ViewInject(R.id.et_address)
    EditText et_address;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.tv_cont)
    EditText et_cont;
    @ViewInject(R.id.btn_next)
    Button btn_next;
    @ViewInject(R.id.img_step1_01)
    ImageView img_step1_01;
    @ViewInject(R.id.img_step1_02)
    ImageView img_step1_02;
    @ViewInject(R.id.img_step1_03)
    ImageView img_step1_03;

    /**
     * Static, so every instance shares it and the latest onCreateView decides the mode; the click
     * handler and the network callbacks read it later. A non-empty "isConfirm" other than "0" or
     * "1" leaves whatever value it already held.
     */
    public static CdgsConstant.InfoState infoState;
    /**
     * Request model built fresh in voluation, filled by nextStep and analyzeData, posted to the
     * server and forwarded as the "Entity" extra.
     */
    private YeAccept yeAccept;
    /**
     * Set only in DRAFT and CFORM from the "Entity_Content" extra. CFORM uses its messageid for
     * the provider query and forwards it as "Entity_Content".
     */
    private Entity_YeAcceptContent yeContent;

    @Override
    protected int setLayout() {
        return R.layout.ac_cr_c_first_step;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        tv_title.setText("投诉");

        // Mapping: "0" gives DRAFT, "1" gives CFORM, and a missing bundle or an empty value gives
        // DEFAULT.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String isConfirm = bundle.getString("isConfirm");
            if (!TextUtils.isEmpty(isConfirm)) {
                if ("0".equals(isConfirm)) {
                    infoState = CdgsConstant.InfoState.DRAFT;
                } else if ("1".equals(isConfirm)) {
                    infoState = CdgsConstant.InfoState.CFORM;
                }
            } else {
                infoState = CdgsConstant.InfoState.DEFAULT;
            }
        } else {
            infoState = CdgsConstant.InfoState.DEFAULT;
        }


        // Runs after infoState is set, because it switches on it.
        voluation();
    }

    /**
     * 赋值
     */
    private void voluation() {
        // All three parts are created up front so the assignments below, in nextStep and in
        // analyzeData have objects to write into.
        yeAccept = new YeAccept();

        yeAccept.yeAcceptMain = new YeAccept.Main();
        yeAccept.yeAcceptProvider = new YeAccept.Provider();
        yeAccept.yeAcceptContent = new YeAccept.Content();

        String creater;
        String createrName;
        switch (infoState) {
            case DEFAULT:
                final PreferenceUtil pUtil = PreferenceUtil.getInstance(ctx, "user_login");
                creater = pUtil.getString("user_login_uId", "");
                createrName = pUtil.getString("user_login_uAccount", "");
                // Both the user id and the account name are needed. If either is empty, the return
                // leaves yeAccept with blank parts, and the screen stays open behind the delayed
                // login screen.
                if (TextUtils.isEmpty(creater) || TextUtils.isEmpty(createrName)) {
                    ToastUtils.showToast(ctx, "请先登录");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(ctx, AC_Center_Login.class));
                        }
                    }, CdgsConstant.DETENTION);
                    return;
                }

                // A new complaint is tagged infotype "1" on both provider and content, and
                // appealway "1" on content. DRAFT copies these values from the saved content
                // instead.
                yeAccept.yeAcceptProvider.infotype = "1";
                yeAccept.yeAcceptProvider.creater = creater;
                yeAccept.yeAcceptProvider.createrName = createrName;

                yeAccept.yeAcceptContent.infotype = "1";
                yeAccept.yeAcceptContent.creater = creater;
                yeAccept.yeAcceptContent.createrName = createrName;
                yeAccept.yeAcceptContent.appealway = "1";

                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    String scanResult = bundle.getString("ScanResult");
                    if (!TextUtils.isEmpty(scanResult)) {
                        //按全角冒号或换行符分割
                        String[] scans = scanResult.split("：|\r\n");
                        // With no separator, the split returns one element and et_cont is left
                        // empty.
                        if (scans.length > 1) {
                            //数据格式 注册号：  456556548
                            et_cont.setText(scans[1]);
                        }
                    }
                }
                break;
            case DRAFT:
                Entity_YeAcceptMain yeMain = (Entity_YeAcceptMain) getIntent().getSerializableExtra("Entity_Main");
                yeContent = (Entity_YeAcceptContent) getIntent().getSerializableExtra("Entity_Content");

                et_cont.setText(yeMain.marname);
                et_address.setText(yeMain.addr);
                et_phone.setText(yeMain.tel);

                // The saved record's messageid is written into main, provider and content alike.
                yeAccept.yeAcceptMain.messageid = yeMain.messageid;

                yeAccept.yeAcceptProvider.infotype = yeContent.infotype;
                yeAccept.yeAcceptProvider.creater = yeContent.creater;
                yeAccept.yeAcceptProvider.createrName = yeContent.createrName;
                yeAccept.yeAcceptProvider.messageid = yeMain.messageid;

                yeAccept.yeAcceptContent.infotype = yeContent.infotype;
                yeAccept.yeAcceptContent.creater = yeContent.creater;
                yeAccept.yeAcceptContent.createrName = yeContent.createrName;
                yeAccept.yeAcceptContent.messageid = yeMain.messageid;
                yeAccept.yeAcceptContent.appealway = yeContent.appealway;

                break;
            // Fields are filled, then disabled, the step markers are hidden and the button becomes
            // "下一页". yeAccept's parts are not filled in this mode, so the saved content reaches
            // step two only through yeContent.
            case CFORM:
                Entity_YeAcceptMain yeMainC = (Entity_YeAcceptMain) getIntent().getSerializableExtra("Entity_Main");
                yeContent = (Entity_YeAcceptContent) getIntent().getSerializableExtra("Entity_Content");

                et_cont.setText(yeMainC.marname);
                et_address.setText(yeMainC.addr);
                et_phone.setText(yeMainC.tel);
                btn_next.setText("下一页");

                et_cont.setEnabled(false);
                et_address.setEnabled(false);
                et_phone.setEnabled(false);

                img_step1_01.setVisibility(View.INVISIBLE);
                img_step1_02.setVisibility(View.INVISIBLE);
                img_step1_03.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /***********************************************************
     * 点击按钮
     ***********************************************************/

    @OnClick(R.id.btn_next)
    public void nextStep(View view) {
        // DEFAULT and DRAFT share the same validation and the enterprise query. CFORM skips both
        // because its fields are locked.
        switch (infoState) {
            case DEFAULT:
            case DRAFT:
                String indictee = et_cont.getText().toString();
                String indictee_address = et_address.getText().toString();

                // Name is checked before address, so only the first missing field is reported.
                if (TextUtils.isEmpty(indictee)) {
                    ToastUtils.showToast(ctx, "请填写被投诉方");
                    return;
                } else if (TextUtils.isEmpty(indictee_address)) {
                    ToastUtils.showToast(ctx, "请填写被投诉方地址");
                    return;
                }
                String indictee_phone = et_phone.getText().toString();


                // The same text goes to regno when it matches the registration-number format,
                // otherwise to marname, never to both: the other one is cleared.
                if (StringUtil.isRegistrationMark(indictee)) {
                    yeAccept.yeAcceptMain.regno = indictee;
                    yeAccept.yeAcceptMain.marname = null;
                } else {
                    yeAccept.yeAcceptMain.marname = indictee;
                    yeAccept.yeAcceptMain.regno = null;
                }
                yeAccept.yeAcceptMain.addr = indictee_address;

                // The phone is optional. Empty is accepted and leaves tel unset, but a non-empty
                // value must pass isTelNO or the step stops.
                yeAccept.yeAcceptMain.tel = null;
                // The reset of tel just above stops a number accepted on an earlier tap from being
                // sent after the user empties the field.
                if (StringUtil.isTelNO(indictee_phone)) {
                    yeAccept.yeAcceptMain.tel = indictee_phone;
                } else if (!TextUtils.isEmpty(indictee_phone)) {
                    ToastUtils.showToast(ctx, "您输入的电话号码格式不正确");
                    return;
                }

                // Runs only after all checks pass; the query is asynchronous and its reply is
                // handled in analyzeData.
                getNwesData();
                break;
            case CFORM:
                // Needs yeContent, which only the DRAFT and CFORM branches of voluation set.
                getProviderData(yeContent.messageid);
                break;
        }

    }

    /**
     * 查询被投诉企业信息（YeAccept）
     */
    protected void getNwesData() {
        // Posts the map {"YeAccept": yeAccept}, encoded by ParamsUtil with the QUERYENTERPRISEINFO
        // method name, to CIACApplication.URL_FORMAL_JX.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, Object> r_Params = new HashMap<String, Object>();
        // 参数构建
        r_Params.put("YeAccept", yeAccept);

        try {
            params = ParamsUtil.createEntity(r_Params, Urls.QUERYENTERPRISEINFO);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each of the two callbacks calls dismissProgress first, so the dialog closes whether the
        // request fails or succeeds.
        showProgress();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                CIACApplication.URL_FORMAL_JX, params,
                new RequestCallBack<String>() {


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgress();
                        // With no network it hands off to NetUtil.setNetworkMethod; otherwise it
                        // shows the timeout text and logs the message.
                        if (!NetUtil.isAccessNetwork(ctx)) {
                            NetUtil.setNetworkMethod(ctx);
                        } else {
                            ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
                            LogUtils.d("onFailure: " + msg);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        dismissProgress();
                        String str_result = response.result;
                        LogUtils.i("onSuccess:" + str_result);
                        analyzeData(str_result);
                    }

                });
    }

    /**
     * 数据解析
     */
    private void analyzeData(String str_data) {
        // The reply is nested: the outer JSON holds an "AppRequestResult" string, which is itself
        // JSON with "result" (mapped to Entity_Result) and "content" (JSON holding "YeAccept").
        // Any missing key or bad JSON throws JSONException and shows "数据解析错误".
        try {
            JSONObject jsonObj = new JSONObject(str_data);
            String str_AppRequestResult = jsonObj
                    .getString("AppRequestResult");
            LogUtils.d("onSuccess:" + str_AppRequestResult);

            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);

            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result,
                    Entity_Result.class);

            // resultType 1 means success; any other value shows the server's msg and leaves the
            // form as typed.
            if (entity_Result.resultType == 1) {
                String str_content = jsonRuques.getString("content");
                JSONObject jsonC = new JSONObject(str_content);
                String str_YeAccept = jsonC.getString("YeAccept");

                // An empty "YeAccept" string ends the flow silently, and the user stays on this
                // step.
                if (!TextUtils.isEmpty(str_YeAccept)) {
                    final YeAccept entyYeAccept = JsonUtil.jsonToObject(str_YeAccept, YeAccept.class);

                    // The server's address, name, regno and ptSn overwrite the model and the
                    // visible fields. So the regno or marname cleared in nextStep can be filled
                    // again here. The phone is only shown, and yeAcceptMain.tel keeps the value
                    // nextStep set.
                    yeAccept.yeAcceptMain.addr = entyYeAccept.yeAcceptMain.addr;
                    et_address.setText(entyYeAccept.yeAcceptMain.addr);
                    yeAccept.yeAcceptMain.marname = entyYeAccept.yeAcceptMain.marname;
                    et_cont.setText(entyYeAccept.yeAcceptMain.marname);
                    yeAccept.yeAcceptMain.regno = entyYeAccept.yeAcceptMain.regno;
                    yeAccept.yeAcceptMain.ptSn = entyYeAccept.yeAcceptMain.ptSn;

                    et_phone.setText(entyYeAccept.yeAcceptMain.tel);

                    yeAccept.yeAcceptProvider.messageid = entyYeAccept.yeAcceptProvider.messageid;

                    // Content takes the provider's messageid from the reply, so both parts carry
                    // the same id into step two.
                    yeAccept.yeAcceptContent.messageid = entyYeAccept.yeAcceptProvider.messageid;

                    // CFORM has no case here because that mode never calls getNwesData.
                    switch (infoState) {
                        case DEFAULT:
                            // Sets this activity's own result for its caller before step two is
                            // opened.
                            setResult(RESULT_OK);
                            Intent intent = new Intent(ctx, AC_CR_ComplainSecondSteps.class);
                            intent.putExtra("Entity", yeAccept);
                            startActivityForResult(intent, 101);
                            break;
                        case DRAFT:
                            getProviderData(entyYeAccept.yeAcceptProvider.messageid);
                            break;
                    }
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
     * 根据messageId查询投诉人信息（YeAcceptProvider）
     */
    protected void getProviderData(String messageId) {
        // Same request pattern as getNwesData, but the body is {"messageId": messageId} sent with
        // the QUERYYEACCEPTPROVIDER method name.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, Object> r_Params = new HashMap<String, Object>();
        // 参数构建
        r_Params.put("messageId", messageId);

        try {
            params = ParamsUtil.createEntity(r_Params, Urls.QUERYYEACCEPTPROVIDER);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showProgress();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                CIACApplication.URL_FORMAL_JX, params,
                new RequestCallBack<String>() {


                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissProgress();
                        if (!NetUtil.isAccessNetwork(ctx)) {
                            NetUtil.setNetworkMethod(ctx);
                        } else {
                            ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
                            LogUtils.d("onFailure: " + msg);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        dismissProgress();
                        String str_result = response.result;
                        LogUtils.i("onSuccess:" + str_result);
                        analyzeProviderData(str_result);
                    }

                });
    }

    /**
     * 数据解析
     */
    private void analyzeProviderData(String str_data) {
        // Same envelope as analyzeData; the content key read here is "YeAcceptProvider".
        try {
            JSONObject jsonObj = new JSONObject(str_data);
            String str_AppRequestResult = jsonObj
                    .getString("AppRequestResult");
            LogUtils.d("onSuccess:" + str_AppRequestResult);

            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);

            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result,
                    Entity_Result.class);

            if (entity_Result.resultType == 1) {
                String str_content = jsonRuques.getString("content");
                JSONObject jsonC = new JSONObject(str_content);
                String str_YeProvider = jsonC.getString("YeAcceptProvider");

                // If the provider string is empty, nothing is opened and no message is shown.
                if (!TextUtils.isEmpty(str_YeProvider)) {
                    Entity_YeAcceptProvider entyProvider = JsonUtil.jsonToObject(str_YeProvider, Entity_YeAcceptProvider.class);

                    // Step two always receives yeAccept and the fetched provider. Only CFORM adds
                    // "Entity_Content", so the DEFAULT and DRAFT cases below add nothing.
                    Intent intent = new Intent(ctx, AC_CR_ComplainSecondSteps.class);

                    intent.putExtra("Entity", yeAccept);
                    intent.putExtra("Entity_Provider", entyProvider);

                    switch (infoState) {
                        case DEFAULT:
                            break;
                        case DRAFT:
                            break;
                        case CFORM:
                            intent.putExtra("Entity_Content", yeContent);
                            break;
                    }

                    // Uses the same request code 101 as the DEFAULT path in analyzeData, so
                    // onActivityResult handles both routes alike.
                    startActivityForResult(intent, 101);
                }
            } else {
                ToastUtils.showToast(ctx, entity_Result.msg);
            }
        } catch (JSONException e) {
            ToastUtils.showToast(ctx, "数据解析错误");

            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with RESULT_OK finishes this step, so the user does not come back to it. Any
        // other result, such as backing out of step two, keeps it open for editing.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

            default:
        }
    }


}
