/*
 * Feeds a list of twelve fixed-title rows from a map whose key 0 holds required items and key 1
 * optional ones. A row below the size of list 0 shows list 0's value at its position; every later
 * row shows list 1's value at position minus that size, or stays empty past list 1's end. The
 * first row of each group shows its 必填 or 选填 tag, and the others hide it.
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

public class Adapter_CR_R_Edit2 extends BaseAdapter {

	Context ctx;
	/**
	 * Only keys 0 and 1 are read by getView; other keys are ignored.
	 */
	Map<Integer, List<Entity_CR_Item>> lt_data;// 全部集合
	ArrayList<String> lt_titles;// titles
	int mandSize;
	int unmandSize;
	/**
	 * Static, so it is shared across instances; getView sets it before each use.
	 */
	static ViewHolder holder;


	public Adapter_CR_R_Edit2(Context ctx,
			Map<Integer, List<Entity_CR_Item>> lt_mix) {
		super();
		this.ctx = ctx;
		this.lt_data = lt_mix;// 全部数据
		lt_titles = new ArrayList<String>();
		lt_titles.add("是否匿名");
		lt_titles.add("姓名");
		lt_titles.add("地址");
		lt_titles.add("联系电话");
		lt_titles.add("文化程度");
		lt_titles.add("年龄");
		lt_titles.add("性别");
		lt_titles.add("证件类型");
		lt_titles.add("证件号码");
		lt_titles.add("工作单位");
		lt_titles.add("职业");
		lt_titles.add("邮政编码");
		
		if (lt_mix.get(0) != null) {
			mandSize = lt_mix.get(0).size();
		}

		if (lt_mix.get(1) != null) {
			unmandSize = lt_mix.get(1).size();
		}

	}

	@Override
	public int getCount() {
		// Twelve rows, fixed by the titles rather than the data.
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

		// With mandSize 5: rows 0 to 4 read list 0 and only row 0 is tagged; row 5 is tagged
		// 選填-style 选填 and reads list 1 item 0, and row 11 reads list 1 item 6.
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
			// Rows past the end of list 1 keep the empty value set above instead of failing on
			// get.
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
