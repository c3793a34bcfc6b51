/*
 * First step of filing a report: the user enters the reported party (name or registration mark),
 * its address and an optional phone, and the server looks the party up before
 * AC_CR_ReportingSecondSteps opens. The "isConfirm" extra selects the mode: no extras gives
 * DEFAULT, "0" gives DRAFT and "1" gives CFORM. One YeAccept is built up across the steps:
 * voluation seeds it, nextStep fills it from the form, analyzeData merges the server's lookup into
 * it, and analyzeProviderData passes it on. In DRAFT the lookup is followed by a provider query;
 * CFORM skips the lookup and queries the provider directly. A RESULT_OK from the second step
 * finishes this screen too.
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
import com.torsalia.develop.constant.TempData;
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
 * @category 举报
 */
public class AC_CR_ReportingFirstSteps extends BaseActivity {

    /**
     * Bound to R.id.tv_cont; holds the reported party's name or registration mark, which nextStep
     * stores as regno or marname.
     */
    @ViewInject(R.id.tv_cont) EditText et_cont;
    @ViewInject(R.id.et_address) EditText et_address;
    @ViewInject(R.id.et_phone) EditText et_phone;
    @ViewInject(R.id.btn_next) Button btn_next;
    /**
     * These three step images are hidden in CFORM mode, where the form is read-only.
     */
    @ViewInject(R.id.img_step1_01) ImageView img_step1_01;
    @ViewInject(R.id.img_step1_02) ImageView img_step1_02;
    @ViewInject(R.id.img_step1_03) ImageView img_step1_03;
    /**
     * Mode chosen in onCreateView; voluation, nextStep, analyzeData and analyzeProviderData all
     * branch on it, and it is also stored in TempData for the second step.
     */
    public CdgsConstant.InfoState infoState;
    /**
     * Set only in DRAFT and CFORM from the "Entity_Content" extra; CFORM reads its messageid in
     * nextStep and forwards it to the second step.
     */
    private Entity_YeAcceptContent yeContent;
    /**
     * The report being assembled; created in voluation and passed to the second step as the
     * "Entity" extra.
     */
    private YeAccept yeAccept;


    @Override
    protected int setLayout() {
        return R.layout.ac_cr_r_first_step;
    }

