/*
 * Draws an aircraft cabin seat map into an off-screen bitmap in an ImageView, lets the user pan
 * and pinch-zoom it, and picks a seat for a class upgrade. On creation it reads the target cabin
 * letter, checks which deck seat maps (type '1' upper, type '2' main) contain it, fills the two
 * SMAttribute holders, and renders the active one through loadMap, which calls drawRuler and then
 * drawSeatMap. Touches change the shared Matrix, and a short tap is mapped back through that
 * matrix to the seat cell stored in Seat.point while drawing. Confirming a seat passes its number
 * to the listener and to the upgrade fragment's handler as message 2, then pops this fragment.
 * When both decks hold the cabin, buttons added to the navigation bar switch SMA between decks and
 * redraw.
 */
package com.zaldara.cs.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.util.FloatMath;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.SeatMap;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.seat.SeatServiceStaticVariables;
import com.zaldara.cs.seat.SeatUtilDB;
import com.zaldara.cs.seat.parser.Seat;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * 升舱选择座位
 */
public class SelectSeatIMFragment extends Fragment implements OnTouchListener{
	/**
	 * Gesture states held in mode and switched by onTouch.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int TAP = 3;
	private SinglePassengerInfo cache;
	/**
	 * Time in milliseconds of the last accepted tap, read and advanced by isFastDoubleClick.
	 */
	private long lastClickTime;
	/**
	 * Drawing, hit testing and zoom limits all read SMA, so it must point at the deck whose bitmap
	 * is on screen.
	 */
	private SMAttribute mainSMA, upperSMA, SMA;// 主舱 上舱拆分成三部分,SMA用于引用主舱或者上舱

	OnSelectSeatListener listener;
	NavigationActivity navigationActivity;
	/**
	 * Seat shown highlighted on the bitmap; cleanSeat sets it back to null.
	 */
	Seat targetSeat = null; // 当前准备定座的座位

	/**
	 * Indexed [column x][row y]; cells with no seat stay null.
	 */
	Seat[][] seatMatrix;// 把数据库中的座位信息转换成二维数组形式XY

	Bitmap seatMapBitmap;

	/**
	 * Bitmap-to-screen transform: scale is read from values[0], translation from values[2] and
	 * values[5].
	 */
	Matrix matrix = new Matrix();// 在触屏事件中统一用这个变量处理视图

	// 宽高由数据库信息计算得到
	ImageView imageView;

	/**
	 * Becomes 2 only when both decks contain the target cabin, which makes initTitleView show the
	 * deck buttons.
	 */
	int floorCount;
	int displayWidth, displayHeight; // 实际显示区域宽高

	/**
	 * Holds "ALL", "TYPE_UPPER" or "TYPE_DOWN"; loadMap picks the SeatMap record from it.
	 */
	String cabinType;// 舱位标识用来决定上舱是否显示

	private View child = null;
	private Button leftButton = null;
	private Button rightButton = null;

	private View chooseView = null;
	private String targetSeatNo = null;
	private Activity activity=null;

	private String upgradeId;
	private String totalFare, phone1, oldseatNo, seceltCabin, oldSeat,remarkString;

	/**
	 * Filled by drawRuler and read by drawSeatMap, which prints seat numbers only on these rows.
	 */
	ArrayList<Integer> rowsShouldMark = new ArrayList<Integer>();// 记录需要标注座位号的行数,每个舱位首尾要标住

	/**
	 * Seat images already scaled to the cell size, keyed by drawable resource id; weak keys can be
	 * dropped, so every user rebuilds the entry on a miss.
	 */
	WeakHashMap<Integer, Bitmap> imageCache = new WeakHashMap<Integer, Bitmap>();

