package com.zaldara.cs.upgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A white w × h pad the passenger signs on with a finger. isSignature turns true with the first
 * stroke; the strokes are kept in a bitmap, so the view's drawing cache holds the signature.
 */
public class E_SignatureView extends View {

	public boolean isSignature = false;
	private Bitmap bitmap;
	private Canvas canvas;
	private Path path = new Path();
	private Paint paint = new Paint();
	private float lastX, lastY;

	public E_SignatureView(Context context, int w, int h) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(w, h));
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(6);
	}

	@Override
	protected void onDraw(Canvas c) {
		c.drawBitmap(bitmap, 0, 0, null);
		c.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			isSignature = true;
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			canvas.drawPath(path, paint);
			path.reset();
			isSignature = true;
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
