/*
 * Binds a list of Entity_Dialogue_IC_Ralation_Type entries to a list view, one
 * item_dialogue_ic_ralation_type row per entry showing its Name. getView reuses a recycled row
 * that carries a ViewHolder tag, or inflates a new row and lets xUtils inject its TextView into a
 * fresh holder, which then becomes the tag. getItemId simply echoes the position, so ids follow
 * list order and are not stable across changes.
 */
package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_Ralation_Type;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功能描述：互动交流 —— 通讯录 —— 部门列表界面适配器<br>
 */
public class Adapter_Dialogue_IC_Ralation_Type extends BaseAdapter {

	/**
	 * Both fields are set only by the constructor; the list is the caller's own object, read on
	 * every count and bind.
	 */
	Context ctx;
	List<Entity_Dialogue_IC_Ralation_Type> mData;

	public Adapter_Dialogue_IC_Ralation_Type(Context ctx, List<Entity_Dialogue_IC_Ralation_Type> mData) {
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
		Entity_Dialogue_IC_Ralation_Type entity = mData.get(position);
		// A tagless recycled row is treated like no row at all and replaced by a freshly inflated
		// one.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_dialogue_ic_ralation_type, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_Name.setText(entity.Name);
		return convertView;
	}

	/**
	 * Shared by all instances through the static modifier; because getView sets it before reading
	 * it, it only carries the current row's holder during one call.
	 */
	@SuppressWarnings("static-access")
	static ViewHolder holder;

	private static final class ViewHolder {
		@ViewInject(R.id.tv_item_dialogue_ic_ralation_type_name) TextView tv_Name;
	}

}
