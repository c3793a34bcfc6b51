/*
 * Moves its own window by rewriting the layout parameters owned by CIACApplication. The
 * application object must therefore be a CIACApplication, and the view must be added with those
 * same parameters. A gesture becomes a drag at its first move beyond the touch slop; otherwise
 * lifting the finger counts as a click.
 */
package com.torsalia.develop.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torsalia.develop.base.CIACApplication;

/**
 * 悬浮按钮：显示在自己的窗口中，拖动时窗口跟随手指移动，未移动的点击触发OnClickListener
 */
public class FloatView extends ImageView {

	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private int touchSlop;

	private float downX, downY;
	private int startX, startY;
	private boolean isMoved;

	public FloatView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowParams = ((CIACApplication) context.getApplicationContext()).getWindowParams();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = windowParams.x;
			startY = windowParams.y;
			isMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// A move inside the slop, such as a 5 px wobble against a 16 px slop, is ignored, and
			// the touch can still end as a click.
			if (!isMoved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
				break;
			}
			isMoved = true;
			// The position is the window origin at touch-down plus the total finger travel, so
			// rounding never builds up across events.
			windowParams.x = startX + (int) dx;
			windowParams.y = startY + (int) dy;
			windowManager.updateViewLayout(this, windowParams);
			break;
		case MotionEvent.ACTION_UP:
			if (!isMoved) {
				performClick();
			}
			break;
		}
		return true;
	}
}
