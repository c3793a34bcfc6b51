/*
 * Shows one message entry handed over by a list screen: its title, its submit time cut at the
 * first dot, its content, and the reply text only when restoreState is "5".
 */
package com.torsalia.gov.cdgs.ui.home.ic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_MhAcBaseinfo;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AC_Dialogue_IC_Consult_Detail extends BaseActivity {

    private Entity_Dialogue_IC_MhAcBaseinfo mhAcBaseinfo;
    @ViewInject(R.id.tv_dialogue_ic_consult_rbTitle)
    TextView tv_rbTitle;
    @ViewInject(R.id.tv_dialogue_ic_consult_rbContent)
    TextView tv_rbContent;
    @ViewInject(R.id.tv_dialogue_ic_consult_commitDate)
    TextView tv_commitDate;
    @ViewInject(R.id.tv_dialogue_ic_consult_restoreContent)
    TextView tv_restoreContent;
    @ViewInject(R.id.layout_dialogue_ic_consult_restoreContent)
    LinearLayout layout_restoreContent;

    @Override
    protected int setLayout() {
        return R.layout.ac_dialogue_ic_consult_detail;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        setACTitle(R.string.home_dialogue_i_c_consult);
        // Reads the entity the list screen stored under "data"; if the extra is absent it is null
        // and updateUI fills nothing.
        mhAcBaseinfo = (Entity_Dialogue_IC_MhAcBaseinfo)getIntent().getSerializableExtra("data");
        updateUI();
    }

    protected void updateUI(){
        // The dialog is shown and dismissed within this same call, since all the data is already
        // in memory.
        showProgress(getResources().getString(R.string.dialog_loading));
        if(mhAcBaseinfo != null){
            tv_rbTitle.setText(mhAcBaseinfo.rbTitle);
            // Splitting on a literal dot keeps the part before the first dot, so 10:15:30.0
            // becomes 10:15:30; a value without a dot is shown whole.
            tv_commitDate.setText(mhAcBaseinfo.commitDate.split("\\.")[0]);
            tv_rbContent.setText(mhAcBaseinfo.rbContent);
            String strBackContent = mhAcBaseinfo.restoreContent;
            // Comparing from the constant also handles a null restoreState; any other state leaves
            // the reply layout as the layout file set it.
            if ("5".equals(mhAcBaseinfo.restoreState)){
                tv_restoreContent.setText(strBackContent);
                layout_restoreContent.setVisibility(View.VISIBLE);
            }
        }
        dismissProgress();
    }
}
