/*
 * Backs the wheel with a platform NumberPicker. The picker's values 0 to n - 1 are the item
 * indexes, and its displayed texts are each item followed by the label. Changing the adapter or
 * the label rebuilds the whole text array, and the cyclic flag is applied again after each
 * rebuild.
 */
package com.torsalia.develop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of the adapter's items, each shown with the label after it. Item indexes run from 0 to
 * getItemsCount() - 1; every change of the current item, by scrolling or by setCurrentItem, is
 * passed to the changing listeners.
 */
public class WheelView extends FrameLayout {

	private NumberPicker picker;
	private WheelAdapter adapter;
	private String label = "";
	private boolean cyclic;
	/**
	 * Listeners are called in the order they were added; a listener added twice is called twice.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		picker = new NumberPicker(getContext());
		// Keeps focus off the picker's text field, so items cannot be typed over.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int oldVal, int newVal) {
				notifyChangingListeners(oldVal, newVal);
			}
		});
		addView(picker, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		updateItems();
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
		updateItems();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		picker.setWrapSelectorWheel(cyclic);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return picker.getValue();
	}

	public void setCurrentItem(int index) {
		int old = picker.getValue();
		// NumberPicker clamps an out-of-range index: for example, 20 on a 12-item wheel lands on
		// 11 when the wheel is not cyclic. Listeners hear only a real change.
		picker.setValue(index);
		if (picker.getValue() != old) {
			notifyChangingListeners(old, picker.getValue());
		}
	}

	private void updateItems() {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// An empty or missing adapter still gets one blank entry, because a maximum of -1 would
		// fall below the minimum of 0.
		String[] values = new String[Math.max(count, 1)];
		for (int i = 0; i < values.length; i++) {
			values[i] = i < count ? adapter.getItem(i) + label : "";
		}
		// Clearing first keeps the picker from holding an array shorter than its range while the
		// bounds change.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// Setting the range recomputes wrapping inside NumberPicker, so cyclic is applied again
		// last.
		picker.setWrapSelectorWheel(cyclic);
	}
}
