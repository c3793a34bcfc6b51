/*
 * Lists the user's messages from Entity_Dialogue_IC_MhAcBaseinfo items. Each row shows a channel
 * prefix, an indented title, the commit time and the reply state. getView reuses a tagged recycled
 * row through its injected holder and sets every field on each bind, so no text or colour carries
 * over from an earlier row. A null list gives zero rows.
 */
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
 * 功能描述：移动检务 个人中心 —— 我的消息—— 界面适配器<br>
 */
public class Adapter_Center_Info extends BaseAdapter {
	
	Context ctx;
	List<Entity_Dialogue_IC_MhAcBaseinfo> mData;
	
	public Adapter_Center_Info(Context ctx, List<Entity_Dialogue_IC_MhAcBaseinfo> mData) {
		super();
		this.ctx = ctx;
		this.mData = mData;
	}
	
	@Override    
	public int getCount() {
		return mData!=null ? mData.size() : 0 ;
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_center_info, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// rtId must not be null. "1" and "2" pick the prefix, and any other value clears it.
		if(entity.rtId.equals("1")){
			holder.tv_rtId_toName.setText("局长信箱：");
		}else if(entity.rtId.equals("2")){
			holder.tv_rtId_toName.setText("网上咨询：");
		}else{
			holder.tv_rtId_toName.setText("");
		}
		// Eight leading spaces indent the title, and a null rbTitle prints as "null" through
		// string concatenation.
		holder.tv_rbTitle.setText("        " + entity.rbTitle);
		// Keeps the text before the first dot, so "10:05:00.0" shows as "10:05:00". commitDate
		// must not be null.
		holder.tv_commitDate.setText(entity.commitDate.split("\\.")[0]);
		String stateName ;
		// Only restoreState "5" counts as replied, and null or any other value reads as awaiting a
		// reply. Calling equals on the literal keeps a null state from throwing.
		if("5".equals(entity.restoreState)){
			stateName = "已回复";
			holder.tv_restoreState.setTextColor(ctx.getResources().getColor(R.color.color_60));
		}else{
			stateName = "待回复";
			holder.tv_restoreState.setTextColor(ctx.getResources().getColor(R.color.color_ff8400));
		}
		holder.tv_restoreState.setText(stateName);
		
		return convertView;
	}

	
	@SuppressWarnings("static-access") 
	static ViewHolder holder;
	private static final class ViewHolder {
		@ViewInject(R.id.tv_item_center_info_rtId_toName) TextView tv_rtId_toName;
		@ViewInject(R.id.tv_item_center_info_rbTitle) TextView tv_rbTitle;
		@ViewInject(R.id.tv_item_center_info_commitDate) TextView tv_commitDate;
		@ViewInject(R.id.tv_item_center_info_restoreState) TextView tv_restoreState;
	};
	
}
