package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_MhAcBaseinfo;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功能描述：互动交流 —— 网上咨询 —— 列表界面适配器<br>
 */
public class Adapter_Dialogue_IC_Consult extends BaseAdapter {

	Context ctx;
	List<Entity_Dialogue_IC_MhAcBaseinfo> mData;

	public Adapter_Dialogue_IC_Consult(Context ctx, List<Entity_Dialogue_IC_MhAcBaseinfo> mData) {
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
		Entity_Dialogue_IC_MhAcBaseinfo entity = mData.get(position);
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_dialogue_ic_consult, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_rbTitle.setText(entity.rbTitle);
		// This cuts commitDate at the first '.', e.g. "10:15:30.0" becomes "10:15:30". A null
		// commitDate throws.
		holder.tv_commitDate.setText(entity.commitDate.split("\\.")[0]);
		// restoreState "5" means replied; any other value, null included, means pending. Text and
		// colour are set on both branches so a recycled row never keeps the previous row's state.
		if ("5".equals(entity.restoreState)) {
			holder.tv_restoreState.setText("已回复");
			holder.tv_restoreState.setTextColor(ctx.getResources().getColor(R.color.color_60));
		} else {
			holder.tv_restoreState.setText("待回复");
			holder.tv_restoreState.setTextColor(ctx.getResources().getColor(R.color.color_ff8400));
		}
		return convertView;
	}

	@SuppressWarnings("static-access")
	static ViewHolder holder;

	private static final class ViewHolder {
		@ViewInject(R.id.tv_item_dialogue_ic_consult_rbTitle) TextView tv_rbTitle;
		@ViewInject(R.id.tv_item_dialogue_ic_consult_commitDate) TextView tv_commitDate;
		@ViewInject(R.id.tv_item_dialogue_ic_consult_restoreState) TextView tv_restoreState;
	}

}
