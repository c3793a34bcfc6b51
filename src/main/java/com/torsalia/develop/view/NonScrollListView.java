/*
 * A ListView that measures its height to fit every row, for use inside a scrolling parent that
 * handles the scrolling.
 */
package com.torsalia.develop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 
 * @Note: 高度不受限制，当listView子项个数很多时，如果高度受屏幕的限制，则只有一部分会现实出来，
 *        通过这个自定义的LISTVIEW，可以使视图全部展开，然后通过SCROLLVIEW来控制scroll。
 */
public class NonScrollListView extends ListView {

	public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NonScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonScrollListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Measure the view to be as big as we can be
		final int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest size
		// that fits. AT_MOST with that size lets the list measure at full height.
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}
}
