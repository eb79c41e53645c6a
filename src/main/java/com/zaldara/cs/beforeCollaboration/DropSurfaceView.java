/*
 * Draws a background picture for the flight leg chosen by index and the cabin flag upCabinFlag on
 * a SurfaceView, with the FlowViewUtils views rendered over it. The view scrolls vertically when a
 * finger moves, or when a drag is held near the top or bottom edge. sunTranslate.y is the scroll
 * offset shared by touch handling, the scroll runnable and reDraw. When the surface is created,
 * initData fills mUtils from the BeforeCollaborationInfo cache and a DrawPic thread then paints
 * the first frame. At the end of a drag, the BCCabinCrew carried as the drag's local state goes to
 * mUtils.dragDrop.
 */
package com.zaldara.cs.beforeCollaboration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zaldara.cs.beforeCollaboration.object.BCCallBackInterface;
import com.zaldara.cs.beforeCollaboration.object.BgBitmap;
import com.zaldara.cs.domain.BCCabinCrew;
import com.zaldara.cs.domain.BCPlanePic;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.SystemUtil;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;

public class DropSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, View.OnDragListener, View.OnTouchListener {

	public FlowViewUtils mUtils;
	private SurfaceHolder mHolder;
	private Lock mLock;

	private BeforeCollaborationInfo cache;
	private boolean isDragging = false;
	private PointF clickPot = new PointF();
	private PointF vector = new PointF();
	private Handler handler;

	private int screenHeight;
	private BgBitmap bgBitmap = new BgBitmap();
	public BCCallBackInterface bcCallBackInterface;
	
	private PointF sunTranslate = new PointF();

	public int index = 0;
	public String upCabinFlag = "N";
	public Context context = null;
	/**
	 * Holds the upCabinFlag whose background is currently loaded; drawAll skips decoding the image
	 * again while the two match.
	 */
	private String sameBitmap = "";
	
	private int cHeight = 0;
	/**
	 * Pixels added to the scroll offset on each 300 ms tick while a drag sits in an edge zone.
	 */
	private final float SCROLL_DELTA = 3f;
	private boolean scroll = false;
	private boolean scrollPosted = false;
	private float up_down_delta = 0;
	
	//判断画布宽度要不要改，Notte 3 & s3
	private boolean isNote3 = (Build.MODEL.startsWith("SM-N90") || Build.MODEL
			.startsWith("NX503A"));
	private boolean isS3 = Build.MODEL
			.startsWith("GT-I9300");

	public DropSurfaceView(Context context) {

		super(context);
		init(context);
		this.context = context;
	}

