/*
 * Inserts itself into the target's parent only on the first show; later calls just make it visible
 * again. The target must already sit in a ViewGroup when show runs, since its parent is cast and
 * used directly.
 */
package com.torsalia.develop.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsalia.develop.utils.DimenUtil;

/**
 * 角标：白字红底的小TextView，show()时加到目标控件的父布局中，紧跟在目标控件之后
 */
public class BadgeView extends TextView {

	private View target;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setGravity(Gravity.CENTER);
		int padding = DimenUtil.dip2px(context, 4);
		setPadding(padding, 0, padding, 0);
	}

	public void show() {
		// Adding a view that already has a parent throws, so the add runs only once.
		if (getParent() == null) {
			ViewGroup parent = (ViewGroup) target.getParent();
			parent.addView(this, parent.indexOfChild(target) + 1,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setVisibility(View.VISIBLE);
	}
}
