/*
 * A dialog that lists strings and reports the tapped one to a DMenuListener. The constructors copy
 * the strings into the dialog's own list. onCreate inflates the layout at full screen width and
 * binds an adapter to that same list. A tap on a row passes its position and text to the listener
 * and closes the dialog. The clear view closes it with no callback.
 */
package com.torsalia.develop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torsalia.gov.cdgs.adapter.Adapter_Popup_Dict;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单类型的dialog
 */
public class MenuDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	Adapter_Popup_Dict adapterDict;

	List<String> lt_datas = new ArrayList<String>();

	ListView lv;

	DMenuListener listentr;

	Context ctx;

	public MenuDialog(Context context, DMenuListener listener) {
		super(context, R.style.MenuDialogStyle);
		ctx = context;
		this.listentr = listener;
	}

	public MenuDialog(Context context, DMenuListener listener,
			List<String> lt_datas) {
		super(context, R.style.MenuDialogStyle);
		ctx = context;
		this.listentr = listener;
		// Copying the caller's entries into this list keeps later changes to the caller's list out
		// of the menu.
		this.lt_datas.clear();
		this.lt_datas.addAll(lt_datas);
	}

	/**
	 * adapterDict is created in initView during onCreate, so this needs the dialog to have been
	 * created first. It refills the list the adapter already holds, then redraws.
	 */
	public void setData(List<String> datas) {
		this.lt_datas.clear();
		this.lt_datas.addAll(datas);
		adapterDict.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

		int w = dm.widthPixels;

		View view = LayoutInflater.from(ctx).inflate(R.layout.popup_list_opt,
				null);

		// Width is the whole display width in pixels and height wraps the content.
		WindowManager.LayoutParams param = new WindowManager.LayoutParams(w,
				WindowManager.LayoutParams.WRAP_CONTENT);

		setContentView(view, param);

		initView(view);

	}

	private void initView(View v) {

		lv = v.findViewById(R.id.listView);

		v.findViewById(R.id.tv_popup_clear).setOnClickListener(this);

		adapterDict = new Adapter_Popup_Dict(ctx, lt_datas);
		lv.setAdapter(adapterDict);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This listener is set only on tv_popup_clear.
		this.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter shows lt_datas, so position indexes the same list that is on screen.
		this.listentr.onItemClick(position, lt_datas.get(position));
		this.dismiss();
	}

	public interface DMenuListener {
		public void onItemClick(int position, String title);
	}

}
