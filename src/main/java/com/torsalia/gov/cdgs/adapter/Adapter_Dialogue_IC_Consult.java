/*
 * Adds nothing beyond the constructor, so any change to the parent's row layout, date cut or
 * reply-state colours changes this list too.
 */
package com.torsalia.gov.cdgs.adapter;

import android.content.Context;

import com.torsalia.gov.cdgs.entity.Entity_Dialogue_IC_MhAcBaseinfo;

import java.util.List;

/**
 * 功能描述：互动交流 —— 网上咨询 —— 列表界面适配器，行与Adapter_Dialogue_IC_MailBox相同<br>
 */
public class Adapter_Dialogue_IC_Consult extends Adapter_Dialogue_IC_MailBox {

	public Adapter_Dialogue_IC_Consult(Context ctx, List<Entity_Dialogue_IC_MhAcBaseinfo> mData) {
		super(ctx, mData);
	}

}
