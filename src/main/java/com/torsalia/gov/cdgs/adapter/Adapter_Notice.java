/*
 * Shows notices with the same title-and-time rows as Adapter_News, handing its context and list
 * straight to that adapter.
 */
package com.torsalia.gov.cdgs.adapter;

import android.content.Context;

import com.torsalia.gov.cdgs.entity.Entity_Notice;

import java.util.List;

/**
 * 功能描述：通知公告 —— 列表界面适配器，行与Adapter_News相同<br>
 */
public class Adapter_Notice extends Adapter_News {

	public Adapter_Notice(Context ctx, List<Entity_Notice> mData) {
		super(ctx, mData);
	}

}
