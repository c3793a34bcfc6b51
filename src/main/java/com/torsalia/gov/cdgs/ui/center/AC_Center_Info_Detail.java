/*
 * Shows one submitted question and its reply, taken from the serializable "data" extra passed in
 * the Intent. The base class asks setLayout for the layout and then calls onCreateView.
 * onCreateView binds the annotated views, reads the extra into mhAcBaseinfo and then calls
 * updateUI. updateUI fills the question and reply sections and makes each one visible only when
 * its condition holds.
 */
package com.torsalia.gov.cdgs.ui.center;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_MhAcBaseinfo;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 网上详情 AC_Center_Info_Detail
 */
public class AC_Center_Info_Detail extends BaseActivity {
    /****** ---提问 Start ---******/
    /**
     * 提问 布局
     */
    @ViewInject(R.id.layout_center_info_detail_rbContent)
    LinearLayout layout_rbContent;

    /**
     * 提问标题----提问问题
     */
    @ViewInject(R.id.tv_center_info_detail_rtId_toName)
    TextView tv_rtId_toName;


    /**
     * 提问时间
     */
    @ViewInject(R.id.tv_center_info_detail_commitDate)
    TextView tv_commitDate;

    /**
     * 提问内容
     */
    @ViewInject(R.id.tv_center_info_detail_rbContent)
    TextView tv_rbContent;
    /****** ---提问 End ---******/

    /****** ---回复 Start ---******/
    /**
     * 回复 布局
     */
    @ViewInject(R.id.layout_center_info_detail_rbBackContent)
    LinearLayout layout_rbBackContent;

    /**
     * 回复时间
     */
    @ViewInject(R.id.tv_center_info_detail_restoreTime)
    TextView tv_restoreTime;


    /**
     * 回复内容
     */
    @ViewInject(R.id.tv_center_info_detail_rbBackContent)
    TextView tv_rbBackContent;

    /****** ---回复 End ---******/

    private Entity_Dialogue_IC_MhAcBaseinfo mhAcBaseinfo;

    @Override
    protected int setLayout() {
        return R.layout.ac_center_info_detail;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        // The cast assumes the caller put an Entity_Dialogue_IC_MhAcBaseinfo under "data". If the
        // key is absent, the field is null and updateUI leaves every view untouched.
        mhAcBaseinfo = (Entity_Dialogue_IC_MhAcBaseinfo) getIntent().getSerializableExtra("data");
        setACTitle(R.string.people_center_info);
        updateUI();
    }

    /**
     * 根据 mhAcBaseinfo 更新UI
     */
    protected void updateUI() {
        // The progress dialog is shown and dismissed within this one synchronous call, with no
        // network work in between.
        showProgress(getResources().getString(R.string.dialog_loading));

        if (mhAcBaseinfo != null) {
            String strContent = mhAcBaseinfo.rbContent;
            if (!TextUtils.isEmpty(strContent)) {
                // The eight leading spaces indent the first line of the content like a paragraph;
                // the reply text at 105 uses the same prefix.
                tv_rbContent.setText("        " + mhAcBaseinfo.rbContent);
                // Only the text before the first period is shown, so a fractional suffix such as
                // ".0" is dropped. A value with no period is shown whole.
                tv_commitDate.setText(mhAcBaseinfo.commitDate.split("\\.")[0]);
                layout_rbContent.setVisibility(View.VISIBLE);
            }

            // Only rtId "1" and "2" set a label; any other value leaves the title view with its
            // layout text.
            if (mhAcBaseinfo.rtId.equals("1")) {
                tv_rtId_toName.setText("局长信箱：");
            } else if (mhAcBaseinfo.rtId.equals("2")) {
                tv_rtId_toName.setText("网上咨询：");
            }
            String strBackContent = mhAcBaseinfo.restoreContent;
            //回复状态不为"5"时不显示回复Layout
            if ("5".equals(mhAcBaseinfo.restoreState)) {
                tv_rbBackContent.setText("        " + strBackContent);
                // Keeps only the first space-separated token of restoreTime, so anything after the
                // first space is not shown.
                tv_restoreTime.setText(mhAcBaseinfo.restoreTime.split(" ")[0]);
                layout_rbBackContent.setVisibility(View.VISIBLE);
            }
        }
        dismissProgress();
    }
}
