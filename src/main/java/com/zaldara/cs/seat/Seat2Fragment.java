/*
 * Builds and shows an aircraft seat map as one pannable, zoomable bitmap. loadMap reads the layout
 * and seats from the local database and places each seat in a column-by-row grid. It then draws
 * row and cabin markers plus seat icons onto a canvas, sized from fixed seat sizes and margins.
 * Touch handling moves a shared Matrix, and fixPosition clamps it after every change. A tap on a
 * seat opens a passenger popup. A name search recycles the bitmap, redraws it on a worker thread
 * and reports back through a Handler.
 */
package com.zaldara.cs.seat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.util.FloatMath;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.cmcomponents.PopDynamic;
import com.zaldara.cs.domain.MileageRecord;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.SeatMap;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.seat.parser.Seat;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.LogUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Implements OnTouchListener itself so the ImageView's drag, pinch and tap gestures all work on
 * the same matrix field.
 */
public class Seat2Fragment extends Fragment implements View.OnTouchListener {

	// 座位图相关
	public static final String ARGS_SEAT_MAP = "seatMap";
	public static final String ARGS_CABIN_TYPE = "cabin_type";
	private String cabin_type;
	/**
	 * Holds the seat map passed in the arguments. loadMap only checks it for null to choose
	 * between a query by cabin type and taking the first stored map.
	 */
	private SeatMap seatMap_1;
	ArrayList<Seat> seatList;
	/**
	 * Indexed [x][y], sized columns by rows. drawRuler only reads column 0, so the row markers
	 * come from whatever seat sits in the first column of each row.
	 */
	Seat[][] seatMatrix;
	/**
	 * Keyed by drawable resource id and holding icons already scaled to 60 by 60, so each icon is
	 * decoded and scaled once per fragment rather than once per seat.
	 */
	WeakHashMap<Integer, Bitmap> imageCache = new WeakHashMap<Integer, Bitmap>();
	/**
	 * Row numbers whose seats get their seat number drawn above the icon. drawRuler appends to it
	 * and never clears it.
	 */
	ArrayList<Integer> rowsShouldMark = new ArrayList<Integer>();
	/**
	 * Maps a cabin letter to the canvas y of its topmost row, minus one seat height. initUi uses
	 * it to scroll to toCabin.
	 */
	HashMap<Character, Integer> cabinLocations = new HashMap<Character, Integer>();
	/**
	 * Bitmap size in pixels. reverseY flips drawing coordinates against maxHeight, and fixPosition
	 * and the zoom limits use both values.
	 */
	int maxWidth;
	int maxHeight;
	private Bitmap seatMapBitmap;
	int displayHeight;
	int displayWidth;
	private ImageView imageView;
	/**
	 * Zoom bounds from loadMap. minScale fits the raw map width into the display width less 20 px,
	 * and maxScale is twice that.
	 */
	private float minScale = 1, maxScale = 1;
	public NavigationActivity navigationActivity;
	Handler handler;
	private boolean popupShowing = false;
	/**
	 * Time of the last accepted search click, in milliseconds. It starts at 0, so the first click
	 * is never treated as a double click.
	 */
	private long lastClickTime;
	/**
	 * Becomes true on the first drag or pinch. From then on initUi and onResume restore
	 * changedMatrix instead of computing the initial placement again.
	 */
	private boolean hasMoved = false;
	private Matrix changedMatrix = new Matrix();
	// 在座位查询中使用到的变量
	private RelativeLayout ebook_search_layout = null;
	private EditText seat_search_edittext = null;
	private ImageView seat_search_button = null;
	/**
	 * Upper-cased search text. When non-empty, drawSeatMap draws the names of matching seats in
	 * red bold.
	 */
	private String seat_search_key = null;
	private ProgressDialog search_Dialog = null;
	// 刷新up和down座位图
	public boolean toMinScale = false;// 确定首次显示的档如果为true则按照全屏显示
	public boolean left = true;//座位图显示在屏幕左半部分还是右半部分,false表示显示在右半部分

	public Character toCabin = null;// 在非全屏显示时需要显示的舱位
	private PopDynamic popDynamic1 = null;

	/**
	 * cabin_type must not be null when map is non-null, because loadMap calls equals on it to
	 * choose the upper or lower deck query.
	 */
	public static Seat2Fragment newInstance(SeatMap map, String cabin_type) {
		Seat2Fragment fragment = new Seat2Fragment();
		Bundle extras = new Bundle();
		extras.putSerializable(ARGS_SEAT_MAP, map);
		extras.putString(ARGS_CABIN_TYPE, cabin_type);
		fragment.setArguments(extras);
		return fragment;
	}

	// 直接设置缩放比例和偏移量
	public void transform(float scale, float xOffset, float yOffset) {
		float value[] = new float[9];
		matrix.getValues(value);
		value[0] = scale;
		value[2] = -xOffset;
		value[4] = scale;
		value[5] = -yOffset;
		matrix.setValues(value);
		imageView.setImageMatrix(matrix);
	}

