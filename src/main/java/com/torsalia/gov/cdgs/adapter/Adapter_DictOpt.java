/*
 * Lists dictionary options from Entity_BaseData and shows each option's businname, with a
 * next-step arrow when the option has child entries. getView reuses a recycled row's tagged
 * holder, injected by xUtils, and sets both the name and the arrow visibility on each bind.
 * Because of that, a recycled row never keeps the arrow state of the option it showed before.
 */
package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsalia.gov.cdgs.entity.Entity_BaseData;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功能描述： 界面适配器<br>
 */
public class Adapter_DictOpt extends BaseAdapter {

    Context ctx;
    List<Entity_BaseData> lt_data;

    public Adapter_DictOpt(Context ctx, List<Entity_BaseData> lt_data) {
        super();
        this.ctx = ctx;
        this.lt_data = lt_data;
    }

    @Override
    public int getCount() {
        return lt_data != null ? lt_data.size() : 0;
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
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_dict, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(lt_data.get(position).businname);
        // Only isleaf == 1 hides the arrow, so any other value, including unexpected ones, is
        // treated as having children and shows it.
        if (lt_data.get(position).isleaf == 1) {//isleaf: 0则有下级，1为末级。
            holder.img_arrow.setVisibility(View.GONE);
        } else {
            holder.img_arrow.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Static, so every adapter instance shares this field, and it holds only the holder of the row
     * currently being bound.
     */
    @SuppressWarnings("static-access")
    static ViewHolder holder;

    private static final class ViewHolder {
        @ViewInject(R.id.tv_popup_dict) TextView tv_name;
        @ViewInject(R.id.img_next_step) ImageView img_arrow;
    }

}
