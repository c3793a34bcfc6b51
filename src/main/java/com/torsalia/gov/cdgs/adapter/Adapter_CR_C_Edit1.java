/*
 * Feeds a list of three fixed-title rows from a map whose key 0 holds required items and key 1
 * optional ones. Rows below the size of list 0 show list 0's value at that position; later rows
 * show list 1's value at position minus that size, or nothing past its end. The first row of each
 * group is tagged 必填 or 选填, and the others hide the tag.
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

public class Adapter_CR_C_Edit1 extends BaseAdapter {

	Context ctx;
	Map<Integer, List<Entity_CR_Item>> lt_data;// 全部集合
	ArrayList<String> lt_titles;// titles
	/**
	 * Size of list 0, or 0 when key 0 is absent; it is also the position of the first optional
	 * row.
	 */
	int mandSize;
	int unmandSize;
	/**
	 * Static, so every instance shares it; getView reassigns it before each use.
	 */
	static ViewHolder holder;

	public Adapter_CR_C_Edit1(Context ctx,
			Map<Integer, List<Entity_CR_Item>> lt_mix) {
		super();
		this.ctx = ctx;
		this.lt_data = lt_mix;
		lt_titles = new ArrayList<String>();
		lt_titles.add("被投诉方");
		lt_titles.add("经营地址");
		lt_titles.add("电话");

		if (lt_mix.get(0) != null) {
			mandSize = lt_mix.get(0).size();
		}

		if (lt_mix.get(1) != null) {
			unmandSize = lt_mix.get(1).size();
		}

	}

	@Override
	public int getCount() {
		// The row count follows the titles alone: items beyond three are never shown, and a title
		// without an item shows an empty value.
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
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		holder.tv_title.setText(lt_titles.get(position));
		// A row with no value shows none, whatever row the recycled view showed before.
		holder.tv_cont.setText("");
		// Example with mandSize 2: row 0 gets 必填 and list 0 item 0, row 1 no tag and item 1, row 2
		// gets 选填 and list 1 item 0.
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