	/**
	 * Walks column 0 from the highest y index down to 0. It marks the first row and every fifth
	 * non-separator row after a mark, counted by distanceFromLastMark. For 30 rows the marks fall
	 * at y = 29, 24, 19 and so on. A change of cabin letter also adds a mark and restarts the
	 * count.
	 */
	protected void drawRuler(Canvas canvas) {

		cabinLocations.clear();
		TextPaint myTextPaint = new TextPaint();
		myTextPaint.setColor(Color.BLACK);
		TextPaint cabinPaint = new TextPaint();
		cabinPaint.setTextSize(25);
		cabinPaint.setColor(Color.BLACK);

		int distanceFromLastMark = 0;
		Seat[] firstColumn = seatMatrix[0];
		int firstColumnLen = firstColumn.length;

		for (int y = firstColumnLen - 1; y >= 0; y--) {
			if (y == firstColumnLen - 1 || distanceFromLastMark % 5 == 0) {
				distanceFromLastMark = 0;
				rowsShouldMark.add(firstColumn[y].row);
			} else if (y + 1 <= firstColumnLen - 1) {
				if (firstColumn[y].cabin != firstColumn[y + 1].cabin
						&& firstColumn[y].cabin != 0) {
					distanceFromLastMark = 0;
					rowsShouldMark.add(firstColumn[y].row);
				}
			}

			// Separator rows do not advance the count, so the five-row spacing counts only real
			// rows.
			if (firstColumn[y].type != SeatServiceStaticVariables.SEAT_TYPE_SPERATOR_ROW) {
				distanceFromLastMark += 1;
			}

			// Same vertical grid as drawSeatMap: each row takes 60 + 20 = 80 px, and y = 2 gives
			// yPos = 220 before reverseY flips it so that index 0 ends up at the bottom of the
			// bitmap.
			int yPos = 0 + y * (getSeatHeight() + getVerticalMargin())
					+ getSeatHeight();
			// Because the walk runs from high y to low y, the first y seen for a cabin is its
			// topmost row on the canvas. The letter is drawn in both margins just above that row.
			if (!cabinLocations.containsKey(firstColumn[y].cabin)) {
				cabinLocations
						.put(firstColumn[y].cabin, reverseY(yPos) - getSeatHeight());
				LogUtil.i("mylog", "firstColumn[row].cabin,  reverseY(y) - getSeatHeight(): "
						+ firstColumn[y].cabin + ";  " + (reverseY(yPos) - getSeatHeight()));
				canvas.drawText("" + firstColumn[y].cabin,
						(float) (0 + getSeatWidth() * 0.5),
						(float) (reverseY(yPos) - getSeatHeight()), cabinPaint);

				canvas.drawText("" + firstColumn[y].cabin,//右侧的舱位字母
						(float) (maxWidth - getSeatWidth() * 0.5),
						(float) (reverseY(yPos) - getSeatHeight()), cabinPaint);
			}

			if (firstColumn[y].type != SeatServiceStaticVariables.SEAT_TYPE_SPERATOR_ROW) {
				// The left label puts the suffix after the row number and the right label puts it
				// before, so exit row 12 reads "12E" on the left and "E12" on the right, and a
				// wing row reads "12-" and "-12".
				StringBuilder leftMark = new StringBuilder().append(firstColumn[y].row);
				if ("Y".equals(firstColumn[y].exit)) {
					leftMark.append('E');
				} else if (firstColumn[y].wing) {
					leftMark.append('-');
				}
				canvas.drawText(leftMark.toString(),
						(float) (0 + getSeatWidth() * 0.5),
						(float) (reverseY(yPos)), myTextPaint);

				StringBuilder strbld = new StringBuilder();

				if ("Y".equals(firstColumn[y].exit)) {
					strbld.append('E');
				} else if (firstColumn[y].wing) {
					strbld.append('-');
				}
				strbld.append(firstColumn[y].row);
				canvas.drawText(
						strbld.toString(),
						(float) (maxWidth - getSeatWidth() * 0.5),
						(float) (reverseY(yPos)), myTextPaint);
				LogUtil.i(
						"mylog",
						"rightMark.toString() "
								+ strbld.toString()
								+ " x "
								+ (maxWidth - getSeatWidth() / 2));
			}
		}
	}

