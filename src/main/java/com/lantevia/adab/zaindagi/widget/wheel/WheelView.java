package com.lantevia.adab.zaindagi.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.lantevia.adab.zaindagi.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * A scrolling picker of its adapter's items; a tap on an item chooses it.
 */
public class WheelView extends ListView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Single choice makes getCheckedItemPosition report the picked item.
		setChoiceMode(CHOICE_MODE_SINGLE);
	}

	@SuppressWarnings("rawtypes")
	public ArrayWheelAdapter getViewAdapter() {
		// Throws ClassCastException if setAdapter was given another adapter type.
		return (ArrayWheelAdapter) getAdapter();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		setAdapter(adapter);
	}

	/** Makes the picker as tall as the given number of rows. */
	public void setVisibleItems(int count) {
		// Measures only the first row and assumes all rows are as tall. It needs at least one item
		// and layout params already set.
		View row = getAdapter().getView(0, null, this);
		row.measure(0, 0);
		getLayoutParams().height = count * row.getMeasuredHeight();
	}

	public int getCurrentItem() {
		// Gives -1 while nothing is checked.
		return getCheckedItemPosition();
	}

	public void setCurrentItem(int index) {
		setItemChecked(index, true);
		// setSelection also scrolls the checked item into view.
		setSelection(index);
	}
}
