/*
 * Menu screen whose three entries (mailbox, consult and contact-us) each open their own activity
 * for a result; users who are not logged in are sent to the login screen first for every entry
 * except contact-us.
 */
package com.torsalia.gov.cdgs.ui.home;

import android.content.Intent;
import android.view.View;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.constant.IntentConstant;
import com.torsalia.develop.utils.PreferenceUtil;
import com.torsalia.gov.cdgs.ui.center.AC_Center_Login;
import com.torsalia.gov.cdgs.ui.home.ic.AC_Dialogue_IC_Consult;
import com.torsalia.gov.cdgs.ui.home.ic.AC_Dialogue_IC_Mailbox;
import com.torsalia.gov.cdgs.ui.home.ic.AC_Dialogue_IC_Ralation;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AC_Dialogue_I_C extends BaseActivity {
    /**
     * Reads the user_login preference set, whose user_login_state flag decides whether mailbox and
     * consult can be opened.
     */
    PreferenceUtil preferenceUtil;

    @Override
    protected int setLayout() {
        return R.layout.ac_home_dialogue_i_c;
    }

    @Override
    protected void onCreateView() {
        ViewUtils.inject(this);
        setACTitle(R.string.home_dialogue_i_c);
        preferenceUtil = PreferenceUtil.getInstance(ctx, "user_login");
    }

    @OnClick(value = {R.id.layout_home_dialogue_i_c_mailbox, R.id.layout_home_dialogue_i_c_consult, R.id.layout_home_dialogue_i_c_relation})
    public void onClickToAc(View v) {
        Intent intent;

        // 未登录时只有"联系我们"可直接进入，其余先跳转登录
        if (!preferenceUtil.getBoolean("user_login_state", false) && v.getId() != R.id.layout_home_dialogue_i_c_relation) {
            // Login is started with the same request code as the target screens, so results from
            // both arrive under IntentConstant.REQUESTCODE.
            intent = new Intent(ctx, AC_Center_Login.class);
            startActivityForResult(intent, IntentConstant.REQUESTCODE);
        } else {
            // Reached when the user is logged in, or for contact-us whether logged in or not.
            switch (v.getId()) {
                case R.id.layout_home_dialogue_i_c_mailbox:
                    intent = new Intent(ctx, AC_Dialogue_IC_Mailbox.class);
                    break;
                case R.id.layout_home_dialogue_i_c_consult:
                    intent = new Intent(ctx, AC_Dialogue_IC_Consult.class);
                    break;
                case R.id.layout_home_dialogue_i_c_relation:// 联系我们
                    intent = new Intent(ctx, AC_Dialogue_IC_Ralation.class);
                    break;
                default:
                    intent = null;
                    break;
            }
            startActivityForResult(intent, IntentConstant.REQUESTCODE);
        }
    }
}
