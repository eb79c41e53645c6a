/*
 * A single-line TextView that shrinks its font until the text fits its padded width. A pre-draw
 * listener and each text change call refitText. It starts from the largest size whose line height
 * fits the padded height and steps down one pixel at a time, but not below 5.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 单行TextView，根据控件大小自适应文字大小
 */
public class CustomTextView extends TextView {
	
	private static float DEFAULT_MIN_TEXT_SIZE = 5f;
	private static float DEFAULT_MAX_TEXT_SIZE = 40f;

	private float maxTextSize;
	private float minTextSize;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		maxTextSize = DEFAULT_MAX_TEXT_SIZE;
		minTextSize = DEFAULT_MIN_TEXT_SIZE;
	}

	private void init(Context context) {
		setSingleLine(true);
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if(getHeight() > 0 && getWidth() > 0){
					refitText(getText().toString());
				}
				return true;
			}
		});
	}

	private void refitText(String text) {
		if ("".equals(text)) {
			return;
		}
		// Measures with a copy of the view's paint, so trial sizes do not change the drawn text
		// until setTextSize.
		Paint paint = new Paint(getPaint());
		maxTextSize = getAvailableMaxTextSize();
		float targetTextSize = maxTextSize;
		paint.setTextSize(targetTextSize);
		while (getTextWidth(paint, text) > getAvailableWidth()) {
			targetTextSize--;
			// Stops at minTextSize even if the text still overflows.
			if (targetTextSize <= minTextSize) {
				targetTextSize = minTextSize;
				break;
			}
			paint.setTextSize(targetTextSize);
		}
		// setTextSize takes sp. For example, 30px at scaled density 2 gives 15, which is set as 14.
		setTextSize(px2sp(getContext(), targetTextSize) - 1 );
	}

	/**
	 * Starts at the padded height in pixels and steps down until the font's top-to-bottom metric
	 * span fits.
	 */
	private float getAvailableMaxTextSize() {
		float targetSize = getAvailableHeight();
		Paint paint = new Paint(getPaint());
		paint.setTextSize(targetSize);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		while (metrics.bottom - metrics.top > getAvailableHeight()) {
			targetSize--;
			paint.setTextSize(targetSize);
			metrics = paint.getFontMetrics();
		}
		
		return targetSize;
	}

	private int getAvailableWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int getAvailableHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * 获取文本的长度
	 */
	private float getTextWidth(Paint paint, String text) {
		// Sums the widths of single characters instead of measuring the whole string at once.
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += paint.measureText(text, i, i + 1);
		}
		return width;
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		if (getWidth() > 0)
			refitText(text.toString());
	}

	public int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Rounds to the nearest integer: 31px at scaled density 2 gives 16.
		return (int) (pxValue / fontScale + 0.5f);
	}

}
