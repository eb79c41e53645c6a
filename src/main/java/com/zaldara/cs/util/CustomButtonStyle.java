package com.zaldara.cs.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按钮按下或获得焦点时背景变暗
 */
public class CustomButtonStyle {

	private static final int PRESSED = Color.rgb(160, 160, 160);

	public static void setButtonFocusChanged(View inView) {
		inView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setPressed(v, true);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					setPressed(v, false);
				}
				return false;
			}
		});
		inView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setPressed(v, hasFocus);
			}
		});
	}

	private static void setPressed(View v, boolean pressed) {
		Drawable background = v.getBackground();
		if (background == null) {
			return;
		}
		if (pressed) {
			background.setColorFilter(PRESSED, PorterDuff.Mode.MULTIPLY);
		} else {
			background.clearColorFilter();
		}
		v.invalidate();
	}
}