	/**
	 * Draws only seats, not facilities, at x = (seat.x + 1) * 75 and y = maxHeight - (seat.y + 1)
	 * * 80. The first 75 px slot is left free for the row labels drawn by drawRuler. Each seat's
	 * top-left point is stored so that onTap can hit-test against it later.
	 */
	protected void drawSeatMap(Canvas canvas) {
		TextPaint myTextPaint = new TextPaint();
		myTextPaint.setTextSize(getSeatWidth() / 3);
		myTextPaint.setAntiAlias(true);

		Paint aisePaint = new Paint();
		aisePaint.setColor(Color.BLUE);
		aisePaint.setAntiAlias(true);

		Paint wingPaint = new Paint();
		wingPaint.setColor(Color.GRAY);
		wingPaint.setAntiAlias(true);

		Paint ovalPaint = new Paint();
		ovalPaint.setColor(Color.WHITE);
		ovalPaint.setAntiAlias(true);

		Paint number_Paint = new Paint();

		number_Paint.setColor(Color.BLUE);
		number_Paint.setTextSize(15);
		number_Paint.setAntiAlias(true);

		Paint isNamePaint = new Paint();
		isNamePaint.setColor(Color.RED);
		isNamePaint.setTextSize(getSeatWidth() / 3);
		isNamePaint.setTypeface(Typeface.DEFAULT_BOLD);
		isNamePaint.setStrokeWidth(10);
		isNamePaint.setAntiAlias(true);
		for (Seat seat : seatList) {
			int x = (seat.x + 1) * (getSeatWidth() + getHorizontalMargin());
			int y = (seat.y + 1) * (getSeatHeight() + getVerticalMargin());

			y = reverseY(y);

			if (seat.type == SeatServiceStaticVariables.SEAT_TYPE_SEAT
					|| seat.type == SeatServiceStaticVariables.SEAT_TYPE_Available) { // 是座位而不是设施(厕所等)

				int seatImageRes = seat.getImage();

				// SeatRes --> bitmap根据屏幕尺寸 做过大小压缩
				if (imageCache.get(seatImageRes) == null) {
					Bitmap largeIcon = ((BitmapDrawable) getResources()
							.getDrawable(seatImageRes)).getBitmap();
					Bitmap bitmap = Bitmap.createScaledBitmap(largeIcon,
							getSeatWidth(), getSeatHeight(), false);
					imageCache.put(seatImageRes, bitmap);
				}

				canvas.drawBitmap(imageCache.get(seatImageRes), x, y, null);

				// Stored in unscaled bitmap coordinates. onTap multiplies by the current matrix
				// scale when it compares touches.
				seat.point = new Point(x, y);

				if (seat.firstName != null) {
					int showNameX = 0;
					// Centres the name roughly: with text size 20 this is x + 30 - 12 = x + 18.
					int nameItemX = x
							+ getSeatWidth()
							/ 2
							- ((int) (myTextPaint.getTextSize() / 2) + 2);
					int showNameybaseline = y + getSeatHeight() / 2;

					if (seat.tier.equals("normal")) {

						myTextPaint.setColor(Color.rgb(0xff, 0xd7, 0x00));
					} else {

						myTextPaint.setColor(Color.BLACK);
					}

					// Matching rule: when the key passes isLetterDigitOrChinese, a seat with a
					// Chinese name is matched on that name and any other seat on the pinyin of the
					// key against its English name. When the key fails that check, it is matched
					// against the Chinese name, English name, seat number or pinyin. Matches are
					// drawn with isNamePaint.
					if (seat_search_key != null && !"".equals(seat_search_key)) {
						String pinyin_name = Trans2PinYin.trans2PinYin(
								seat_search_key).toUpperCase();
						if (CharValidator
								.isLetterDigitOrChinese(seat_search_key)) {
							boolean isHanzi = false;
							if (seat.chineseName.length() > 0) {
								isHanzi = true;
							}
							if (isHanzi) {
								if (seat.chineseName.contains(seat_search_key)) {
									showNameX = nameItemX;
									canvas.drawText(seat.firstName, showNameX,
											showNameybaseline, isNamePaint);
								} else {
									showNameX = nameItemX;
									canvas.drawText(seat.firstName, showNameX,
											showNameybaseline, myTextPaint);
								}
							} else {
								if (seat.englishName.contains(pinyin_name)) {
									showNameX = nameItemX;
									canvas.drawText(seat.firstName, showNameX,
											showNameybaseline, isNamePaint);
								} else {
									showNameX = nameItemX;
									canvas.drawText(seat.firstName, showNameX,
											showNameybaseline, myTextPaint);
								}
							}
						} else {
							if (seat.chineseName.contains(seat_search_key)
									|| seat.englishName
											.contains(seat_search_key)
									|| seat.seatNo.contains(seat_search_key)
									|| seat.englishName.contains(pinyin_name)) {
								showNameX = nameItemX;
								LogUtil.i("seat", "seat_search_key = "
										+ seat_search_key + " chineseName = "
										+ seat.chineseName
										+ " seat.englishName "
										+ seat.englishName + " seat.firstName "
										+ seat.firstName + " pinyin = "
										+ pinyin_name);
								canvas.drawText(seat.firstName, showNameX,
										showNameybaseline, isNamePaint);
							} else {
								showNameX = nameItemX;
								canvas.drawText(seat.firstName, showNameX,
										showNameybaseline, myTextPaint);
							}

						}
					} else {

						showNameX = nameItemX;
						canvas.drawText(seat.firstName, showNameX,
								showNameybaseline, myTextPaint);
					}
					// The small dot at the bottom centre is blue for seats with hasSCC and white
					// otherwise.
					if (seat.hasSCC) {
						canvas.drawCircle(x + getSeatWidth() / 2,
								y + getSeatHeight() - 5, 5, aisePaint);
					} else {
						canvas.drawCircle(x + getSeatWidth() / 2,
								y + getSeatHeight() - 5, 5, ovalPaint);
					}
				}

				// 画座位号在右上角
				if (rowsShouldMark.contains(seat.row) && seat.seatNo != null) {
					canvas.drawText(seat.seatNo + "", x + 10, y - 3, number_Paint);
				}
			}
		}
	}

