/*
 * Lists business-guide categories, one item_list_guide row per Entity_GuideType showing its Name.
 * A next-step arrow is shown only when the entry's HasNext flag is set. Rows are reused through a
 * ViewHolder kept in the row's tag; xUtils injection fills the holder's name text and arrow image
 * when a row is first inflated. The position serves as the item id.
 */
package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsalia.gov.cdgs.entity.Entity_GuideType;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功能描述：业务指南 —— 分类列表界面适配器<br>
 */
public class Adapter_GuideType extends BaseAdapter {

	/**
	 * The caller's list is held directly; getCount tolerates null, while getItem and getView index
	 * it as it is.
	 */
	Context ctx;
	List<Entity_GuideType> mData;

	public Adapter_GuideType(Context ctx, List<Entity_GuideType> mData) {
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
		Entity_GuideType entity = mData.get(position);
		// A recycled row lacking a holder tag is discarded in favour of a new inflation, so the
		// cast below is only reached on tagged rows.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_list_guide, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(entity.Name);
		// The arrow marks types that have child types. Both branches set visibility so a recycled
		// row does not keep the previous row's arrow.
		if (entity.HasNext) {
			holder.img_arrow.setVisibility(View.VISIBLE);
		} else {
			holder.img_arrow.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * One static holder reference serves all instances; it is reassigned on every getView before
	 * its views are touched.
	 */
	@SuppressWarnings("static-access")
	static ViewHolder holder;

	private static final class ViewHolder {
		@ViewInject(R.id.tv_name) TextView tv_name;
		/**
		 * Bound to the row's img_next_step image; the HasNext branch in getView sets its
		 * visibility on every bind.
		 */
		@ViewInject(R.id.img_next_step) ImageView img_arrow;
	}

}
