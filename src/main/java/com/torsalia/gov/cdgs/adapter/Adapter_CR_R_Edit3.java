/*
 * Backs an edit list of thirteen fixed report field titles, pairing rows with values from two
 * lists in the map: key 0 holds the mandatory items and key 1 the optional ones. The constructor
 * records both list sizes once. getView then maps rows below mandSize to list 0 and later rows,
 * shifted by mandSize, to list 1, so the lists should keep their sizes after construction. The
 * first row of each group shows its group label and the other rows hide it.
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

/**
 * 功能描述：移动检务 —— 举报信息 —— 编辑列表适配器<br>
 */
public class Adapter_CR_R_Edit3 extends BaseAdapter {

	Context ctx;
    ArrayList<String> lt_titles;
    Map<Integer,List<Entity_CR_Item>> lt_data;

    int mandSize = 0;  // 必填个数
    int unmandSize = 0;  // 选填个数 

	public Adapter_CR_R_Edit3(Context ctx, Map<Integer,List<Entity_CR_Item>> lt_data) {
		super();
		this.ctx = ctx;
		this.lt_data = lt_data;
		// The title list, not the data, fixes getCount at thirteen rows, so a title with no
		// matching item shows an empty value.
		lt_titles = new ArrayList<String>();
		lt_titles.add("举报内容");
		lt_titles.add("商品名称");
		lt_titles.add("举报基本问题");
		lt_titles.add("举报具体问题");
		lt_titles.add("举报方式");
		lt_titles.add("涉及金额");
		lt_titles.add("事发时间");
		lt_titles.add("事发地所在行政区划");
		lt_titles.add("品牌名称");
		lt_titles.add("型号规格");
		lt_titles.add("数量");
		lt_titles.add("举报要求");
		lt_titles.add("事发地");
		
		// A missing key leaves its size at 0, which puts every row into the optional branch when
		// key 0 is absent.
		if(lt_data.get(0)!=null){
			mandSize = lt_data.get(0).size();
		}
		
		if(lt_data.get(1)!=null){
			unmandSize = lt_data.get(1).size();
		}
	}

	@Override
	public int getCount() {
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
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_edit_cr_list, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(lt_titles.get(position));
		// A row with no value shows none, whatever row the recycled view showed before.
		holder.tv_cont.setText("");
		// While the lists keep their constructor sizes, mandSize > position keeps the lookup below
		// inside list 0.
		if(mandSize > position){
			if(position == 0){
				holder.tv_table.setVisibility(View.VISIBLE);
				holder.tv_table.setText("必填");
			}else{
				holder.tv_table.setVisibility(View.GONE);
			}
			
			if(lt_data.get(0)!=null && !lt_data.get(0).isEmpty()){
				holder.tv_cont.setText(lt_data.get(0).get(position).Value);
			}
		}else{
			// Example: with 5 mandatory items, row 7 becomes optional index 2, and rows past the
			// end of the optional list stay blank because of the bounds check below.
			position = position - mandSize;
			if(position == 0){
				holder.tv_table.setVisibility(View.VISIBLE);
				holder.tv_table.setText("选填");
			}else{
				holder.tv_table.setVisibility(View.GONE);
			}
			
			if(lt_data.get(1)!=null && position < lt_data.get(1).size()){
				holder.tv_cont.setText(lt_data.get(1).get(position).Value);
			}
		}
        
		return convertView;
	}
	
	@SuppressWarnings("static-access")
	static ViewHolder holder;
	private static final class ViewHolder {
		@ViewInject(R.id.tv_title) TextView tv_title;
		@ViewInject(R.id.tv_table) TextView tv_table;
		@ViewInject(R.id.tv_cont) TextView tv_cont;
	};

}
