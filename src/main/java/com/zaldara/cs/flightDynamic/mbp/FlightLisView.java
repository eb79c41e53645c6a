package com.zaldara.cs.flightDynamic.mbp;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ListView;

public class FlightLisView  extends ListView {

	/**
	 * (-1,-1) means no touch point has been recorded yet.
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
	public boolean onTouchEvent(MotionEvent arg0) {
		return super.onTouchEvent(arg0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		int action = arg0.getAction();
		// The mask strips pointer-index bits, so multi-touch actions still match these cases.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
            start.set(arg0.getX(), arg0.getY());
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if(start.x!= -1 && start.y !=-1){
				// Not intercepting a mostly horizontal move leaves the gesture to the child views.
				if(!isGreaterThan75degree(arg0)){
	                return false;
				}
			}
            // Updated on every move, so the angle is measured between consecutive events, not from
            // the first touch.
            start.set(arg0.getX(), arg0.getY());
			break;
		}
		}
		return super.onInterceptTouchEvent(arg0);
	}
	
	// true when the move is at least 36 degrees off horizontal (or has no length)
	private boolean isGreaterThan75degree(MotionEvent arg0){
		float differX=arg0.getX() - start.x;
        float differY=arg0.getY() - start.y;
        float length=FloatMath.sqrt(differX*differX+differY*differY);
		return !(Math.abs(differY)/length<Math.sin(Math.PI*0.2));
	}

}
