/*
 * Hosts three tabs in a FragmentTabHost, each showing the fragment class from fragmentArray under
 * the label at the same index in mTextviewArray.
 */
package com.torsalia.gov.cdgs.ui.home.ad;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.torsalia.develop.base.BaseFragmentActivity;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 行政公开，含法律法规、政策解读、政策文件三个标签页
 */
public class AC_Administrative_Disclosing extends BaseFragmentActivity {
	@ViewInject(R.id.tv_tab_administrative_disclosing_title)
	TextView tv_title;
	private LayoutInflater layoutInflater;
	private FragmentTabHost mTabHost;
	private FragmentManager fManager;
	/**
	 * Paired by index with mTextviewArray; onCreateView loops over this array and reads the labels
	 * with the same index, so both arrays need the same length.
	 */
	private Class<?>[] fragmentArray = new Class<?>[] { FT_AD_Laws_And_Regulations.class,// 法律法规
			FT_AD_Policy_Interpretation.class,// 政策解读
			FT_AD_Policy_Document.class };// 政策文件
	private String[] mTextviewArray = new String[] { "法律法规", "政策解读", "政策文件" };

	@Override
	protected int setLayout() {
		return R.layout.ac_administrative_disclosing;
	}

	@Override
	protected void onCreateView() {
		setACTitle(R.string.home_administrative_disclosing);
		layoutInflater = LayoutInflater.from(this);
		mTabHost = findViewById(android.R.id.tabhost);
		fManager = getSupportFragmentManager();
		// setup must run before addTab; selecting a tab swaps its fragment into the content
		// container given here.
		mTabHost.setup(this, fManager, R.id.flayout_administrative_disclosing_content);
		for (int i = 0; i < fragmentArray.length; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// The tab's indicator view exists only after addTab, so its background is set
			// afterwards.
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.color_0000);
		}
	}

	private View getTabItemView(int index) {
		View view = layoutInflater
				.inflate(R.layout.item_tab_administrative_disclosing, null);
		// Injecting into the new view rebinds tv_title to that view's title, so the label has to
		// be set right here, before the next tab's view is inflated.
		ViewUtils.inject(this, view);
		tv_title.setText(mTextviewArray[index]);
		return view;
	}

}
