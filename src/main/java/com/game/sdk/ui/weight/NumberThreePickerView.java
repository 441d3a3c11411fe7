/*
 * Vertical three-row picker over an Object array: the middle row shows values[selection], the rows
 * above and below show its neighbours, and tapping one of them moves the selection by one and
 * notifies the listener. The rows are plain TextViews built in the constructor, and refresh
 * rewrites all three from selection and values after every change.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * 三行选择器：中间一行为选中值，上下两行为相邻值，点击上下行切换选中值
 */
public class NumberThreePickerView extends LinearLayout implements View.OnClickListener {

	public interface OnValueChanged {
		/**
		 * @param posi  选中值的位置，从1开始
		 * @param value 选中值
		 */
		void onValueChanged(int posi, Object value);
	}

	private TextView tv_prev, tv_current, tv_next;
	private Object[] values = new Object[0];
	/**
	 * Kept 0-based here; the listener receives this value plus one.
	 */
	private int selection; // 0-based
	private OnValueChanged listener;

	public NumberThreePickerView(Context context) {
		this(context, null);
	}

	public NumberThreePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int gray = MResource.getColorInt(context, "yxf_sdk_gray_title");
		tv_prev = addRow(context, 14, gray);
		tv_current = addRow(context, 18, MResource.getColorInt(context, "yxf_sdk_orange"));
		tv_next = addRow(context, 14, gray);
		tv_prev.setOnClickListener(this);
		tv_next.setOnClickListener(this);
	}

	private TextView addRow(Context context, int sp, int color) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		// The padding is in pixels, not dp.
		tv.setPadding(0, 12, 0, 12);
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	/**
	 * @param selection 选中位置，从0开始
	 */
	public void setSelection(int selection) {
		// The index is not checked against values: text turns an out-of-range index into empty
		// rows, and the listener is not called.
		this.selection = selection;
		refresh();
	}

	public void setSelector(Object[] values) {
		this.values = values == null ? new Object[0] : values;
		// The old index is kept when it still fits the new array; otherwise the selection starts
		// over at 0.
		if (selection >= this.values.length) {
			selection = 0;
		}
		refresh();
	}

	public void setListener(OnValueChanged listener) {
		this.listener = listener;
	}

	private void refresh() {
		tv_prev.setText(text(selection - 1));
		tv_current.setText(text(selection));
		tv_next.setText(text(selection + 1));
	}

	private String text(int i) {
		return i >= 0 && i < values.length ? String.valueOf(values[i]) : "";
	}

	@Override
	public void onClick(View v) {
		// E.g. with values {a, b, c} at index 1, tapping the lower row gives 2, shows rows b, c
		// and empty, and calls onValueChanged(3, c); a second tap targets 3 and is ignored.
		int target = v == tv_prev ? selection - 1 : selection + 1;
		if (target < 0 || target >= values.length) {
			return;
		}
		selection = target;
		refresh();
		if (listener != null) {
			listener.onValueChanged(selection + 1, values[selection]);
		}
	}
}
