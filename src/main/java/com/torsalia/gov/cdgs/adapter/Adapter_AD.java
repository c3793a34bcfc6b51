package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsalia.gov.cdgs.entity.Entity_Notice;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.List;

/**
 * 功能描述：首页 —— 滚动新闻 —— ViewPager适配器<br>
 * One page per news item. Each page shows the item's Image, with the loading placeholder while it
 * loads and when it fails.
 */
public class Adapter_AD extends PagerAdapter {

	Context ctx;
	List<Entity_Notice> lt_data;
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading_d)
			.showImageForEmptyUri(R.drawable.img_loading_d).showImageOnFail(R.drawable.img_loading_d)
			.cacheInMemory(true).build();

	public Adapter_AD(Context ctx, List<Entity_Notice> lt_data) {
		super();
		this.ctx = ctx;
		this.lt_data = lt_data;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return lt_data != null ? lt_data.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = (ImageView) LayoutInflater.from(ctx).inflate(R.layout.item_home_vp, container, false);
		ImageLoader.getInstance().displayImage(lt_data.get(position).Image, img, options);
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is rebuilt on notifyDataSetChanged, so a reloaded list is drawn afresh.
		return POSITION_NONE;
	}

}