    @Override
    protected void onCreateView() {
        // Injection must run before voluation, which writes into the injected EditTexts and
        // Button.
        ViewUtils.inject(this);
        tv_title.setText("举报");
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            String isConfirm = bundle.getString("isConfirm");
            if("0".equals(isConfirm)){
                //草稿
                infoState = CdgsConstant.InfoState.DRAFT;
            }else if("1".equals(isConfirm)){
                infoState = CdgsConstant.InfoState.CFORM;
            }
        }else{
            //正常流程
            infoState = CdgsConstant.InfoState.DEFAULT;
        }
        // Runs after infoState is set, because voluation switches on it.
        voluation();
    }

    /**
     * Creates a fresh YeAccept with empty Main, Provider and Content parts first, so the field
     * writes below and in nextStep never hit a null part; then fills it according to the mode.
     */
    private void voluation() {
        yeAccept = new YeAccept();
        yeAccept.yeAcceptMain = new YeAccept.Main();
        yeAccept.yeAcceptProvider = new YeAccept.Provider();
        yeAccept.yeAcceptContent = new YeAccept.Content();
        switch (infoState) {
            case DEFAULT:
                //该用户在初始状态下登录，利用creater信息赋值
                PreferenceUtil pUtil = PreferenceUtil.getInstance(ctx, "user_login");
                String creater = pUtil.getString("user_login_uId", "");
                String createrName = pUtil.getString("user_login_uAccount", "");
                if (!TextUtils.isEmpty(creater) && !TextUtils.isEmpty(createrName)) {
                    yeAccept.yeAcceptProvider.infotype = "2";
                    yeAccept.yeAcceptProvider.creater = creater;
                    yeAccept.yeAcceptProvider.createrName = createrName;

                    yeAccept.yeAcceptContent.infotype = "2";
                    yeAccept.yeAcceptContent.creater = creater;
                    yeAccept.yeAcceptContent.createrName = createrName;
                    // New reports get infotype "2" on both provider and content and appealway "1";
                    // drafts instead copy these values from the saved content.
                    yeAccept.yeAcceptContent.appealway = "1";
                } else {
                    ToastUtils.showToast(ctx, "请先登录");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(ctx, AC_Center_Login.class));
                        }
                    }, CdgsConstant.DETENTION);
                }
                break;
            case DRAFT:
                Entity_YeAcceptMain yeMain = (Entity_YeAcceptMain) getIntent().getSerializableExtra("Entity_Main");
                yeContent = (Entity_YeAcceptContent) getIntent().getSerializableExtra("Entity_Content");
                et_cont.setText(yeMain.marname);
                et_address.setText(yeMain.addr);
                et_phone.setText(yeMain.tel);

                // The draft's messageid is copied into all three parts so later requests refer to
                // the same saved report.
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
            case CFORM:
                // CFORM only shows the saved values and locks the fields; yeAccept is not filled
                // from the extras here, and yeContent is kept for its messageid.
                Entity_YeAcceptMain yeMain_C = (Entity_YeAcceptMain) getIntent().getSerializableExtra("Entity_Main");
                yeContent = (Entity_YeAcceptContent) getIntent().getSerializableExtra("Entity_Content");
                et_cont.setText(yeMain_C.marname);
                et_address.setText(yeMain_C.addr);
                et_phone.setText(yeMain_C.tel);
                btn_next.setText("下一页");
                et_cont.setEnabled(false);
                et_address.setEnabled(false);
                et_phone.setEnabled(false);
                img_step1_01.setVisibility(View.INVISIBLE);
                img_step1_02.setVisibility(View.INVISIBLE);
                img_step1_03.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.btn_next) public void nextStep(View v){
        // The button is re-enabled at the end of this method, once the request has been sent, not
        // when its response arrives, because both requests are asynchronous.
        btn_next.setEnabled(false);
        switch (infoState) {
            // Confirm mode skips validation and the enterprise lookup and queries the provider by
            // the saved content's messageid.
            case CFORM:
                //下一步
                getProviderData(yeContent.messageid);
                break;
            default:
                String indictee = et_cont.getText().toString();
                String indictee_address = et_address.getText().toString();
                if (TextUtils.isEmpty(indictee)) {
                    ToastUtils.showToast(ctx, "请填写被举报方");
                    // Each validation failure only leaves the switch, so no request is sent but
                    // the button is still re-enabled below.
                    break;
                }
                if (TextUtils.isEmpty(indictee_address)) {
                    ToastUtils.showToast(ctx, "请填写被举报方地址");
                    break;
                }
                String indictee_phone = et_phone.getText().toString();
                // The input goes either into regno or into marname, never both, depending on
                // whether it looks like a registration mark; the other one is cleared.
                if (StringUtil.isRegistrationMark(indictee)) {
                    yeAccept.yeAcceptMain.regno = indictee;
                    yeAccept.yeAcceptMain.marname = null;
                } else {
                    yeAccept.yeAcceptMain.marname = indictee;
                    yeAccept.yeAcceptMain.regno = null;
                }
                yeAccept.yeAcceptMain.addr = indictee_address;
                // Cleared first so a number kept from an earlier attempt is dropped; an empty
                // field is accepted with tel left null, while a non-empty value that isTelNO
                // rejects stops here with a toast.
                yeAccept.yeAcceptMain.tel = null;
                if (StringUtil.isTelNO(indictee_phone)) {
                    yeAccept.yeAcceptMain.tel = indictee_phone;
                } else if(!TextUtils.isEmpty(indictee_phone)){
                    ToastUtils.showToast(ctx, "您输入的电话号码格式不正确");
                    break;
                }
                getNwesData();
                break;
        }
        btn_next.setEnabled(true);
    }
    /**
     * @category 查询被举报企业信息
     */
    protected void getNwesData() {
        // Sends the whole yeAccept under the key "YeAccept", built by ParamsUtil.createEntity for
        // Urls.QUERYENTERPRISEINFO, as a POST to CIACApplication.URL_FORMAL_JX; if encoding
        // throws, the empty RequestParams created here is sent.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, Object> r_Params = new HashMap<String, Object>();
        r_Params.put("YeAccept", yeAccept);
        try {
            params = ParamsUtil.createEntity(r_Params, Urls.QUERYENTERPRISEINFO);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Every showProgress is matched by dismissProgress in both callbacks, so the dialog closes
        // on success and on failure.
        showProgress();
        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
                new RequestCallBack<String>() {
                    public void onFailure(HttpException error, String msg) {
                        dismissProgress();
                        // With no network access the failure goes to NetUtil.setNetworkMethod;
                        // otherwise it is treated as a timeout and CIACApplication.TIMEOUT is
                        // shown.
                        if (!NetUtil.isAccessNetwork(ctx)) {
                            NetUtil.setNetworkMethod(ctx);
                        } else {
                            ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
                            LogUtils.d("onFailure: " + msg);
                        }
                    }
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgress();
                        String str_result = responseInfo.result;
                        LogUtils.i("onSuccess:" + str_result);
                        analyzeData(str_result);
                    }
                });
    }
    /**
     * @category 解析被举报企业信息
     */
    private void analyzeData(String str_data) {
        // The reply is an envelope: the "AppRequestResult" field is itself JSON text and is parsed
        // a second time to read "result" (an Entity_Result) and "content"; only resultType 1
        // continues, otherwise the server's msg is shown, and any missing key ends in the
        // parse-error toast.
        try {
            String str_AppRequestResult = new JSONObject(str_data).getString("AppRequestResult");
            LogUtils.d("onSuccess:" + str_AppRequestResult);
            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
            if (entity_Result.resultType == 1) {
                String str_content = jsonRuques.getString("content");
                String str_YeAccept = new JSONObject(str_content).getString("YeAccept");
                if (!TextUtils.isEmpty(str_YeAccept)) {
                    YeAccept entyYeAccept = JsonUtil.jsonToObject(str_YeAccept, YeAccept.class);
                    // Only address, name, regno and ptSn come from the server; the provider's
                    // messageid is written into both the provider and the content part so the two
                    // share one id.
                    this.yeAccept.yeAcceptMain.addr = entyYeAccept.yeAcceptMain.addr;
                    this.yeAccept.yeAcceptMain.marname = entyYeAccept.yeAcceptMain.marname;
                    this.yeAccept.yeAcceptMain.regno = entyYeAccept.yeAcceptMain.regno;
                    this.yeAccept.yeAcceptMain.ptSn= entyYeAccept.yeAcceptMain.ptSn;
                    this.yeAccept.yeAcceptProvider.messageid = entyYeAccept.yeAcceptProvider.messageid;
                    this.yeAccept.yeAcceptContent.messageid = entyYeAccept.yeAcceptProvider.messageid;
                    // DEFAULT opens the second step at once; DRAFT first loads the saved provider.
                    // CFORM never reaches this point, because nextStep calls getProviderData
                    // directly.
                    switch (infoState) {
                        case DEFAULT:
                            // Sets this screen's own result for its caller before the second step
                            // starts.
                            setResult(RESULT_OK);
                            Intent intent = new Intent(ctx, AC_CR_ReportingSecondSteps.class);
                            intent.putExtra("Entity", yeAccept);
                            TempData.instance().setInfoState(infoState);
                            // Request code 101 is the one onActivityResult checks to close this
                            // screen.
                            startActivityForResult(intent, 101);
                            break;
                        case DRAFT:
                            getProviderData(entyYeAccept.yeAcceptProvider.messageid);
                            break;
                        default:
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
     * @category 按messageId获取提供方信息
     */
    protected void getProviderData(String messageId) {
        // Posts the messageId to Urls.QUERYYEACCEPTPROVIDER; called from CFORM with yeContent's id
        // and from DRAFT with the id the lookup returned.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, Object> r_Params = new HashMap<String, Object>();
        r_Params.put("messageId", messageId);
        try {
            params = ParamsUtil.createEntity(r_Params, Urls.QUERYYEACCEPTPROVIDER);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        showProgress();
        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
                new RequestCallBack<String>() {
                    public void onFailure(HttpException error, String msg) {
                        dismissProgress();
                        if (!NetUtil.isAccessNetwork(ctx)) {
                            NetUtil.setNetworkMethod(ctx);
                        } else {
                            ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
                            LogUtils.d("onFailure: " + msg);
                        }
                    }
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgress();
                        String str_result = responseInfo.result;
                        LogUtils.i("onSuccess:" + str_result);
                        analyzeProviderData(str_result);
                    }
                });
    }
    /**
     * @category 解析提供方信息
     */
    private void analyzeProviderData(String str_data) {
        // Uses the same envelope as analyzeData, but reads "YeAcceptProvider" from the content; an
        // empty value opens nothing and shows nothing.
        try {
            String str_AppRequestResult = new JSONObject(str_data).getString("AppRequestResult");
            LogUtils.d("onSuccess:" + str_AppRequestResult);
            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
            if (entity_Result.resultType == 1) {
                String str_content = jsonRuques.getString("content");
                String str_YeProvider = new JSONObject(str_content).getString("YeAcceptProvider");
                if (!TextUtils.isEmpty(str_YeProvider)) {
                    Entity_YeAcceptProvider entyProvider = JsonUtil.jsonToObject(str_YeProvider,Entity_YeAcceptProvider.class);
                    Intent intent = new Intent(ctx, AC_CR_ReportingSecondSteps.class);
                    // The mode goes through TempData while the report and provider go as extras;
                    // only CFORM also adds the saved content.
                    TempData.instance().setInfoState(infoState);
                    intent.putExtra("Entity", yeAccept);
                    intent.putExtra("Entity_Provider", entyProvider);
                    switch (infoState) {
                        case CFORM:
                            intent.putExtra("Entity_Content", yeContent);
                            break;

                        default:
                            break;
                    }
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
        // When the second step (request 101) returns RESULT_OK this screen finishes too, so going
        // back does not return to the filled-in first step; other results leave it open.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
