/*
 * Feeds a list of thirteen fixed-title rows from a map whose key 0 lists required items and key 1
 * optional ones. A position under the size of list 0 shows that list's value at the same index;
 * any later position shows list 1's value at position minus that size, blank when list 1 is too
 * short. The first row of each group carries its 必填 or 选填 tag and the rest hide it.
 */
package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalia.gov.cdgs.entity.Entity_CR_Item;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Adapter_CR_C_Edit3 extends BaseAdapter {

	Context ctx;
	Map<Integer, List<Entity_CR_Item>> lt_data;// 全部集合
	ArrayList<String> lt_titles;// titles
	/**
	 * Length of list 0, or 0 if key 0 is absent; positions from here on are optional rows.
	 */
	int mandSize;
	int unmandSize;
	/**
	 * Static and therefore shared across instances; it is reset at the top of each getView call.
	 */
	static ViewHolder holder;


	public Adapter_CR_C_Edit3(Context ctx,
			Map<Integer, List<Entity_CR_Item>> lt_mix) {
		super();
		this.ctx = ctx;
		this.lt_data = lt_mix;
		lt_titles = new ArrayList<String>();
		lt_titles.add("投诉内容");
		lt_titles.add("商品名称");
		lt_titles.add("投诉基本问题");
		lt_titles.add("投诉具体问题");
		lt_titles.add("投诉方式");
		lt_titles.add("涉及金额");
		lt_titles.add("事发时间");
		lt_titles.add("事发地所在行政区划");
		lt_titles.add("品牌名称");
		lt_titles.add("型号规格");
		lt_titles.add("数量");
		lt_titles.add("投诉要求");
		lt_titles.add("事发地");
		
		if (lt_mix.get(0) != null) {
			mandSize = lt_mix.get(0).size();
		}

		if (lt_mix.get(1) != null) {
			unmandSize = lt_mix.get(1).size();
		}

	}

	@Override
	public int getCount() {

		// Thirteen rows from the titles, regardless of how many items the two lists hold.
		return lt_titles.size();

	}

	@Override
	public Object getItem(int position) {
		return lt_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.item_edit_cr_list, null);
			// Fills the holder's @ViewInject fields from the inflated row by view id.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		holder.tv_title.setText(lt_titles.get(position));
		// A row with no value shows none, whatever row the recycled view showed before.
		holder.tv_cont.setText("");
		// With mandSize 3: row 0 is tagged 必填 and shows list 0 item 0, rows 1 and 2 are untagged,
		// and row 3 is tagged 选填 and shows list 1 item 0.
		if (mandSize > position) {
			if (position == 0) {
				holder.tv_table.setVisibility(View.VISIBLE);
				holder.tv_table.setText("必填");
			} else
				holder.tv_table.setVisibility(View.GONE);
			if (null != lt_data.get(0)) {
				if (lt_data.get(0).isEmpty())
					;
				else
					holder.tv_cont.setText(lt_data.get(0).get(position).Value);

			}
		} else {

			if ((position - mandSize) == 0) {
				holder.tv_table.setVisibility(View.VISIBLE);
				holder.tv_table.setText("选填");
			} else
				holder.tv_table.setVisibility(View.GONE);
			// If list 1 ends before the titles do, later rows keep the empty value set above.
			if (null != lt_data.get(1)) {
				if (lt_data.get(1).isEmpty())
					;
				else if ((position - mandSize) < lt_data.get(1).size())
					holder.tv_cont.setText(lt_data.get(1)
							.get((position - mandSize)).Value);
			}
		}

		return convertView;
	}

	private static final class ViewHolder {

		@ViewInject(R.id.tv_title)
		public TextView tv_title;
		@ViewInject(R.id.tv_cont)
		public TextView tv_cont;
		@ViewInject(R.id.tv_table)
		public TextView tv_table;
	}
}
