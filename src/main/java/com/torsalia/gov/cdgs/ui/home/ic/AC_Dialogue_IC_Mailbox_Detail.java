/*
 * Shows one public-mailbox entry handed over by the previous screen under the "data" extra.
 * onCreateView reads the entity and calls updateUI, which fills the title, the acceptance time and
 * the content, and shows the reply block only for one reply state.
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

public class AC_Dialogue_IC_Mailbox_Detail extends BaseActivity {

	// 群众信箱详情_单项数据实体
	private Entity_Dialogue_IC_MhAcBaseinfo	mhAcBaseinfo;

	@Override
	protected int setLayout() {
		return R.layout.ac_dialogue_ic_mailbox_detail;
	}

	@ViewInject(R.id.tv_dialogue_ic_mailbox_rbTitle)
	TextView				tv_rbTitle;					// 主题
	@ViewInject(R.id.tv_dialogue_ic_mailbox_commitDate)
	TextView				tv_commitDate;				// 受理时间
	@ViewInject(R.id.tv_dialogue_ic_mailbox_rbContent)
	TextView				tv_rbContent;				// 内容

	@ViewInject(R.id.layout_dialogue_ic_mailbox_restoreContent)
	LinearLayout			layout_restoreContent;		// 复函内容的线性布局
	@ViewInject(R.id.tv_dialogue_ic_mailbox_restoreContent)
	TextView				tv_restoreContent;			// 复函内容

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		setACTitle(R.string.home_dialogue_i_c_mailbox);

		// 取得上一个页面传过来的数据
		mhAcBaseinfo = (Entity_Dialogue_IC_MhAcBaseinfo) getIntent().getSerializableExtra("data");
		updateUI();
	}

	// 更新UI
	protected void updateUI() {
		showProgress(getResources().getString(R.string.dialog_loading));
		// With no extra, the views stay as inflated and only the progress dialog flashes.
		if (mhAcBaseinfo != null) {
			tv_rbTitle.setText(mhAcBaseinfo.rbTitle);
			// Keeps only the text before the first dot, so "12:30:45.0" becomes "12:30:45"; a
			// value with no dot is shown whole.
			tv_commitDate.setText(mhAcBaseinfo.commitDate.split("\\.")[0]);
			tv_rbContent.setText(mhAcBaseinfo.rbContent);

			String strBackContent = mhAcBaseinfo.restoreContent;// 复函内容
			// Any other restoreState, including null, leaves the reply layout's visibility as the
			// layout file sets it.
			if ("5".equals(mhAcBaseinfo.restoreState)) {
				// state值为5才显示复函内容
				tv_restoreContent.setText(strBackContent);
				layout_restoreContent.setVisibility(View.VISIBLE);
			}
		}
		dismissProgress();
	}

}
