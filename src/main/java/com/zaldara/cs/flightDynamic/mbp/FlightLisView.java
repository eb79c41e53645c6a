/*
 * A ListView that declines to intercept a move whose direction is close to horizontal, leaving
 * sideways swipes to its child views.
 */
package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ListView;

public class FlightLisView  extends ListView {

	/**
	 * (-1,-1) marks that no ACTION_DOWN has been seen yet.
	 */
	private PointF start = new PointF(-1,-1);
	public FlightLisView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
            start.set(ev.getX(), ev.getY());
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if(start.x!= -1 && start.y !=-1){
				// Example: dx=10 and dy=5 give a length of about 11.18 and a ratio of 0.447, which
				// is below sin(0.2π)≈0.588. The move is declined and start is not updated.
				if(!isAtLeast36Degrees(ev)){
	                return false;
				}
			}
            start.set(ev.getX(), ev.getY());
			break;
		}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	// true when the move is at least 36 degrees off horizontal (or has no length)
	private boolean isAtLeast36Degrees(MotionEvent ev){
		float differX=ev.getX() - start.x;
        float differY=ev.getY() - start.y;
        float length=FloatMath.sqrt(differX*differX+differY*differY);
		return !(Math.abs(differY)/length<Math.sin(Math.PI*0.2));
	}

}
