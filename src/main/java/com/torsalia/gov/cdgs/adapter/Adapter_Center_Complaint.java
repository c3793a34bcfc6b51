/*
 * Shows a user's submitted complaints and reports from a list of Entity_YeAcceptContent, one row
 * each with name, submit time, kind and processing state. getView reuses a recycled row's tagged
 * holder, whose TextViews xUtils injection fills, then writes the entity at that position into it.
 * A null list gives zero rows.
 */
package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalia.gov.cdgs.entity.Entity_YeAcceptContent;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功能描述：移动检务 个人中心 —— 我的投诉—— 界面适配器<br>
 */
public class Adapter_Center_Complaint extends BaseAdapter {
	
	Context ctx;
	List<Entity_YeAcceptContent> mData;
	
	public Adapter_Center_Complaint(Context ctx, List<Entity_YeAcceptContent> mData) {
		super();
		this.ctx = ctx;
		this.mData = mData;
	}
	
	@Override    
	public int getCount() {
		return mData != null ? mData.size() : 0 ;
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
		Entity_YeAcceptContent entity = mData.get(position);
		if (convertView == null || convertView.getTag() == null) {
			// Only a newly inflated view gets a holder, and the holder is stored as the view's tag
			// so later recycling can skip inflation and injection.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_center_complaint, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_mdsename.setText(entity.mdsename);
		// Keeps the text before the first dot, so a time like "10:05:00.0" shows as "10:05:00".
		// createTime must not be null.
		holder.tv_commitDate.setText(entity.createTime.split("\\.")[0]);
		// infotype "1" marks a complaint and any other non-empty value marks a report. An empty
		// infotype leaves whatever text the recycled view already held.
		if(!TextUtils.isEmpty(entity.infotype)){
			if(entity.infotype.equals("1")){
				holder.tv_infotype.setText("我的投诉");
			}else{
				holder.tv_infotype.setText("我的举报");
			}
		}
		// For a submitted row, an empty messState means in progress, "11" means handled and "00"
		// means rejected. Other codes clear the text. Any isConfirm other than "1" is a draft.
		if(!TextUtils.isEmpty(entity.isConfirm)){
			if(entity.isConfirm.equals("1")){//已提交
				if(TextUtils.isEmpty(entity.messState)){
					holder.tv_State.setText("处理中");
				}else{
					if(entity.messState.equals("11")){
						holder.tv_State.setText("已处理");
					}else if(entity.messState.equals("00")){
						holder.tv_State.setText("不予受理");
					}else{
						holder.tv_State.setText("");
					}
				}
			}else{//草稿
				holder.tv_State.setText("草稿");
			}
		}
		
		return convertView;
	}

	
	/**
	 * The holder field is static, so every instance of this adapter shares it, and it only refers
	 * to the row being bound at that moment.
	 */
	@SuppressWarnings("static-access") 
	static ViewHolder holder;
	private static final class ViewHolder {
		@ViewInject(R.id.tv_item_center_complaint_mdsename) TextView tv_mdsename;
		@ViewInject(R.id.tv_item_center_complaint_commitDate) TextView tv_commitDate;
		@ViewInject(R.id.tv_item_center_complaint_infotype) TextView tv_infotype;
		@ViewInject(R.id.tv_item_center_complaint_state) TextView tv_State;
	};
	
}
