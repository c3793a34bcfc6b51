/*
 * Shows the text read from an enterprise QR code and offers two actions on it. On creation the
 * registration number is cut out of the text between the "注册号：" label and the next "\r\n". The
 * query button copies that number to the clipboard and then opens the company search web page. The
 * complaint button opens the complaint screen when the stored login flag is set, and the login
 * screen otherwise. Both buttons disable themselves and re-enable and navigate only after the
 * CdgsConstant.DETENTION delay, so taps during the wait are ignored.
 */
package com.torsalia.gov.cdgs.ui.qrcode;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.constant.CdgsConstant;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.gov.cdgs.ui.center.AC_Center_Login;
import com.torsalia.gov.cdgs.ui.cr.AC_CR_Notes2Complaints;
import com.torsalia.gov.cdgs.ui.home.AC_ShowWeb;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 扫码结果：企业
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AC_CaptureCode_Result_Enterprise extends BaseActivity {
    @ViewInject(R.id.tv_capture_result_enterprise)
    TextView tv_enterprise;
    @ViewInject(R.id.rbtn_capture_result_enterprise_complaint)
    Button rbtn_complaint; // 投诉举报
    @ViewInject(R.id.rbtn_capture_result_enterprise_query)
    Button rbtn_query;  // 复制并查询

    // 企业信息及注册号
    private String data;
    /**
     * Stays null when the label or the line break is not found; copy then reports failure.
     */
    private String register_num;
    /**
     * 企业注册号开头
     */
    private final String txt_register_num_start = "注册号：";
    /**
     * 企业注册号结尾
     */
    private final String txt_register_num_end = "\r\n";
    private int startIndex;
    private int endIndex;
    // 剪贴板
    private ClipboardManager myClipboard;
    private ClipData myClip;

    @Override
    protected int setLayout() {
        return R.layout.ac_capture_result_enterprise;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        setACTitle(R.string.capturecode);

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 接受参数——企业信息
        data = getIntent().getStringExtra("data");
        // 获取企业注册号在data中的位置
        startIndex = data.indexOf(txt_register_num_start);
        // Searching for the line break from startIndex finds the end of the registration-number
        // line, not an earlier one. If the label is missing, startIndex is -1, which indexOf
        // treats as 0, so the check below must also require startIndex >= 0.
        endIndex = data.indexOf(txt_register_num_end, startIndex);
        LogUtils.i("注册号：位置：" + startIndex);
        LogUtils.i("\r\n位置：" + endIndex);
        // Example: for "名称：A\r\n注册号：123\r\n" the number starts right after the four-character
        // label and ends before the second "\r\n", giving "123".
        if (endIndex >= 0 && startIndex >= 0 && data.length() > 1) {
            // 获取注册号
            register_num = data.substring(startIndex + txt_register_num_start.length(), endIndex);
        }
        tv_enterprise.setText(data);
    }

    @OnClick({R.id.rbtn_capture_result_enterprise_complaint, R.id.rbtn_capture_result_enterprise_query})
    public void onCheckedChanged(final View v) {
        switch (v.getId()) {
            case R.id.rbtn_capture_result_enterprise_complaint:
                // 防止被重复点击
                v.setClickable(false);
                // Read from the "user_login" preferences; an absent flag counts as logged out.
                boolean login_state = PreferenceUtil.getInstance(ctx, "user_login").getBoolean("user_login_state", false);
                if (login_state) {
                    // 投诉举报
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // 防止被重复点击
                            v.setClickable(true);
                            // 跳转到投诉举报
                            Intent intent = getIntent().setClass(ctx, AC_CR_Notes2Complaints.class);
                            startActivity(intent);
                        }
                    }, CdgsConstant.DETENTION);
                } else {
                    ToastUtils.showToast(ctx, "请先登录");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // 防止被重复点击
                            v.setClickable(true);
                            // The login screen gets a fresh intent, so the scanned data is not
                            // passed on.
                            startActivity(new Intent(ctx, AC_Center_Login.class));
                        }
                    }, CdgsConstant.DETENTION);
                }
                break;
            case R.id.rbtn_capture_result_enterprise_query:
                // 防止被重复点击
                v.setClickable(false);
                // 复制并跳转到查询界面
                copy(register_num, true);
                // The copy runs at once, before the delay, so the number is already on the
                // clipboard when the search page opens.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // 防止被重复点击
                        v.setClickable(true);
                        // 跳转到网页
                        Intent intent = new Intent(AC_CaptureCode_Result_Enterprise.this, AC_ShowWeb.class);
                        intent.putExtra("Title", "企业查询");
                        intent.putExtra("Url", Urls.COMPANYSEARCH);
                        intent.putExtra("Type", 1);
                        startActivity(intent);
                    }
                }, CdgsConstant.DETENTION);
                break;
        }
    }

    /**
     * 复制到剪贴板
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copy(String text, boolean isShow) {
        // Null or empty text is not copied and always gets the failure toast; isShow only controls
        // the success toast.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(ctx, "注册号复制到剪贴板失败！");
        } else {
            myClip = ClipData.newPlainText("text", text);
            myClipboard.setPrimaryClip(myClip);
            if (isShow) {
                ToastUtils.showToast(ctx, "注册号已复制到剪贴板");
            }
        }
    }

    @Override
    protected void onBack() {
        finish();
        super.onBack();
    }
}
