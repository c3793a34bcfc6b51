/*
 * Opens the dialer with a given number filled in, and shows a centered message dialog instead when
 * no app can handle the dial request. The dialog view is built and bound to a ViewHolder by xUtils
 * injection before that check. The holder keeps the dialog so that its confirm button can close
 * it.
 */
package com.torsalia.develop.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class IntentUtil {
    public static void callPhone(Activity act, String phone){
        View view_dialog_complete = LayoutInflater.from(act).inflate(R.layout.dialog_complete, null);
        ViewHolder mHolder = new ViewHolder();
        ViewUtils.inject(mHolder, view_dialog_complete);
        mHolder.dialogComplete = DialogUtil.getCenterDialog(act, view_dialog_complete, false);
        // ACTION_DIAL only shows the number in the dialer; it does not place the call.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + phone));
        // 判断手机上是否已经安装了拨号应用
        if (act.getPackageManager().resolveActivity(phoneIntent, 0) == null) {
            mHolder.tv_dialog_msg.setText(act.getResources().getString(R.string.data_detail_not_call_phone));
            mHolder.dialogComplete.show();
        } else {
            act.startActivity(phoneIntent);
        }
    }

    static final class ViewHolder {
        private Dialog dialogComplete;
        @ViewInject(R.id.tv_dialog_msg)
        TextView tv_dialog_msg;


        @OnClick({R.id.btn_dialog_confirm})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_confirm:
                    // dialogComplete is assigned in callPhone right after injection, before the
                    // dialog can be shown or clicked.
                    dialogComplete.cancel();
                    break;
            }
        }
    }

}
