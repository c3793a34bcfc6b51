/*
 * Feeds the complaint list on the main complaint screen, one row per Entity_YeAcceptContent
 * showing its name, its creation time exactly as stored, and its state. getView binds the entity
 * at the position to three TextViews held in a ViewHolder. A null list gives zero rows.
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

import java.util.List;

/**
 * 功能描述：移动检务 —— 投诉举报  —— 主界面适配器<br>
 */
public class Adapter_Complaint extends BaseAdapter {

    List<Entity_YeAcceptContent> lt_Data;
    Context ctx;

    public Adapter_Complaint(Context ctx, List<Entity_YeAcceptContent> mData) {
        this.ctx = ctx;
        lt_Data = mData;
    }

    @Override
    public int getCount() {
        return lt_Data != null ? lt_Data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lt_Data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entity_YeAcceptContent entity = lt_Data.get(position);
        if (convertView == null || convertView.getTag() == null) {
            // The holder's views are looked up by id with findViewById each time a view is
            // inflated here, not injected.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_complaint, null);
            holder.tv_Title = convertView.findViewById(R.id.tv_title);
            holder.tv_Time = convertView.findViewById(R.id.tv_time);
            holder.tv_State = convertView.findViewById(R.id.tv_state);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_Title.setText(entity.mdsename);
        // The time is shown as stored, whereas the personal-centre list cuts it at the first dot.
        holder.tv_Time.setText(entity.createTime);
        // Same state rules as the personal-centre list, except that an unknown messState leaves
        // the state text unchanged instead of clearing it.
        if(!TextUtils.isEmpty(entity.isConfirm)){
			if(entity.isConfirm.equals("1")){//已提交
				if(TextUtils.isEmpty(entity.messState)){
					holder.tv_State.setText("处理中");
				}else{
					if(entity.messState.equals("11")){
						holder.tv_State.setText("已处理");
					}else if(entity.messState.equals("00")){
						holder.tv_State.setText("不予受理");
					}
				}
			}else{//草稿
				holder.tv_State.setText("草稿");
			}
		}
        return convertView;
    }

    static ViewHolder holder;

    private static final class ViewHolder {
        TextView tv_Title;
        TextView tv_State;
        TextView tv_Time;
    }
}
