package com.zaldara.cs.beforeCollaboration.object;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;

/**
 * 两段切换按钮：第 0 段“上舱”，第 1 段“客舱”。点击一段即选中它并回调 OnSegmentViewClickListener；
 * setSegmentSelected 只改选中样式，不回调。
 */
public class SegmentView extends LinearLayout {
	private TextView[] segments = new TextView[2];
	private OnSegmentViewClickListener listener;

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		String[] texts = { "上舱", "客舱" };
		for (int i = 0; i < segments.length; i++) {
			final int index = i;
			segments[i] = new TextView(context);
			segments[i].setText(texts[i]);
			segments[i].setGravity(Gravity.CENTER);
			segments[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSegmentSelected(index);
					if (listener != null) {
						listener.onSegmentViewClick(v, index);
					}
				}
			});
			addView(segments[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setSegmentSelected(0);
	}

	public void setOnSegmentViewClickListener(OnSegmentViewClickListener listener) {
		this.listener = listener;
	}

	public void setSegmentTextSize(int size) {
		for (TextView segment : segments) {
			segment.setTextSize(size);
		}
	}

	public void setSegmentSelected(int index) {
		for (int i = 0; i < segments.length; i++) {
			boolean selected = i == index;
			segments[i].setBackgroundColor(getResources().getColor(selected ? R.color.right_blue : R.color.right_gray));
			segments[i].setTextColor(selected ? Color.WHITE : Color.BLACK);
		}
	}
}
