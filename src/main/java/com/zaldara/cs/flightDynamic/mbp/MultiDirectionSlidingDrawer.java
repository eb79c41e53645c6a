package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldara.cs.R;

/**
 * 抽屉：点把手(handle)展开或收起内容(content)。direction为抽屉打开的方向，
 * topToBottom/leftToRight时内容在把手之前（上方/左方），其余在把手之后。收起时只显示把手。
 */
public class MultiDirectionSlidingDrawer extends LinearLayout implements View.OnClickListener {
	private static final int DIRECTION_BOTTOM_TO_TOP = 1;
	private static final int DIRECTION_LEFT_TO_RIGHT = 2;
	private static final int DIRECTION_TOP_TO_BOTTOM = 3;

	private final int mDirection;
	private final int mHandleId;
	private final int mContentId;
	private final boolean mAllowSingleTap;
	private View mContent;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		a.recycle();
		if (mHandleId == 0 || mContentId == 0) {
			throw new IllegalArgumentException("MultiDirectionSlidingDrawer needs the handle and content attributes");
		}
		setOrientation(mDirection == DIRECTION_BOTTOM_TO_TOP || mDirection == DIRECTION_TOP_TO_BOTTOM ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View handle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (handle == null || mContent == null) {
			throw new IllegalArgumentException("MultiDirectionSlidingDrawer: handle or content view not found");
		}
		// 内容占满把手以外的空间
		LayoutParams lp = getOrientation() == VERTICAL ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
				: new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		removeView(mContent);
		boolean contentFirst = mDirection == DIRECTION_TOP_TO_BOTTOM || mDirection == DIRECTION_LEFT_TO_RIGHT;
		addView(mContent, contentFirst ? 0 : getChildCount(), lp);
		mContent.setVisibility(View.GONE);
		if (mAllowSingleTap) {
			handle.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		mContent.setVisibility(mContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
