/*
 * ListView whose height can be capped in pixels through setListViewHeight; the cap is applied by
 * replacing the height spec in onMeasure.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可限制最大高度的ListView
 */
public class MyMaxHeightListView extends ListView {

	/** Largest height in px; 0 leaves the height to the layout. */
	private int listViewHeight;

	public MyMaxHeightListView(Context context) {
		super(context);
	}

	public MyMaxHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置最大高度
	 * @param listViewHeight 高度(px)
	 */
	public void setListViewHeight(int listViewHeight) {
		this.listViewHeight = listViewHeight;
		// The relayout applies the new cap at once; e.g. with a cap of 600, rows totalling 300
		// give 300, rows totalling 900 give 600 with scrolling, and a cap of 0 restores the
		// parent's own spec.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST lets a short list wrap its rows and a long one stop at the cap and scroll.
		if (listViewHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