	/**
	 * Returns early, leaving seatList and the bitmap unset, when no map is found or its content is
	 * shorter than 10 characters. A cabin_type other than TYPE_UPPER or TYPE_DOWN also leaves the
	 * map null when one was passed in. The bitmap is built only while seatMapBitmap is null, so it
	 * must be recycled and nulled before a redraw.
	 */
	public void loadMap(){
		cabin_type = getArguments().getString(ARGS_CABIN_TYPE);
		seatMap_1 = (SeatMap) getArguments().getSerializable(ARGS_SEAT_MAP);
		SeatMap map = null;
		if(seatMap_1 != null){
			// query with type
			if (cabin_type.equals("TYPE_UPPER")) { // 如果是上层座位图，从数据库中查询seatMap对象(type = 1)
				map = (SeatMap) SeatMap.querySingle(getActivity(), SeatMap.class, null, "type='1'");
			} else if (cabin_type.equals("TYPE_DOWN")) { // 如果是下层
				map = (SeatMap) SeatMap.querySingle(getActivity(), SeatMap.class, null, "type='2'");
			}
		}else{
			map = (SeatMap) SeatMap.first(getActivity(), SeatMap.class);
		}

		if (map == null || map.content == null || map.content.length() < 10) {
			return;
		}

		seatList = SeatUtilDB.all(getActivity(), cabin_type);
		seatMatrix = (Seat[][]) Array.newInstance(Seat.class, map.columns, map.rows);

		for (Seat seat : seatList) {
			// Seats with a -1 coordinate have no grid position. They stay in seatList but never
			// enter the matrix.
			if (seat.x == -1 || seat.y == -1) {
				continue;
			}
			seatMatrix[seat.x][seat.y] = seat;
		}

		// 宽度= （座椅左右留空的长度+座位的实际宽度）*（座位的总和-过道的数量+2）-左右留空
		maxWidth = (getSeatWidth() + getHorizontalMargin())
				* (map.columns - map.aisleCount + 2) - getHorizontalMargin();
		// 在画布的顶部和底部各留出一行的空间，使舱位字母可以显示完整
		maxHeight = (getSeatHeight() + getVerticalMargin()) * (map.rows + 2)
				- getVerticalMargin();

		LogUtil.i("GC", String.format("座位图image %d * %d", maxWidth, maxHeight));

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		LogUtil.i("GC", String.format("屏幕尺寸 %d * %d", displayWidth, displayHeight));
		// Computed before maxWidth is widened to the display. With a 720 px display and a 660 px
		// map, minScale is 700 / 660 ≈ 1.06 and maxScale ≈ 2.12.
		minScale = (float) (displayWidth - 20) / maxWidth;
		maxScale = (float)(displayWidth -20) * 2/ maxWidth;

		if (maxWidth < displayWidth) {
			maxWidth = displayWidth;
		}

		// On device models whose name starts with these prefixes, the width goes back to the raw
		// grid width, skipping the widening above, plus 20 px when that width is under 1000.
		if (Build.MODEL.startsWith("SM-N90")||Build.MODEL.startsWith("NX503A")) {
			int maxWidthTemp = (getSeatWidth() + getHorizontalMargin()) * (map.columns - map.aisleCount + 2) - getHorizontalMargin();
			if (maxWidthTemp < 1000) {
				maxWidthTemp = maxWidthTemp + 20;
			}
			maxWidth = maxWidthTemp;
		}

		StringBuilder seatBitmapKeyBuilder = new
				StringBuilder(); seatBitmapKeyBuilder.append((
				(navigationActivity.navigation_hbinfo.getText().toString().replaceAll(" ", ""))));
		if(toMinScale){
			seatBitmapKeyBuilder.append("1-");
		}else{
			seatBitmapKeyBuilder.append("0-");
		}

		if(left){
			seatBitmapKeyBuilder.append("1-");
		}else{
			seatBitmapKeyBuilder.append("0-");
		}

		if(toCabin != null){
			seatBitmapKeyBuilder.append(toCabin);
		}
		seatBitmapKeyBuilder.append("-").append(cabin_type);
		if(seatMapBitmap == null){
			LogUtil.i("GC", "loadMap create bitmap ...... maxWidth "+maxWidth + " maxHeight " +maxHeight);
			// ARGB_4444 halves memory per pixel compared with ARGB_8888, which matters for a
			// bitmap thousands of pixels tall. Ruler first, then seats, both on the same canvas.
			seatMapBitmap = Bitmap.createBitmap(maxWidth, maxHeight,
					Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(seatMapBitmap);
			drawRuler(canvas);
			drawSeatMap(canvas);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getRightButton(getActivity());
		// Loads only on first creation or after onDestroyView has cleared both fields. A recreated
		// view with a live bitmap reuses it.
		if (seatMapBitmap == null && seatList == null) {
			LogUtil.i("seat", String.format("加载座位图 m:%s, l:%s", seatMapBitmap, seatList));
			loadMap();
		}
			

		View view = inflater.inflate(R.layout.seat_map2, null);

		imageView = (ImageView) view.findViewById(R.id.seatImageView);
		ebook_search_layout = (RelativeLayout) view
				.findViewById(R.id.ebook_search_layout);
		ebook_search_layout.setVisibility(View.VISIBLE);
		seat_search_edittext = (EditText) view
				.findViewById(R.id.seat_search_edittext);
		seat_search_button = (ImageView) view
				.findViewById(R.id.seat_search_button);
		seat_search_button.setOnClickListener(new View.OnClickListener() {//searchText

					@Override
					public void onClick(View v) {

						// Checks run in order: double click within 3 s, then empty key, then
						// special characters. Only a key that passes all three starts the rebuild.
						boolean fastDoubleClick = isFastDoubleClick();
						// 处理快速点击。
						if (fastDoubleClick) {
							Toast.makeText(navigationActivity,
									"您已经点击查询按钮，请等候查询结果！", Toast.LENGTH_SHORT).show();
						} else {
							seat_search_key = seat_search_edittext.getText()
									.toString().trim();
							if (seat_search_key == null
									|| "".equals(seat_search_key)) {
								new AlertDialog.Builder(navigationActivity)
										.setTitle("温馨提示：")
										.setMessage("请输入搜索关键字")
										.setNegativeButton("确定", null).show();

								seat_search_edittext.setText("");
							} else {
								/** 正则验证搜索key是否有特殊字符 */
								boolean result = CharValidator
										.isHaveSpecialchar(seat_search_key);
								if (result) {
									new AlertDialog.Builder(navigationActivity)
											.setTitle("温馨提示：")
											.setMessage("您输入的特殊字符，请重新输入")
											.setNegativeButton("确定", null)
											.show();
								} else {
									seat_search_key = seat_search_key
											.toUpperCase();
									// 关键字检测通过，进行查询，
									// 弹出搜索进度框
									search_Dialog = new ProgressDialog(
											navigationActivity);
									search_Dialog
											.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									search_Dialog.setTitle("提示");
									search_Dialog.setMessage("正在搜索和生成座位图...");
									search_Dialog.setIndeterminate(false);
									search_Dialog.setCancelable(false);
									search_Dialog.show();

									// Recycling and nulling the bitmap makes loadMap draw a new
									// one that reflects the new search key. The ImageView is
									// detached first so it never draws a recycled bitmap.
									if (seatMapBitmap != null && !seatMapBitmap.isRecycled()) {
										imageView.setImageBitmap(null);
										seatMapBitmap.recycle();
										seatMapBitmap = null;
									}
									// loadMap runs off the UI thread. The empty message hands
									// control back to the Handler, which installs the new bitmap
									// and closes the progress dialog.
									new Thread(new Runnable() {
										@Override
										public void run() {
											loadMap();
											handler.sendEmptyMessage(0);
										}
									}).start();

								}
							}
						}
					}
				});

		// Created after the click listener but before any click can happen, so the worker thread
		// always finds it set. Message 0 first re-displays the map, then checks whether passengers
		// without a seat also match the search.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				initUi();
					// 查询未值机的旅客中是否存在
					if (search_Dialog != null) {
						Application mApplication = (Application) getActivity()
								.getApplicationContext();
						SQLiteDatabase database = mApplication
								.getDatabaseManager().openDB();
						String searchPinyin = Trans2PinYin
								.trans2PinYin(seat_search_key).toUpperCase();
						ArrayList<Passenger> noPsglist = new ArrayList<Passenger>();
						boolean result = false;
						// Collects passengers whose seat number is empty. The list only decides
						// whether the count query below runs at all.
						String sql = "select customerId, certificateId, chineseName, englishName, passenger.seatno from passenger where length(passenger.seatno) = 0 and passenger.seatno = '';";
						Cursor cursor = database.rawQuery(sql, null);
						while (cursor.moveToNext()) {
							Passenger psger = new Passenger(navigationActivity);
							psger.customerId = cursor.getString(cursor
									.getColumnIndex("customerId"));
							psger.certificateId = cursor.getString(cursor
									.getColumnIndex("certificateId"));
							psger.chineseName = cursor.getString(cursor
									.getColumnIndex("chineseName"));
							psger.englishName = cursor.getString(cursor
									.getColumnIndex("englishName"));
							noPsglist.add(psger);
						}
						cursor.close();
						boolean isHanzi = CharValidator
								.isLetterDigitOrChinese(seat_search_key);
						int list_size = noPsglist.size();
						String mysql = "";
						String[] mysqlArgs;
						// The count query takes the search terms as bound LIKE arguments wrapped
						// in %. The dialog is dismissed on the first pass, and the loop stops as
						// soon as a count is positive, after showing the toast.
						if (list_size > 0) {
							for (int i = 0; i < list_size; i++) {
								// 判断关键字是不是英文
								if (isHanzi) {
									LogUtil.i("seat", "有中文名英文名和有中文名的情况");
									mysql = "select count(*) as number from passenger where length(seatNo) = 0 and ((length(chineseName) > 0 and chineseName like ?) or (englishName like ?))";
									mysqlArgs = new String[] {
											"%" + seat_search_key + "%",
											"%" + searchPinyin + "%" };
								} else {
									LogUtil.i("seat", "纯英文和数字搜索");
									mysql = "select count(*) as number from passenger where length(seatNo) = 0 and (chineseName like ? or englishName like ? or seatNo like ? or englishName like ?)";
									mysqlArgs = new String[] {
											"%" + seat_search_key + "%",
											"%" + seat_search_key + "%",
											"%" + seat_search_key + "%",
											"%" + searchPinyin + "%" };
								}

								// 查询符合条件的未值机旅客的数量
								Cursor cursor1 = database.rawQuery(mysql, mysqlArgs);
								cursor1.moveToFirst();
								int number = cursor1.getInt(cursor1
										.getColumnIndex("number"));
								LogUtil.i("seat", "number = " + number
										+ " result " + result + " i " + i);
								search_Dialog.dismiss();
								if (number > 0 || result) {// 查询条数大于0，显示toast
									CharSequence text = "存在未值机旅客符合查询条件，请在全部旅客列表中查询完整结果。";
									Toast toast = Toast.makeText(
											navigationActivity, text, Toast.LENGTH_LONG);
									toast.show();
								}

								cursor1.close();
								if (number > 0 || result) {
									break;
								}

							}
						} else {
							search_Dialog.dismiss();
						}
						database.close();

					}
				}
		};
		initUi();
		return view;
	}