	/**
	 * Paints the empty-seat image over the highlighted cell at the point recorded by drawSeatMap,
	 * then drops the selection; does nothing when no seat is selected.
	 */
	private void cleanSeat() {
		Canvas canvas = new Canvas(seatMapBitmap);
		if (targetSeat != null) {
			Point p = (Point) targetSeat.point;
			int seatImageRes = R.drawable.seatnoseat;
			if(imageCache.get(seatImageRes)==null){
				Bitmap bitmap1 = ((BitmapDrawable) getResources().getDrawable(seatImageRes)).getBitmap(); 
				Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1, getSeatWidth(), getSeatHeight(), false);
				imageCache.put(seatImageRes, bitmap);
			}
			canvas.drawBitmap(imageCache.get(seatImageRes), p.x, p.y, null);
			targetSeat = null;
		}
	}

	public SelectSeatIMFragment() {
		super();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// 画舱位线和座位号
	private void drawRuler(Canvas canvas) {
		// Draws row numbers in both side margins and each cabin letter once, and saves where the
		// target cabin starts so toTargetCabin can scroll there.
		HashMap<Character, Integer> cabinLocations = new HashMap<Character, Integer>();
		TextPaint p = new TextPaint();
		p.setColor(Color.BLACK);
		TextPaint cabinPaint = new TextPaint();
		cabinPaint.setTextSize(25);
		cabinPaint.setColor(Color.BLACK);

		int count = 0;
		// Column 0 stands for every column, since all columns have the same number of rows.
		Seat[] firstColumn = seatMatrix[0];// 任意找一列，其他列对应相同的行数
		// Rows run from the last index down. The first row handled is marked, and after that every
		// fifth counted row: count reaches 5 four rows after a reset, so that row is marked and
		// count restarts at 1.
		for (int row = firstColumn.length - 1; row >= 0; row--) {
			// 每5行标记一个行号
			if (row == firstColumn.length - 1 || count % 5 == 0) {
				count = 0;
				rowsShouldMark.add(firstColumn[row].row);
			} else if (row + 1 <= firstColumn.length - 1
					&& firstColumn[row].cabin != firstColumn[row + 1].cabin
					&& firstColumn[row].cabin != '\0') {
				// A row whose cabin letter differs from the row handled just before it is also
				// marked, so each cabin's boundary row gets seat numbers.
				count = 0;
				rowsShouldMark.add(firstColumn[row].row);
			}
			// Example with FIX_Y 200 and row 3: 80 * 3 + 60 + 200 = 500, and reverseY turns this
			// into height - 500, so low row indices end up near the bottom of the bitmap.
			int y = (getSeatHeight() + getVerticalMargin())
					* row + getSeatHeight() + FIX_Y;
			// trim() removes characters up to space, '\0' included, so seats with no cabin letter
			// draw no label.
			if (new StringBuilder(String.valueOf(firstColumn[row].cabin))
					.toString().trim().length() != 0) {// 字符非空
				// Because rows are walked from the highest index, the first hit for a letter is
				// its top-most row on screen, and that y is what the scroll target uses.
				if (!cabinLocations.containsKey(firstColumn[row].cabin)) {
					cabinLocations.put(firstColumn[row].cabin,
							reverseY(y) - getSeatHeight());// 记录每个舱位标识的首个位置

					canvas.drawText(firstColumn[row].cabin + "",
							getSeatWidth() / 2, reverseY(y) - getSeatHeight(),
							cabinPaint);
					canvas.drawText(firstColumn[row].cabin + "", SMA.getWidth() - getSeatWidth() / 2,
							reverseY(y) - getSeatHeight(), cabinPaint);
				}
			}
			// Separator rows may carry a cabin label but get no row number and do not advance
			// count.
			if (firstColumn[row].type == SeatServiceStaticVariables.SEAT_TYPE_SPERATOR_ROW)
				continue; // 4等于行 排头，不算进去
			count++;// 计算行号点
			int col = firstColumn[row].row;

			// 左侧
			StringBuilder leftMark = new StringBuilder().append(col);

			// Wing rows get a dash on the side facing the seats.
			if (firstColumn[row].wing) {
				leftMark.append('-');
			}

			canvas.drawText(leftMark.toString(), getSeatWidth() / 2,
					reverseY(y), p);

			// 右侧

			StringBuilder rightMark = new StringBuilder();
			if (firstColumn[row].wing) {
				rightMark.append('-');
			}
			rightMark.append(col);

			canvas.drawText(rightMark.toString(), SMA.getWidth() - getSeatWidth() / 2,
					reverseY(y), p);
		}

		// 目标舱位不在图中时不移动
		try {
			// When toCabin was never drawn, get returns null and unboxing it throws, which is
			// swallowed and leaves the saved yOffset as it was.
			SMA.setyOffset(cabinLocations.get(toCabin) - getSeatHeight());
		} catch (Exception e) {
		}
	}
	/**
	 * Extra vertical space added both to the map height and to each seat's y; onCreate sets it.
	 */
	int FIX_Y = 150;

	// 画座位
	private void drawSeatMap(Canvas canvas) {
		// Seat grid coordinates become pixels, e.g. seat.x 2 gives (2 + 1) * 75 = 225, and seat.y
		// 0 with FIX_Y 200 gives 80 + 200 = 280, flipped to height - 280.
		Paint seatNoPaint = new Paint();
		seatNoPaint.setColor(Color.BLUE);// 设置蓝色
		seatNoPaint.setTextSize(15);
		seatNoPaint.setAntiAlias(true);
		for (Seat seat : SMA.getSeatList()) {
			int x, y;
			x = seat.x  + 1;
			x *= getSeatWidth() + getHorizontalMargin();
			y = seat.y + 1;
			y *= getSeatHeight() + getVerticalMargin();
			y = y + FIX_Y;
			y = reverseY(y);
			// Only these two types get an image and a recorded point; onSelectSeat skips seats
			// whose point is null, so other types cannot be tapped.
			if (seat.type == SeatServiceStaticVariables.SEAT_TYPE_SEAT || seat.type == SeatServiceStaticVariables.SEAT_TYPE_Available) {
				int seatImageRes;
				if (isAbleSelectSeat(seat)){// 可以定座
					seatImageRes = seat.getAbleSelectImage();
				} else {
					seatImageRes = seat.getUnableSelectImage();
				}
				
				if(imageCache.get(seatImageRes)==null){
					Bitmap bitmap1 = ((BitmapDrawable) getResources().getDrawable(seatImageRes)).getBitmap(); 
					Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1, getSeatWidth(), getSeatHeight(), false);
					imageCache.put(seatImageRes, bitmap);
				}

				canvas.drawBitmap(imageCache.get(seatImageRes), x, y, null);
				seat.point = new Point(x, y);
				
			}

			// The number is drawn just above the seat image and only on rows chosen by drawRuler.
			if (rowsShouldMark.contains(seat.row)) {

				if (seat.seatNo != null) {

					canvas.drawText(seat.seatNo + "", x + 10, y - 3,
							seatNoPaint);
				}

			}

		} 
	}

	/**
	 * Set from the "targetClass" argument in onCreate; the deck buttons may swap it between 'A'
	 * and 'F'.
	 */
	public Character toCabin = null;// 点升舱申请传过来的目标舱位

	private void getCabinTypeAndFloorCount() {
		// Searches the first rows characters of each deck's content for the target letter. With no
		// type '2' record everything is loaded as "ALL" on one deck.
		Boolean up = false, down = false;
		SeatMap seatMap = (SeatMap) SeatMap.querySingle(activity, SeatMap.class, null,
				"type='2'");
		if (seatMap != null) {

			if (seatMap.content.substring(0, seatMap.rows).contains(
					toCabin.toString())) {
				down = true;
			}
			SeatMap seatMap1 = (SeatMap) SeatMap.querySingle(activity, SeatMap.class,
					null, "type='1'");
			if (seatMap1.content.substring(0, seatMap1.rows).contains(
					toCabin.toString())) {
				up = true;
			}

			if ("A".equals(toCabin.toString()) || "F".equals(toCabin.toString())) {
				up = down = true;
				if (!seatMap1.content.substring(0, seatMap1.rows).contains(
						toCabin.toString())) {
					up = false;
				}
				SeatMap seatMap2 = (SeatMap) SeatMap.querySingle(activity,
						SeatMap.class, null, "type='2'");
				if (!seatMap2.content.substring(0, seatMap2.rows).contains(
						toCabin.toString())) {
					down = false;
				}
			}

			// With both decks the upper one is shown first, matching the button highlighted in
			// initTitleView.
			if (up && down) {
				cabinType = "TYPE_UPPER";

				upperSMA.setSeatList(SeatUtilDB.all(activity, cabinType));
				mainSMA.setSeatList(SeatUtilDB.all(activity, "TYPE_DOWN"));
				floorCount = 2;
				SMA = upperSMA;

			} else if (up) {
				cabinType = "TYPE_UPPER";
				upperSMA.setSeatList(SeatUtilDB.all(activity, cabinType));
				mainSMA.setSeatList(null);// 没东西就得置空
				SMA = upperSMA;

				floorCount = 1;
			} else if (down) {// down
				cabinType = "TYPE_DOWN";
				upperSMA.setSeatList(null);// 清除上仓的东西
				mainSMA.setSeatList(SeatUtilDB.all(activity, cabinType));
				SMA = mainSMA;
				floorCount = 1;
			}

		} else {
			cabinType = "ALL";
			mainSMA.setSeatList(SeatUtilDB.all(activity, cabinType));
			// This path leaves floorCount at 1, so the deck buttons that would use upperSMA are
			// never shown.
			upperSMA = null;
			SMA = mainSMA;
			floorCount = 1;
		}
	}

	/**
	 * Cells are 60 by 60 bitmap pixels, with 15 pixels between columns and 20 between rows; every
	 * position and hit test is built from these four values.
	 */
	private int getHorizontalMargin() {
		return 15;
	}

	/**
	 * Index 2 of Matrix values is the x translation, 5 the y translation and 0 the x scale; the
	 * readers assume no rotation or skew.
	 */
	private float getMatrixOffsetX(Matrix matrix) {
		float[] f = new float[9];
		matrix.getValues(f);
		return f[2];
	}

	private float getMatrixOffsetY(Matrix matrix) {
		float[] f = new float[9];
		matrix.getValues(f);
		return f[5];
	}

	private float getMatrixScale(Matrix matrix) {
		float[] f = new float[9];
		matrix.getValues(f);
		return f[0];
	}

	private int getSeatHeight() {
		return 60;
	}

	private int getSeatWidth() {
		return 60;
	}

	private int getVerticalMargin() {
		return 20;
	}

	private void initTitleView(LayoutInflater inflater) {

		// Child 2 of the navigation bar is treated as the normal title. One deck keeps it; two
		// decks hide it and centre chooseView with the deck buttons. removeChooseView runs first
		// so a recreated view does not add a second copy.
		navigationActivity = (NavigationActivity) getActivity();
		if (navigationActivity == null) {
			navigationActivity = (NavigationActivity) activity;
		}
		RelativeLayout rl = (RelativeLayout) navigationActivity
				.findViewById(R.id.navigation_bar);
		child = rl.getChildAt(2);
		removeChooseView();
		chooseView = inflater.inflate(R.layout.chooseseat_navigation, null);

		if (floorCount == 1) {// 单层时显示原标题
			child.setVisibility(View.VISIBLE);

			navigationActivity.updateNumber.setVisibility(View.GONE);
			chooseView.setVisibility(View.GONE);

		} else {
			child.setVisibility(View.GONE);

			navigationActivity.titleTextView.setVisibility(View.GONE);
			navigationActivity.navigation_hbinfo.setVisibility(View.GONE);
			chooseView.setVisibility(View.VISIBLE);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			chooseView.setLayoutParams(params);

			rl.addView(chooseView);

			// 取得两个按钮
			leftButton = (Button) chooseView.findViewById(R.id.button_upperdeck);
			rightButton = (Button) chooseView
					.findViewById(R.id.button_maindeck);

			leftButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					leftButton
							.setBackgroundResource(R.drawable.btn_left_rounded_selected);
					leftButton.setTextColor(Color.BLUE);
					rightButton.setBackgroundResource(R.drawable.btn_right_rounded);
					rightButton.setTextColor(Color.BLACK);
					// On an A/F flight the upper deck sets the target cabin to F, which
					// isAbleSelectSeat treats as A or F. Other target cabins stay.
					if (toCabin == 'A' || toCabin == 'F') {
						toCabin='F';
					}

					if (!cabinType.equals("TYPE_UPPER")) {// 上层按钮未选中
						cabinType = "TYPE_UPPER";

						SMA = upperSMA;
						seatMapBitmap.recycle();
						seatMapBitmap = null;
						loadMap();

						if (targetSeat != null && targetSeat.seatNo != null) {
							for (Seat s : SMA.getSeatList()) {

								if (targetSeat.seatNo.equals(s.seatNo)) {
									selectSeat();
									break;
								}

							}

						}

						imageView.setImageBitmap(seatMapBitmap);

						// The zoom goes back to the fitted scale and toTargetCabin then scrolls to
						// the target cabin.
						matrix.setScale(SMA.getMinScale(),SMA.getMinScale());
						imageView.setImageMatrix(matrix);
						imageView.invalidate();
						toTargetCabin();

					}

				}
			});
			rightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					rightButton
							.setBackgroundResource(R.drawable.btn_right_rounded_selected);
					rightButton.setTextColor(Color.BLUE);
					leftButton.setBackgroundResource(R.drawable.btn_left_rounded);
					leftButton.setTextColor(Color.BLACK);
					// The main deck maps an A/F target to 'A'.
					if (toCabin == 'A' || toCabin == 'F') {
						toCabin='A';
					}

					if (!cabinType.equals("TYPE_DOWN")) {// 下层按钮未选中
						cabinType = "TYPE_DOWN";

						SMA = mainSMA;
						seatMapBitmap.recycle();
						seatMapBitmap = null;
						loadMap();
						if (targetSeat != null && targetSeat.seatNo != null) {
							for (Seat s : SMA.getSeatList()) {

								if (targetSeat.seatNo.equals(s.seatNo)) {
									selectSeat();
									break;
								}

							}

						}

						imageView.setImageBitmap(seatMapBitmap);

						matrix.setScale(SMA.getMinScale(), SMA.getMinScale());
						imageView.setImageMatrix(matrix);
						imageView.invalidate();
						toTargetCabin();

					}

				}

			});
			// Only the upper button needs a preset highlight, because SMA starts on the upper deck
			// when there are two.
			if (cabinType.equals("TYPE_UPPER")) {// 默认选中上层按钮
				leftButton
						.setBackgroundResource(R.drawable.btn_left_rounded_selected);
				leftButton.setTextColor(Color.BLUE);
				rightButton.setBackgroundResource(R.drawable.btn_right_rounded);
				rightButton.setTextColor(Color.BLACK);

			}

		}

	}

	private boolean isAbleSelectSeat(Seat seat){
		// A seat is free when firstName is null. Target 'F' accepts cabins 'A' and 'F', e.g. a
		// free 'A' seat is selectable; any other target needs an exact letter match.
		boolean isAbleSelect = true;
		// 商务舱航班要区分A/F
		if (toCabin.charValue() == 'F') {// 升舱至F
			isAbleSelect = seat.firstName == null && (seat.cabin == 'A' || seat.cabin == 'F');
		} else {

			isAbleSelect = seat.firstName == null && seat.cabin == toCabin;
		}
		return isAbleSelect;
	}
	
	// 加载完图才可以拖动和显示座位图 以免引起闪退
	private void loadMap() {
		// If the record is missing or its content is shorter than 10 characters it returns early
		// and leaves seatMapBitmap null, so onTouch ignores input.
		SeatMap seatMap = null;
		if (cabinType.equals("ALL")) {
			seatMap = (SeatMap) SeatMap.first(activity, SeatMap.class);
		} else if (cabinType.equals("TYPE_UPPER")) {
			seatMap = (SeatMap) SeatMap.querySingle(activity, SeatMap.class,
					null, "type='1'");
		} else {
			seatMap = (SeatMap) SeatMap.querySingle(activity, SeatMap.class,
					null, "type='2'");
		}

		
		if (seatMap == null || seatMap.content == null
				|| seatMap.content.length() < 10)
			return;
		// Seats with x or y equal to -1 are left out of the grid.
		seatMatrix = new Seat[seatMap.columns][seatMap.rows];

		for (Seat item : SMA.getSeatList()) {
			if (item.x != -1 && item.y != -1)
				seatMatrix[item.x][item.y] = item;
		}
		
		// Example: 10 columns and 2 aisles give 75 * (10 - 2 + 2) - 15 = 735 pixels; the two extra
		// cells hold the side margins.
		SMA.setWidth((getSeatWidth() + getHorizontalMargin()) * (seatMap.columns - seatMap.aisleCount + 2) - getHorizontalMargin());

		// Example: 30 rows with FIX_Y 200 give 80 * 32 - 20 + 200 = 2740 pixels.
		SMA.setHeight((getSeatHeight() + getVerticalMargin()) * (seatMap.rows + 2) - getVerticalMargin() + FIX_Y);

		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		displayWidth = display.getWidth();
		displayHeight = display.getHeight()
				- navigationActivity.findViewById(R.id.navigation_bar).getHeight();
		// The minimum scale fits the map width into the screen less 20 pixels, and the maximum is
		// twice that; e.g. width 735 on a 720 screen gives about 0.952 and 1.905. Both come from
		// the unwidened width.
		SMA.setMinScale((displayWidth - 20) / (float) SMA.getWidth());
		SMA.setMaxScale(2 * (displayWidth - 20) / (float) SMA.getWidth());
		// Widening to the screen size happens after the scales are set, so they depend only on the
		// seat content.
		if (SMA.getWidth() < displayWidth) {
			SMA.setWidth(displayWidth);
		}
		if (SMA.getHeight() < displayHeight) {
			SMA.setHeight(displayHeight);
		}
		// ARGB_4444 takes 2 bytes per pixel, half of ARGB_8888.
		seatMapBitmap = Bitmap.createBitmap(SMA.getWidth(),
				SMA.getHeight(), Config.ARGB_4444);
		Canvas canvas = new Canvas(seatMapBitmap);
		// Must run before drawSeatMap, which reads rowsShouldMark and needs the marks drawRuler
		// adds.
		drawRuler(canvas);

		drawSeatMap(canvas);

		// Writes SMA back into the field of the deck it was loaded for.
		if (cabinType.equals("TYPE_UPPER")) {
			upperSMA = SMA;
		} else {
			mainSMA = SMA;
		}

	}

	// 限制拖动和缩放后的边界
	private void fixPosition() {
		// Clamps the translation so the map's left and top edges never move past the screen origin
		// and the right and bottom edges leave no gap. Example: scaled width 700, screen 720,
		// offsetX -30: -30 + 700 < 720, so offsetX becomes 720 - 700 = 20.
		float[] f = new float[9];
		matrix.getValues(f);
		
		float scale = getMatrixScale(matrix);
		float offsetX = 0;
		float offsetY = 0;
		float newOffsetX = f[2];
		float newOffsetY = f[5];

		// 右侧应收缩边界.
		if (newOffsetX >= 0) {
			offsetX = 0;// 最左为0
		} else {
			float scaleWidth = SMA.getWidth() * scale;

			// 右边还有空
			if (newOffsetX + scaleWidth < displayWidth)
				offsetX = newOffsetX + (displayWidth - newOffsetX - scaleWidth);
			else
				offsetX = newOffsetX;
		}

		// 上下边界
		if (newOffsetY >= 0) {
			offsetY = 0;
		} else {
			float scaleHeight = SMA.getHeight() * scale;
			if (newOffsetY + scaleHeight < displayHeight)
				offsetY = newOffsetY
						+ (displayHeight - newOffsetY - scaleHeight);
			else
				offsetY = newOffsetY;
		}
		f[2] = offsetX;
		f[5] = offsetY;

		matrix.setValues(f);

		imageView.setImageMatrix(matrix);

	}

	private void midPoint(PointF point, MotionEvent event) {
		// Centre of the first two pointers, used as the pinch pivot.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * start is where the first finger went down, mid is the pinch centre, oldDist is the finger
	 * gap when the second finger went down.
	 */
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	int mode = NONE;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the Context for database queries, dialogs and intents.
		this.activity=activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Whatever the model, FIX_Y ends up as 200.
		if ("GT-P1000".equals(Build.MODEL)){
			FIX_Y =200;
		}
		FIX_Y =200;
		// Needs a "targetClass" argument with at least one character.
		toCabin=this.getArguments().getString("targetClass").charAt(0);
		upperSMA = new SMAttribute();
		mainSMA = new SMAttribute();
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: decks are chosen before loadMap, loadMap sets the scales and yOffset
		// that toTargetCabin reads, and initTitleView needs floorCount.
		View view = inflater.inflate(R.layout.seat_map2, null);
		imageView = (ImageView) view.findViewById(R.id.seatImageView);
		// 判断是否是国际升座

		if (cache == null) {
			cache = SinglePassengerInfo.newInstance();
		}
		if ("1".equals(cache.flightOverview.flag)) {

			// Only international upgrades copy these extra arguments, which goUpgradeAgreement
			// passes on.
			this.upgradeId = this.getArguments().getString("upgradeId");
			this.targetSeatNo = this.getArguments().getString("targetSeatNo");
			this.totalFare = this.getArguments().getString("totalFare");
			this.phone1 = this.getArguments().getString("phone");
			this.oldseatNo = this.getArguments().getString("oldseatNo");
			this.seceltCabin = this.getArguments().getString("seceltCabin");
			this.oldSeat = this.getArguments().getString("oldSeat");
			this.remarkString = this.getArguments().getString("remarkString");

		}// end upgrade international message passing
		
		getCabinTypeAndFloorCount();
		
		if (seatMapBitmap == null) {

			loadMap();
			
		}
		// Redraws a selection made before the view was recreated.
		if (targetSeat != null) {
			selectSeat();
		}
		if (seatMapBitmap != null) {
			imageView.setImageBitmap(seatMapBitmap);
		}
		imageView.setOnTouchListener(this);

		toTargetCabin();


		// 返回按钮,带回已选座位号
		final Button left = navigationActivity.leftButton;
		// With a seat number set, back sends it as message 2 to the domestic or international
		// upgrade handler after popping; otherwise it only pops.
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View source) {
				if (targetSeatNo != null) {

					if ("1".equals(cache.flightOverview.flag)) {

						Message msg = ClassUpgradeFragmentInternational.handler.obtainMessage();
						msg.what = 2;
						Bundle bundle = new Bundle();
						bundle.putString("targetSeatNo", targetSeatNo);
						msg.setData(bundle);
						navigationActivity.popFragment();
						ClassUpgradeFragmentInternational.handler
								.sendMessage(msg);
					} else {
						Message msg = ClassUpgradeFragment.handler.obtainMessage();
						msg.what = 2;
						Bundle bundle = new Bundle();
						bundle.putString("targetSeatNo", targetSeatNo);
						msg.setData(bundle);
						navigationActivity.popFragment();
						ClassUpgradeFragment.handler.sendMessage(msg);
					}
				} else {
					navigationActivity.popFragment();
				}

			}
		});
		initTitleView(inflater);

		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		imageView.invalidate();
	}

	@Override
	public void onDestroy() {
		// Releases the cached images and bitmap and puts the navigation bar's normal title back.
		super.onDestroy();
		if (imageCache != null) {
			imageCache.clear();
			imageCache = null;
		}
		SMA = null;
		mainSMA = null;
		upperSMA = null;
		if (seatMapBitmap != null) {
			seatMapBitmap.recycle();
			seatMapBitmap = null;
		}
		chooseView.setVisibility(View.GONE);
		removeChooseView();
		child.setVisibility(View.VISIBLE);

		navigationActivity.updateNumber.setVisibility(View.GONE);
		imageView.setBackgroundDrawable(null);
		System.gc();
	}

	private void removeChooseView() {
		if (chooseView != null && chooseView.getParent() != null) {
			((ViewGroup) chooseView.getParent()).removeView(chooseView);
		}
	}

	// 选座事件响应
	private void onSelectSeat(MotionEvent event) {
		// Touch positions become scaled-bitmap positions. Example: scale 0.5, translation (-100,
		// -400), touch (150, 300) gives (250, 700), which hits a seat at point (480, 1380) because
		// it spans 240-270 by 690-720.
		float x = event.getX();
		float y = event.getY();
		x -= getMatrixOffsetX(matrix);
		y -= getMatrixOffsetY(matrix);

		for (Seat seat : SMA.getSeatList()) {
			if (seat.point != null
					&& x > seat.point.x * getMatrixScale(matrix)
					&& x < (seat.point.x + getSeatWidth())
							* getMatrixScale(matrix)
					&& y > seat.point.y * getMatrixScale(matrix)
					&& y < (seat.point.y + getSeatHeight())
							* getMatrixScale(matrix)) {// 选中座位区

				if (isAbleSelectSeat(seat)) { // 判断座位是否可定
						// An existing selection with a non-empty number is kept, so the dialog
						// shows that seat rather than the tapped one until cancelling clears it.
						if (targetSeat == null || targetSeat.seatNo.equals("")) {
							targetSeat = seat;
							selectSeat();

						}

						imageView.setImageBitmap(seatMapBitmap);
						imageView.postInvalidate();

						final AlertDialog d = new AlertDialog.Builder(activity)
								.create();
						d.setTitle("提示");
						d.setMessage("        您选择的座位是：" + targetSeat.seatNo);
						
						d.setButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming tells the listener, then sends the number to the
								// matching handler; international upgrades also start the
								// agreement screen before popping.
								listener.SelectSeat(targetSeat.seatNo);
								if ("1"
										.equals(cache.flightOverview.flag)) {

									Message msg = ClassUpgradeFragmentInternational.handler.obtainMessage();
									msg.what = 2;
									Bundle bundle = new Bundle();
									bundle.putString("targetSeatNo",
											targetSeat.seatNo);
									msg.setData(bundle);
									goUpgradeAgreement();
									navigationActivity.popFragment();
									ClassUpgradeFragmentInternational.handler
											.sendMessage(msg);
								} else {
									Message msg = ClassUpgradeFragment.handler.obtainMessage();
									msg.what = 2;
									Bundle bundle = new Bundle();
									bundle.putString("targetSeatNo",
											targetSeat.seatNo);
									msg.setData(bundle);
									navigationActivity.popFragment();
									ClassUpgradeFragment.handler
											.sendMessage(msg);
								}
							}
						});
						// Both the cancel button and the back-key cancel erase the highlight
						// through cleanSeat.
						d.setButton2("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								d.dismiss();
								cleanSeat();
								imageView.setImageBitmap(seatMapBitmap);
								imageView.postInvalidate();
							}
						});
						d.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								cleanSeat();
								imageView.setImageBitmap(seatMapBitmap);
								imageView.postInvalidate();
							}
						});

						d.show();
						// Stops at the first matching seat in list order.
						break;
					}
			}
		}

		return;

	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Without a bitmap no gesture is handled and the event is not consumed.
		if (seatMapBitmap == null) {
			return false;
		}
		boolean hasConsumed = true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 2根手指按下时
			oldDist = spacing(event); // 拿到两根手指距离保存下来 
			// A second finger closer than 10 pixels is ignored, keeping a tiny oldDist out of the
			// scale ratio.
			if (oldDist > 10f) {
				savedMatrix.set(matrix); // 保存下当前图片的matrix 用来计算图片的位置和现在的matrix的值
				midPoint(mid, event);//设置缩放中心点
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_UP: {
			// Only a release in drag mode can be a tap; a release after zooming just resets the
			// mode.
			if (mode != DRAG) {
				mode = NONE;
				break;
			}
			mode = NONE;
			float startX = start.x;
			float startY = start.y;
			float endX = event.getX();
			float endY = event.getY();
			boolean withinX = false;
			boolean withinY = false;
			// A tap stays within 5 pixels of its start on both axes, e.g. start (100, 100) and end
			// (104, 97).
			withinX = endX - 5 <= startX && startX <= endX + 5;
			withinY = endY - 5 <= startY && startY <= endY + 5;
			boolean fastDoubleClick = isFastDoubleClick();
			 if (fastDoubleClick) {
				 LogUtil.i("重复点击","选座位重复点击了");
				break;
			 }
			if (withinX && withinY) {
				onSelectSeat(event);
			}

		}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Each move starts again from the matrix saved at touch-down, so offsets do not
				// pile up.
				matrix.set(savedMatrix);// 把原图像的矩阵赋予当前矩阵 每次都矩阵重置操作
				float offsetX = event.getX() - start.x; // 现在的中心点坐标减去拖拉开始的中心点的坐标
				float offsetY = event.getY() - start.y;
				matrix.postTranslate(offsetX, offsetY);// 拖动事件 改变当前图像的矩阵x,y轴上的偏移量
				changedMatrix.set(matrix);

			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The ratio is clamped to the deck limits, e.g. current scale 1.0, minimum
					// 0.95, ratio 0.8 gives 0.95.
					float scale = newDist / oldDist;
					if (getMatrixScale(matrix) * scale < SMA.getMinScale()) {
						scale = SMA.getMinScale() / getMatrixScale(matrix);
					}
					if (getMatrixScale(matrix) * scale > SMA.getMaxScale()) {
						scale = SMA.getMaxScale() / getMatrixScale(matrix);
					}
					matrix.postScale(scale, scale, mid.x, mid.y);// 以两指中点为中心缩放
					changedMatrix.set(matrix);
				}

			}
			// Runs after every move, in every mode, to keep the map on screen.
			fixPosition();
			break;
		}
		return hasConsumed;
	}

	private int reverseY(int y) {
		// Flips y so the bitmap's bottom is y 0 for layout.
		return SMA.getHeight() - y;
	}

	

	private void selectSeat() {

		// 在当前座位上加阴影
		Canvas canvas = new Canvas(seatMapBitmap);
		// Needs targetSeat and its point, recorded by drawSeatMap, to be non-null.
		Point p = (Point) targetSeat.point;

		int seatImageRes = R.drawable.seatnosexnormal;
		if(imageCache.get(seatImageRes)==null){
			Bitmap bitmap1 = ((BitmapDrawable) getResources().getDrawable(seatImageRes)).getBitmap(); 
			Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1, getSeatWidth(), getSeatHeight(), false);
			imageCache.put(seatImageRes, bitmap);
		}
		
		canvas.drawBitmap(imageCache.get(seatImageRes), p.x, p.y, null);
	}

	/**
	 * savedMatrix is the transform at gesture start; changedMatrix copies the result of each move.
	 */
	Matrix savedMatrix = new Matrix();
	Matrix changedMatrix = new Matrix();

	// 设置监听
	public void setListener(OnSelectSeatListener listener) {
		this.listener = listener;
	}

	public void setNavigationActivity(NavigationActivity navigationActivity) {
		this.navigationActivity = navigationActivity;
	}

	private float spacing(MotionEvent event) {
		// Straight-line distance between the first two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	public void setTargetSeatNo(String targetSeatNo) {
		this.targetSeatNo = targetSeatNo;
	}

	// 移动到目标舱位
	private void toTargetCabin() {
		// Sets the fitted scale and a y translation that puts yOffset at the top, keeping the x
		// translation. Example: height 2740, screen 1100, scale 0.5 shows 2200 bitmap pixels, so
		// yOffset 800 is pulled back to 540, giving translation -270.
		float yOffset = SMA.getyOffset();

		float oldScale = SMA.getMinScale();
		float targetScale = SMA.getMinScale();
		targetScale = oldScale;
		float minScale = SMA.getMinScale();
		float maxScale = SMA.getMaxScale();

		if (targetScale > maxScale) {
			targetScale = maxScale;
		}
		if (targetScale < minScale) {
			targetScale = minScale;
		}
		if (SMA.getHeight() - yOffset < displayHeight / targetScale) {
			yOffset = SMA.getHeight() - displayHeight / targetScale;
		}

		if (yOffset < 0) {
			yOffset = 0;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		values[0] = targetScale;
		values[4] = targetScale;
		values[5] = -yOffset * targetScale;
		matrix.setValues(values);
		imageView.setImageMatrix(matrix);
	}
	
	private void goUpgradeAgreement() {
		// Hands the upgrade details and the chosen seat to the agreement screen.
		Intent intent = new Intent(activity, UpgradeAgreementActivity.class);
		intent.putExtra("upgradeId", upgradeId);
		intent.putExtra("targetSeatNo", targetSeat.seatNo);
		intent.putExtra("totalFare", totalFare);
		intent.putExtra("upgradeCabin", new StringBuilder(String.valueOf(targetSeat.cabin)).toString());
		intent.putExtra("seceltCabin", seceltCabin);
		intent.putExtra("phone", phone1);
		intent.putExtra("oldseatNo", oldseatNo);
		intent.putExtra("oldSeat", oldSeat);
		intent.putExtra("remarkString", remarkString);
		activity.startActivity(intent);
	}
	public boolean isFastDoubleClick() {
         // A tap within one second of the last accepted one is refused; only accepted taps move
         // lastClickTime, and a zero or negative gap counts as accepted.
         long time = System.currentTimeMillis();
         long timeD = time - lastClickTime;
         if (0 < timeD && timeD < 1000) {
                 return true;
         }      
         lastClickTime = time;
         return false;   
 }
}
