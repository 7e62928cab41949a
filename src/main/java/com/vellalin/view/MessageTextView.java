/*
 * TextView that reports itself as focused at all times, which keeps marquee scrolling running
 * without real focus.
 */
package com.vellalin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动显示平台公告的TextView
 */
public class MessageTextView extends TextView {

	public MessageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 始终视为获得焦点，公告得以一直滚动
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
