package com.lantevia.adab.zaindagi.widget.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Stays 0 until setTextSize is called, and getView applies it as is.
	 */
	private int textSize;

	public ArrayWheelAdapter(Context context, T[] items) {
		// The rows of this layout are TextViews, which the cast in getView relies on.
		super(context, android.R.layout.simple_list_item_single_choice, items);
	}

	/** The text size of every item, in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView itemView = (TextView) super.getView(position, convertView, parent);
		// Set on every call, since a reused row passes through here too.
		itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		return itemView;
	}

	/** The index of the item equal to the one given, or -1 when there is none. */
	public int getItemIndex(T item) {
		// Compares with equals and returns the first match.
		return getPosition(item);
	}
}