	public DropSurfaceView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);
		this.context = context;
	}

	public DropSurfaceView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		init(context);
		this.context = context;
	}

	private void init(Context context) {
		mHolder = this.getHolder();
		mHolder.addCallback(this);
		mUtils = new FlowViewUtils(context);
		setOnDragListener(this);
		setOnTouchListener(this);

		// Data for every surface draw comes from this cache, looked up by index and upCabinFlag.
		cache = BeforeCollaborationInfo.newInstance();
		handler = new Handler();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogUtil.i("display", "OnSurfaceChanged width = " + width
				+ " height = " + height);
		if (isNote3) {
			// Fixes the buffer size on the matching device models; both drawBackground methods use
			// the same 816 width for them.
			holder.setFixedSize(816, 891);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.i("display", "onSurfaceCreate");
		Canvas canvas = mHolder.lockCanvas();
		canvas.drawColor(Color.WHITE);
		canvas.save();
		canvas.restore();
		mHolder.unlockCanvasAndPost(canvas);

		// The FlowViews must be loaded before DrawPic calls draw, which renders them through
		// mUtils.renderAll.
		initData();
		new DrawPic().start();
	}
	
	public void initData() {
		// Puts the scroll offset back to the top, so changeDraw shows a new leg or flag
		// unscrolled.
		sunTranslate.x = 0f;
		sunTranslate.y = 0;
		String flightLegContent = cache.flightList.get(index).flightLegContent;
		// Both keys must be present: a missing leg or flag makes get return null, and the loop
		// below then throws NullPointerException.
		ArrayList<BCPlanePic> planePicList = cache.bcPlanePicData
				.get(flightLegContent).get(upCabinFlag);
		
		mUtils.clear();

		sameBitmap = "";

		for (BCPlanePic planePic : planePicList) {
			if (planePic.upCabinFlag.equals(upCabinFlag)) {
				FlowViewUtils.FlowView flowview = new FlowViewUtils.FlowView(planePic);
				mUtils.addFlowView(flowview);
			}
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.i("display", "onSurfaceDestroyed");
		if (bgBitmap.bitmap != null && !bgBitmap.bitmap.isRecycled()) {
			bgBitmap.bitmap.recycle();
			bgBitmap.bitmap = null;
		}
	}

	/*
	 * 传飞机位置信息 -- 接受放手信息 拖动飞机位置
	 *
	 * @see
	 * android.view.View.OnDragListener#onDrag(android.view.View,
	 * android.view.DragEvent)
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		boolean result = true;

		switch (event.getAction()) {

		// Returning true here tells the platform this view wants the rest of the drag events.
		case DragEvent.ACTION_DRAG_STARTED:
			reDraw();
			break;

		case DragEvent.ACTION_DRAG_ENTERED:
			break;

		case DragEvent.ACTION_DRAG_LOCATION:

			float x = event.getX();
			float y = event.getY();
			scroll = false;
			// Subtracting the scroll offset turns view coordinates into content coordinates.
			// Example: with sunTranslate.y = -200, a drag at y = 300 is reported as 500. Edge
			// scrolling is checked only when dragLocation returns false.
			if (!mUtils.dragLocation(new PointF(x, y - sunTranslate.y))) {
				handleScroll(x, y);
			}
			reDraw();
			Log.v("now position", "x:" + x + " y:" + y);
			break;

		case DragEvent.ACTION_DROP:
			x = event.getX();
			y = event.getY();
			
			scroll = false;
			reDraw();
			Log.v("drop position", "x:" + x + " y:" + y);
			break;

		case DragEvent.ACTION_DRAG_ENDED:
			boolean dropped = event.getResult();
			BCCabinCrew bcCabinCrew_drop = (BCCabinCrew) event.getLocalState();

			// dragDrop receives the dropped crew before dragEnded is called.
			mUtils.dragDrop(context,bcCabinCrew_drop,index, bcCallBackInterface);
			mUtils.dragEnded();
			scroll = false;
			reDraw();
			Log.v("drop result", dropped == true ? "true" : "false");
			// falls through: the ended event reports false

		default:
			result = false;
			break;
		}
		return result;
	}
	
	private void handleScroll(float x, float y) {
		// The top 30 px sets a delta of +3, which moves the content down. The bottom 30 px sets
		// -3. Anywhere else, scroll stops at the runnable's next run.
		if (y < 30) {
			scroll = true;
			up_down_delta = SCROLL_DELTA;
		} else if (y > cHeight - 30) {
			scroll = true;
			up_down_delta = -SCROLL_DELTA;
		} else {
			scroll = false;
		}
		Runnable scrollRunnable = new Runnable() {
			
			@Override
			public void run() {
				if (scroll) {
					sunTranslate.y += up_down_delta;
					if (sunTranslate.y < -screenHeight) {
						sunTranslate.y = -screenHeight;
					} else if (sunTranslate.y > 20f) {
						sunTranslate.y = 20f;
					}
					reDraw();
					
					// The runnable posts itself again while scroll stays true. Once scroll is
					// false it clears scrollPosted, so a later edge hit can start a new loop.
					handler.postDelayed(this, 300);
				} else {
					scrollPosted = false;
				}
				
			}
		};
		// Keeps at most one scroll loop pending, even though each drag location event builds a new
		// runnable.
		if (!scrollPosted) {
			scrollPosted = true;
			handler.postDelayed(scrollRunnable, 300);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records where the press started. Each move then adds only the vertical change since
			// the previous event.
			if (!isDragging) {
				clickPot.x = event.getX();
				clickPot.y = event.getY();
				isDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDragging) {
				PointF movePot = new PointF();
				movePot.x = event.getX();
				movePot.y = event.getY();
				vector.y = movePot.y - clickPot.y;
				clickPot.x = movePot.x;
				clickPot.y = movePot.y;
				// Example: a press at y = 400 that moves to 380 adds -20, so the content follows
				// the finger upward.
				sunTranslate.y += vector.y;
				
				// Clamps the offset to the range -screenHeight to 20. With a 1500 px image and an
				// 800 px canvas, screenHeight is 920, so the offset stays between -920 and 20.
				if (sunTranslate.y < -screenHeight) {
					sunTranslate.y = -screenHeight;
				} else if (sunTranslate.y > 20f) {
					sunTranslate.y = 20f;
				}
				reDraw();
			}
			break;
		}
		// Consuming every touch event keeps the following move and up events coming to this
		// listener.
		return true;
	}

	/**
	 * 重绘,拖放重新绘图，屏幕移动重新绘图
	 */
	public void reDraw() {
		Canvas canvas = mHolder.lockCanvas();
		LogUtil.i("display", "reDraw canvas.getWidth = "
				+ canvas.getWidth() + " canvas.getHeight = "
				+ canvas.getHeight());
		// reDraw applies the scroll offset; draw does not, so draw paints the content at the top.
		canvas.translate(0, sunTranslate.y);
		drawAll(canvas);
		mHolder.unlockCanvasAndPost(canvas);
	}

	public void changeDraw() {
		initData();
		draw();
	}

	public void draw() {
		Canvas canvas = mHolder.lockCanvas();
		LogUtil.i("display", "draw canvas.getWidth = "
				+ canvas.getWidth() + " canvas.getHeight = "
				+ canvas.getHeight());

		drawAll(canvas);
		mHolder.unlockCanvasAndPost(canvas);
	}

	private void drawAll(Canvas canvas) {

		String flightLegContent = cache.flightList.get(index).flightLegContent;
		ArrayList<BCPlanePic> planePicList = cache.bcPlanePicData
				.get(flightLegContent).get(upCabinFlag);

		// The image is decoded again only when the flag changes. Any old bitmap is recycled first
		// to free its memory.
		if (!upCabinFlag.equals(sameBitmap)) {

			for (BCPlanePic planepic : planePicList) {

				if (planepic.upCabinFlag.equals(upCabinFlag)) {

					if (bgBitmap.bitmap != null
							&& !bgBitmap.bitmap.isRecycled()) {
						bgBitmap.bitmap.recycle();
						bgBitmap.bitmap = null;
					}
					Log.v("PicPath", planepic.picPath);
					// picWidth and picHeight are strings; Integer.valueOf throws
					// NumberFormatException if they are not numeric.
					bgBitmap.bitmap = SystemUtil.readBitmapAutoSize(planepic.picPath, Integer.valueOf(planepic.picWidth), Integer.valueOf(planepic.picHeight));
					bgBitmap.picHeight = planepic.picHeight;
					bgBitmap.picWidth = planepic.picWidth;

					sameBitmap = upCabinFlag;
				}
			}
		}
		
		// Without a bitmap, only the stored sizes are used for the layout values.
		if (bgBitmap.bitmap == null) {
			drawBackground(canvas, bgBitmap.picWidth, bgBitmap.picHeight);
		}else {
			drawBackground(canvas, bgBitmap);
		}
		mUtils.setCanvas(canvas);
		mUtils.renderAll();

	}

	/**
	 * Paints the first frame off the UI thread once the surface exists.
	 */
	class DrawPic extends Thread {
		@Override
		public void run() {
			draw();
		}
	}
	

	private void drawBackground(Canvas canvas, BgBitmap bgBitmap) {

		canvas.save();
		canvas.drawColor(Color.WHITE);
		int cWidth = canvas.getWidth();
		if (isNote3) {
			cWidth= 816;
		}
		cHeight = canvas.getHeight();
		int bWidth = bgBitmap.bitmap.getWidth();
		// Sets the scroll limit: the image height minus the canvas height, plus 220 px of extra
		// room.
		screenHeight = bgBitmap.bitmap.getHeight() - canvas.getHeight() + 220;
		// Centres the image horizontally. Example: an 816 px canvas and a 700 px image give left =
		// 58.
		int left = (cWidth - bWidth) / 2;
		LogUtil.i("display", "canvas.getWidth() = " + canvas.getWidth()
				+ " canvas.getHeight() = " + canvas.getHeight()
				+ " bitmap.getWidth()" + bWidth);
		mUtils.setScreenInfo(bgBitmap.bitmap.getHeight() + 240,cWidth, bWidth);
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bgBitmap.bitmap, left, 0, p);

		canvas.restore();
	}
	
	/**
	 * Fills the canvas white and sets cHeight, screenHeight and mUtils screen info from the string
	 * sizes, but draws no image.
	 */
	private void drawBackground(Canvas canvas, String picWidth, String picHeight) {

		canvas.save();
		canvas.drawColor(Color.WHITE);
		int cWidth = canvas.getWidth();
		if (isNote3) {
			cWidth= 816;
		}
		cHeight = canvas.getHeight();
		int bWidth = Integer.valueOf(picWidth);
		screenHeight = Integer.valueOf(picHeight) - canvas.getHeight() + 220;
		int left = (cWidth - bWidth) / 2;
		LogUtil.i("display", "canvas.getWidth() = " + canvas.getWidth()
				+ " canvas.getHeight() = " + canvas.getHeight()
				+ " bWidth = " + bWidth
				+ "left = " + left);
		mUtils.setScreenInfo(Integer.valueOf(picHeight) + 240,cWidth, bWidth);
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);

		canvas.restore();
	}

}
