/*
 * Binds the questionnaires of one survey category to rows that show examTitle, using a holder kept
 * in each row's tag. A recycled row that has a tag skips inflation and injection, and only its
 * text is reset. The static holder reference is declared in this class alone, but every instance
 * of it shares the one reference.
 */
package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalia.gov.cdgs.entity.Entity_Center_MhExamTest;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功能描述：个人中心 —— 问卷调查 —— 问卷列表界面适配器<br>
 */
public class Adapter_Center_Survey_Columns extends BaseAdapter {

	Context ctx;
	List<Entity_Center_MhExamTest> mData;

	public Adapter_Center_Survey_Columns(Context ctx, List<Entity_Center_MhExamTest> mData) {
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
		Entity_Center_MhExamTest entity = mData.get(position);
		// A recycled view without a holder tag is treated like a new one, inflated again and given
		// a fresh holder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_center_survey_columns, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the title is bound; a null examTitle shows as empty text.
		holder.tv_examTitle.setText(entity.examTitle);
		return convertView;
	}

	@SuppressWarnings("static-access")
	static ViewHolder holder;

	private static final class ViewHolder {
		@ViewInject(R.id.tv_item_center_survey_columns_examTitle) TextView tv_examTitle;
	}

}
