/*
 * Shows the report notice and enables its start button only while the agreement box is checked.
 * Pressing it opens AC_CR_ReportingFirstSteps with request code 101, and the notice closes itself
 * when that step returns RESULT_OK.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 *  举报须知
 */
public class AC_CR_Notes2Report extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.btn_iagree)
    Button btn_iagree;
    @ViewInject(R.id.cBox_agree)
    CheckBox cBox_agree;

    @Override
    protected int setLayout() {
        return R.layout.ft_cr_notes_r;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        tv_title.setText("举报须知");
        btn_iagree.setText("开始举报");
        cBox_agree.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Follows every change of the check box, so unchecking disables the button again.
        btn_iagree.setEnabled(isChecked);
    }

    @OnClick(R.id.btn_iagree)
    public void iAgree(View v) {
        Intent intent = new Intent(ctx, AC_CR_ReportingFirstSteps.class);
        // Unlike the complaint notice, no extras are passed on.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                switch (resultCode) {
                    case RESULT_OK:
                        // Any result other than RESULT_OK leaves the notice open.
                        this.finish();
                        break;
                }

                break;
        }
    }
}
