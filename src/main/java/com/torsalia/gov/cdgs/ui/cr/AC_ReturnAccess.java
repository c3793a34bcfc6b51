/*
 * Shows a return-visit form for an entity passed in the intent, switching sub-panels from two
 * radio groups. onCreateView fills the title from the entity and selects the "really" option. The
 * checked-change handlers, bound by ViewUtils.inject, swap the verified and unverified panels and
 * show the explanation field only for the "no" satisfaction choice. Submitting shows progress and
 * closes the screen after a delay.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.gov.cdgs.entity.Entity_CR_YeAccept_Enty;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

/**
 * @用途：回访界面
 */
public class AC_ReturnAccess extends BaseActivity {

	@ViewInject(R.id.tv_CR_title)
	TextView tv_CR_title;
	@ViewInject(R.id.rg_reallyGroup)
	RadioGroup rg_reallyGroup;
	@ViewInject(R.id.rg_satisfy)
	RadioGroup rg_satisfy;

	@ViewInject(R.id.child_verified)
	View child_verified;
	@ViewInject(R.id.child_unverified)
	View child_unverified;
	@ViewInject(R.id.ll_child_unsatisfyExplain)
	View ll_child_unsatisfyExplain;

	@ViewInject(R.id.et_verified_unsatisfyExplain)
	EditText et_unsatisfyExplain_v;
	@ViewInject(R.id.et_unverified_unsatisfyExplain)
	EditText et_unsatisfyExplain_unv;
	@ViewInject(R.id.tv_DealResult)
	TextView tv_DealResult;

	@Override
	protected int setLayout() {
		return R.layout.ac_returnaccess;
	}

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		setRightTVSrc("提交");
		tv_title.setText("回访");

		// The caller must put an Entity_CR_YeAccept_Enty under "entity"; without it the next line
		// throws a NullPointerException.
		Entity_CR_YeAccept_Enty entity = (Entity_CR_YeAccept_Enty) getIntent()
				.getSerializableExtra("entity");

		tv_CR_title.setText(entity.YeAcceptMain.invopt);
		// Checking this option after injection runs heckedChange, so the verified panel starts
		// visible and the unverified one hidden.
		rg_reallyGroup.check(R.id.radio_really);
	}

	// ****************************************************** 点击事件

	// 是否属实
	@OnRadioGroupCheckedChange(R.id.rg_reallyGroup)
	public void heckedChange(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_really:
			child_verified.setVisibility(View.VISIBLE);
			child_unverified.setVisibility(View.GONE);
			break;
		case R.id.radio_unreally:
			child_verified.setVisibility(View.GONE);
			child_unverified.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 是否满意
	@OnRadioGroupCheckedChange(R.id.rg_satisfy)
	public void satisfyChange(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_satisfy_v:
			ll_child_unsatisfyExplain.setVisibility(View.GONE);
			break;
		// Both satisfied choices hide the explanation; only radio_satisfy_no reveals it.
		case R.id.radio_satisfy_b:
			ll_child_unsatisfyExplain.setVisibility(View.GONE);
			break;
		case R.id.radio_satisfy_no:
			ll_child_unsatisfyExplain.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void comitData() {
		super.comitData();
		showProgress();
		// After a 1000 ms delay the success toast is shown and the screen finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showToast(ctx, "提交成功！");
				finish();
			}
		}, 1000);
	}
}
