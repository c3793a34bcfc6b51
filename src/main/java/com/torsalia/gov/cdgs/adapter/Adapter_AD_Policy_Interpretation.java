package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalia.gov.cdgs.entity.Entity_AD_MhNewsBaseinfo;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功能描述：行政公开 —— 政策解读 —— 列表界面适配器<br>
 */
public class Adapter_AD_Policy_Interpretation extends BaseAdapter {

	Context ctx;
	List<Entity_AD_MhNewsBaseinfo> mData;

	public Adapter_AD_Policy_Interpretation(Context ctx, List<Entity_AD_MhNewsBaseinfo> mData) {
		super();
		this.ctx = ctx;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Entity_AD_MhNewsBaseinfo entity = mData.get(position);
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_ad_policy_interpretation, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_newsTitle.setText(entity.newsTitle);
		return convertView;
	}

	@SuppressWarnings("static-access")
	static ViewHolder holder;

	private static final class ViewHolder {
		@ViewInject(R.id.tv_item_ad_policy_interpretation_newsTitle) TextView tv_newsTitle;
	}

}
