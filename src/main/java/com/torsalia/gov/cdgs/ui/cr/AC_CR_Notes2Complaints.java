/*
 * Shows the complaint notice, and the start button follows the agreement check box on each change.
 * Pressing it opens AC_CR_ComplainFirstSteps with request code 101, passing on any non-empty
 * "data" string from this screen's own launch extras as "ScanResult". The notice closes itself
 * once that step returns RESULT_OK.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 投诉须知
 */
public class AC_CR_Notes2Complaints extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.btn_iagree)
    Button btn_iagree;
    @ViewInject(R.id.cBox_agree)
    CheckBox cBox_agree;

    @Override
    protected int setLayout() {
        return R.layout.ft_cr_notes_c;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        tv_title.setText("投诉须知");
        btn_iagree.setText("开始投诉");
        cBox_agree.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Enabled only while the box is checked; unchecking disables it again.
        btn_iagree.setEnabled(isChecked);
    }

    @OnClick(R.id.btn_iagree)
    public void iAgree(View v) {
        //传递扫描数据
        Bundle bundle = getIntent().getExtras();
        Intent intent = new Intent(ctx, AC_CR_ComplainFirstSteps.class);
        // When this screen was opened without extras, the step screen gets no ScanResult.
        if (bundle != null) {
            String scanResult = bundle.getString("data");
            LogUtils.i(scanResult);
            if (!TextUtils.isEmpty(scanResult)) {
                intent.putExtra("ScanResult", scanResult);
            }
        }
        // Request code 101 is matched in onActivityResult below.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                switch (resultCode) {
                    case RESULT_OK:
                        // Closes the notice after the complaint step reports RESULT_OK; other
                        // results leave it open.
                        this.finish();
                        break;
                }

                break;
        }
    }
}
