package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalia.gov.cdgs.entity.Entity_Notice;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功能描述：通知公告 —— 列表界面适配器<br>
 */
public class Adapter_Notice extends BaseAdapter {

	Context ctx;
	List<Entity_Notice> mData;

	public Adapter_Notice(Context ctx, List<Entity_Notice> mData) {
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
		Entity_Notice entity = mData.get(position);
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_notice, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(entity.Title);
		// PublishTime is shown as received.
		holder.tv_time.setText(entity.PublishTime);
		return convertView;
	}

	@SuppressWarnings("static-access")
	static ViewHolder holder;

	private static final class ViewHolder {
		@ViewInject(R.id.tv_title) TextView tv_title;
		@ViewInject(R.id.tv_time) TextView tv_time;
	}

}