	/**
	 * Also called from the Handler after each search, so it re-applies the bitmap and placement
	 * each time. With toMinScale false and no user movement, it scrolls to toCabin's cabin and to
	 * the left or right half of the map.
	 */
	private void initUi(){
		LogUtil.i("seat", "Seat2Fragment onCreateView ---------");
		if(seatMapBitmap != null){
			imageView.setImageBitmap(seatMapBitmap);
			LogUtil.i("seat", "onCreateView setImageBitmap.....");
		}
		imageView.setOnTouchListener(this);

		if (seatMapBitmap != null) {
			LogUtil.i("GC", "座位图    seatMapBitmap.getWidth() = "
					+ seatMapBitmap.getWidth() + " seatMapBitmap.getHeight() = "
					+ seatMapBitmap.getHeight());
		}

		if(toMinScale){
			if(hasMoved){
				imageView.setImageMatrix(changedMatrix);
				// From here on, matrix and changedMatrix refer to the same Matrix object.
				matrix = changedMatrix;
				fixPosition();
			}else{
				transform(minScale, 0, 0);
			}

		}else{
			if(!hasMoved){
				float yoffset = 0;
				if(cabinLocations.containsKey(toCabin)){
					yoffset = cabinLocations.get(toCabin);
				}
				LogUtil.d("mylog", " yoffset  "+ yoffset);
				// Example: maxWidth 720 and maxScale 2.12 put the right half at an x offset of 60
				// + 763 = 823. The y offset starts 30 px above the cabin's stored position before
				// scaling.
				transform(maxScale, left==true?0:60+maxWidth*maxScale/2, (yoffset-30)*maxScale);
				fixPosition();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("seat", "Seat2Fragment  onResume ------ ");
		// Rebuilds state that onDestroyView cleared, then restores the user's last pan and zoom if
		// there was one.
		if(seatList == null){
			seatList = SeatUtilDB.all(getActivity(), cabin_type);
		}
		if(seatMapBitmap == null){
			loadMap();
			LogUtil.i("seat", "Seat2Fragment  onResume createBitmap ");
			imageView.setImageBitmap(seatMapBitmap);
		}
		if(hasMoved){
			imageView.setImageMatrix(changedMatrix);
			matrix = changedMatrix;
			fixPosition();
		}else{
			imageView.setImageMatrix(matrix);
		}
		imageView.invalidate();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		LogUtil.i("seat", "Seat2Fragment  onDestroyView --------- ");
		// Recycling here frees the large bitmap's memory. Together with seatList = null, it makes
		// the next onCreateView call loadMap again.
		if(seatMapBitmap != null && !seatMapBitmap.isRecycled()){
			seatMapBitmap.recycle();
			seatMapBitmap = null;
		}
		seatList = null;
		imageView.setBackgroundDrawable(null);
		imageView = null;
		System.gc();
	}

	/**
	 * Shows the activity's shared right button as a help button that pushes SeatHelpFragment. It
	 * replaces any click listener set there before.
	 */
	public Button getRightButton(Context context) {
		Button bottom_layout_right_button = navigationActivity.rightButton;
		bottom_layout_right_button.setVisibility(View.VISIBLE);
		bottom_layout_right_button.setText("提示");
		bottom_layout_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeatHelpFragment fragment = new SeatHelpFragment();
				navigationActivity.pushFragment("座位图提示", fragment);

			}
		});
		return bottom_layout_right_button;
	}
	int reverseX(int x) {
		return maxWidth - x;
	}

	int reverseY(int y) {
		return maxHeight - y;
	}

	int getSeatWidth() {
		return 60;
	}

	int getSeatHeight() {
		return 60;
	}

	int getVerticalMargin() {
		return 20;
	}

	int getHorizontalMargin() {
		return 15;
	}




	/**
	 * Midpoint of the first two pointers, used as the pivot for pinch zoom.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}



	/**
	 * matrix is the live image transform. savedMatrix is a snapshot taken when a gesture starts,
	 * so each move is applied to the start state instead of adding up small steps.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	// Remember some things for zooming
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;

	/**
	 * Returns false without a bitmap so the touch is not consumed. Otherwise every event ends with
	 * fixPosition, so the map is clamped after each drag or zoom step.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if(seatMapBitmap == null){
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A second finger closer than 10 px gives an unstable distance ratio, so zoom starts
			// only beyond that.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}

			break;
		// A last-finger lift ending a drag within 5 px of the start in both axes counts as a tap;
		// a second finger lifting also ends the gesture.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			boolean wasDrag = mode == DRAG
					&& (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
			mode = NONE;
			float startX = start.x;
			float startY = start.y;
			float endX = event.getX();
			float endY = event.getY();
			// 抬起位置与按下位置相差不超过5像素时视为点击
			if (wasDrag && endX - 5 <= startX && startX <= endX + 5) {
				if (endY - 5 <= startY && startY <= endY + 5) {

					onTap(event);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (mode == DRAG) {
				matrix.set(savedMatrix);
				float translateX = event.getX() - start.x;
				float translateY = event.getY() - start.y;
				matrix.postTranslate(translateX, translateY);

				changedMatrix.set(matrix);
				hasMoved = true;

			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The factor is clamped so that the resulting scale stays within [minScale,
					// maxScale]. At scale 1.5 with maxScale 2.12, a ratio of 2 is cut to 2.12 /
					// 1.5 ≈ 1.41.
					float scale = (newDist / oldDist);
					if(getMatrixScale(matrix) * scale < minScale){
						scale = minScale /getMatrixScale(matrix);
					}
					if(getMatrixScale(matrix) * scale > maxScale){
						scale = maxScale / getMatrixScale(matrix);
					}
					matrix.postScale(scale, scale, mid.x, mid.y);

					changedMatrix.set(matrix);
					hasMoved = true;
				}
			}
			break;
		}

		imageView.setImageMatrix(matrix);

		fixPosition();

		return true; // indicate event was handled
	}

	/**
	 * Hit-tests in scaled bitmap space: it subtracts the matrix translation from the touch, then
	 * compares against each seat's stored point times the scale. At scale 2 and x offset -100, a
	 * touch at 250 becomes 350, which falls inside a seat at 150 (300 to 420).
	 */
	public void onTap(MotionEvent event) {
		float posX = event.getX();
		float posY = event.getY();
		posX -= getMatrixOffsetX(matrix);
		posY -= getMatrixOffsetY(matrix);
		for (Seat seat : seatList) {
			if (seat.point != null
					&& 
					posX> seat.point.x*getMatrixScale(matrix)
					&& posX < (seat.point.x + getSeatWidth())*getMatrixScale(matrix)
					&& posY > (seat.point.y)*getMatrixScale(matrix)
					&& posY < (seat.point.y +
									getSeatHeight())*getMatrixScale(matrix)) {

				LogUtil.i("seat", "选中:" + seat.firstName);
				ArrayList<Object> allDatas = SinglePassengerInfo.newInstance().allDatas;
				Passenger p = getFullPassenger(seat.seatNo);
				if (p != null) {
					// 查询mileageRecord中当前旅客信息
					List<MileageRecord> mrlist = MileageRecord.query(getActivity(), MileageRecord.class, null, "uid=" + DatabaseUtils.sqlEscapeString(String.valueOf(p.customerId)));
					p.mileageRecord = mrlist;
				}
				if (p != null) {

					popDynamic1 = new PopDynamic(getActivity(), p, allDatas);
					// Distance from the touch to the bottom of the view. The popup is anchored
					// below imageView, so a negative y offset lifts it back up near the tapped
					// seat.
					int yPos = (int) (imageView.getHeight() - event.getY());

					popDynamic1
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									popupShowing = false;
								}
							});
					// popupShowing stays true until the popup is dismissed, so another tap cannot open a
					// second popup over the first.
					if (popupShowing == false) {
						float scale = getMatrixScale(matrix);
						int xoff = (int)(event.getX() - 40);
						int yoff = -yPos - 75;// 偏移量相对于imageView的左下角
						String phoneInfo = Build.MODEL;
						LogUtil.i("seat", "phoneInfo "+phoneInfo+"scale"+scale);
						LogUtil.i("width+height", "displayWidth="+displayWidth+"---height="+displayHeight);

						
						// Device models whose name contains these strings get their own fixed
						// popup offsets in place of the defaults.
						if (phoneInfo.contains("GT-P6200")) {//平板

							yoff = -yPos - 45;
							
						}else if(phoneInfo.contains("SM-N90")){//三星note 3
							xoff = (int)(event.getX() - 75);
							yoff = -yPos - 135;							

						}
						
						
						LogUtil.i("seat", "xoff "+xoff+" yoff "+ yoff + " reverseY " +yPos);
						popDynamic1.showAsDropDown(imageView, xoff, yoff);
						popupShowing = true;
					}

				}
			}
		}
	}


	/**
	 * Returns null when no stored passenger has that seat number. Otherwise it prefers the object
	 * with the same id from SinglePassengerInfo's shared list over the fresh query result.
	 */
	private Passenger getFullPassenger(String seatno) {
		Passenger p = (Passenger) Passenger.querySingle(getActivity(), Passenger.class, null, "seatNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(seatno)));
		ArrayList<Object> allDatas = SinglePassengerInfo.newInstance().allDatas;
		if (allDatas != null) {
			if (p != null) {
				int size = allDatas.size();
				for (int i = 0; i < size; i++) {
					Object object = allDatas.get(i);
					if ((object instanceof Passenger)) {
						Passenger passenger = (Passenger) object;
						if (passenger.getId().equals(p.getId())) {
							p = passenger;
							break;
						}
					}
				}
			}

		}
		return p;
	}

	
	  float getCurrentImageWidth() {
	    return maxWidth * getMatrixScale(matrix);
	  }

	  float getCurrentImageHeight() {
	    return maxHeight * getMatrixScale(matrix);
	  }

	  // fix position such that image will never leave screen
	  void fixPosition() {
		  
		  float padding = imageView.getWidth() > getCurrentImageWidth() ? (imageView.getWidth() - getCurrentImageWidth()) / 2 : 0;
		  	
		  if(getMatrixOffsetX(matrix)>0) {
			  matrix.postTranslate(-getMatrixOffsetX(matrix), 0);
		  }
		  
		  if(getMatrixOffsetY(matrix)>0) {
			  matrix.postTranslate(0, -getMatrixOffsetY(matrix));
		  }

		  int d = displayWidth;
		  
		// Example: display 720, image width 1400, offset -800 gives 720 + 800 - 1400 = 120, so the
		// image shifts right to an offset of -680 and its right edge lands on 720.
		if(d-getMatrixOffsetX(matrix)-getCurrentImageWidth() > padding){
  	      float xOffset = d-getMatrixOffsetX(matrix)-getCurrentImageWidth() - padding;
  	      matrix.postTranslate(xOffset, 0);
        }
		
        padding = 0;
		LogUtil.i("width+height", "displayWidth="+displayWidth+"---height="+displayHeight);
		  // The bottom limit is two thirds of the display height. A 1920 px display height and
		  // certain device models use fixed reductions of 500, 300 or 400 px instead.
		  d = displayHeight-(displayHeight/3);
        if(displayHeight == 1920){

            d =displayHeight-500;
        }else if("GT-P1000".equals(Build.MODEL)) {
			d = displayHeight-300;
		}else if("GT-N7100".equals(Build.MODEL)||Build.MODEL.startsWith("GT-I93")){
		    // 三星手机导致页面下移，修改d值来进行修正。
		    d =displayHeight-400;
        }

        if(d-getMatrixOffsetY(matrix)-getCurrentImageHeight() > padding){


        	  float yOffset = d-getMatrixOffsetY(matrix)-getCurrentImageHeight() - padding;

          matrix.postTranslate(0, yOffset);
        }
	        
	        
	        imageView.setImageMatrix(matrix);
	}

	/**
	 * Reads Matrix value index 2 (translate X). Index 5 is translate Y and index 0 is scale X. The
	 * scale getter reads only the X scale, which equals the Y scale here because every scale
	 * change is uniform.
	 */
	float getMatrixOffsetX(Matrix matrix) {
		float value[] = new float[9];
		matrix.getValues(value);

		return value[2];
	}

	float getMatrixOffsetY(Matrix matrix) {
		float value[] = new float[9];
		matrix.getValues(value);

		return value[5];
	}

	float getMatrixScale(Matrix matrix) {
		float value[] = new float[9];
		matrix.getValues(value);

		return value[0];
	}

	/** Determine the spacing between the first two fingers */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}



	/**
	 * 防止快速点击，3秒内的再次点击视为快速点击.
	 */
	private boolean isFastDoubleClick() {
		// lastClickTime moves only on an accepted click, so repeated clicks keep being rejected
		// until 3 s after the last accepted one. A zero or negative gap does not count as a double
		// click.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 3000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
