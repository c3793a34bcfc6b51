/*
 * Shows the complaint return-visit screen. It injects views, sets the layout and title, and sends
 * clicks on three option views to one handler.
 */
package com.torsalia.gov.cdgs.ui.center;

import android.view.View;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 投诉回访
 *
 */
public class AC_Center_Complaint_Visit extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.ac_center_complaint_visit;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        setACTitle(R.string.center_complaint_visit);

    }

    /**
     * Single click handler for all three option views, choosing a case by the id of the clicked
     * view.
     */
    @OnClick({R.id.complaint_visit_one, R.id.complaint_visit_two, R.id.complaint_visit_three})
    public void onCheckedChanged(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.complaint_visit_one:

                break;
            case R.id.complaint_visit_two:

                break;
            case R.id.complaint_visit_three:

                break;
        }
    }

}
