/*
 * Shows an array of phone-number strings as a list, one item_dialogue_ic_ralation_type_phone row
 * per element with the string as its text. Rows are recycled through a ViewHolder stored in the
 * row's tag and filled by xUtils injection. getItem returns the raw string and getItemId the
 * position.
 */
package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 功能描述：互动交流 —— 通讯录 —— 部门电话列表界面适配器<br>
 */
public class Adapter_Dialogue_IC_Ralation_Type_Detail_Phone extends BaseAdapter {

	Context ctx;
	/**
	 * The caller's array itself, not a copy; the element at a position is both the item and the
	 * row text.
	 */
	String[] mData;

	public Adapter_Dialogue_IC_Ralation_Type_Detail_Phone(Context ctx, String[] mData) {
		super();
		this.ctx = ctx;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// One row per number, in array order; a null array yields zero rows.
		return mData != null ? mData.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String text = mData[position];
		// Only a tagged recycled row can supply a holder; anything else is inflated anew.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_dialogue_ic_ralation_type_phone, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_phone.setText(text);
		return convertView;
	}

	/**
	 * Static and shared by every instance; each getView call overwrites it before use, so it never
	 * carries one row's views into another's binding.
	 */
	@SuppressWarnings("static-access")
	static ViewHolder holder;

	private static final class ViewHolder {
		@ViewInject(R.id.tv_item_dialogue_ic_ralation_type_detail_phone) TextView tv_phone;
	}

}
