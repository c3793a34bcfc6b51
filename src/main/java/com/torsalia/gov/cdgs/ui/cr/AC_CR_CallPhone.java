/*
 * Screen with a single call button that hands the fixed string "12315" to IntentUtil.callPhone.
 * The text in tv_phoneNum is never read here, so changing the layout's number does not change what
 * is dialed.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.view.View;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.utils.IntentUtil;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AC_CR_CallPhone extends BaseActivity{
	
	@ViewInject(R.id.tv_phoneNum)
	TextView tv_phoneNum;

	@Override
	protected int setLayout() {
		return R.layout.ft_cr_callphone;
	}

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		tv_title.setText("电话直拨");
	}
	
	@OnClick(R.id.btn_call)
	public void callPhone(View view){
		IntentUtil.callPhone(this, "12315");
	}

}
