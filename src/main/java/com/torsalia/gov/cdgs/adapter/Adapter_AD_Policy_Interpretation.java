/*
 * Adds nothing beyond the constructor, so any change to the parent's row layout or binding changes
 * this list too.
 */
package com.torsalia.gov.cdgs.adapter;

import android.content.Context;

import com.torsalia.gov.cdgs.entity.Entity_AD_MhNewsBaseinfo;

import java.util.List;

/**
 * 功能描述：行政公开 —— 政策解读 —— 列表界面适配器，行与Adapter_AD_Laws_And_Regulations相同<br>
 */
public class Adapter_AD_Policy_Interpretation extends Adapter_AD_Laws_And_Regulations {

	public Adapter_AD_Policy_Interpretation(Context ctx, List<Entity_AD_MhNewsBaseinfo> mData) {
		super(ctx, mData);
	}

}
