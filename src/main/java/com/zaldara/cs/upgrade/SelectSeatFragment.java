/*
 * Draws an aircraft seat map into an off-screen bitmap and shows it in an ImageView that can be
 * dragged and pinch-zoomed, so the user can tap a free seat in the target cabin. onCreate reads
 * the cabin letter. onCreateView calls getCabinTypeAndFloorCount to pick the deck and its seat
 * list, then calls loadMap, which sizes the bitmap and runs drawRuler and then drawSeatMap;
 * toTargetCabin then scrolls to that cabin. onTouch moves the shared matrix, and fixPosition keeps
 * it on screen. A short tap reaches onSelectSeat, which hit-tests the seats, highlights the chosen
 * one, asks for confirmation and sends its number to an upgrade fragment's handler. When both
 * decks hold the cabin, title-bar buttons swap SMA between upperSMA and mainSMA and redraw.
 */
package com.zaldara.cs.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
 * The FloatMath lint warning is suppressed for spacing; the fragment is also the touch listener of
 * its own seat image.
 */
@SuppressLint("FloatMath")
public class SelectSeatFragment extends Fragment implements OnTouchListener{
	
	/**
	 * Attribute set of the deck on screen; the deck buttons reassign it, and loadMap copies it
	 * back into upperSMA or mainSMA after drawing.
	 */
	SMAttribute SMA;
	/**
	 * Holds "ALL", "TYPE_UPPER" or "TYPE_DOWN"; it picks which SeatMap row loadMap reads and is
	 * passed to SeatUtilDB.all as the seat filter.
	 */
	String cabinType;
	OnSelectSeatListener listener;
	NavigationActivity navigationActivity;
	Bitmap seatMapBitmap;
	/**
	 * Seat currently drawn as selected; selectSeat and cleanSeat paint at its point, so
	 * drawSeatMap must have set that point first.
	 */
	Seat targetSeat = null;
	/**
	 * Extra vertical space added to the bitmap height and to every row's y before reverseY;
	 * onCreate sets it to 200.
	 */
	int FIX_Y = 150;
	ImageView imageView;
	/**
	 * Indexed [x][y] by each seat's grid position and filled by loadMap; drawRuler reads only
	 * column 0 to label rows.
	 */
	Seat[][] seatMatrix;
	SMAttribute mainSMA;//主舱
	SMAttribute upperSMA;//上舱
	
	//上舱或者主舱的楼层数
	int floorCount;

	
	
	// these matrices will be used to move and zoom image
	Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a gesture starts; each move restarts from it, so deltas are
	 * applied against the start rather than added up.
	 */
	Matrix savedMatrix = new Matrix();
	Matrix changedMatrix = new Matrix();
	
	// we can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int TAP = 3;//定义一个表示点击的Mode
	/**
	 * Set to DRAG on the first finger down, to ZOOM when a second finger lands far enough away,
	 * and back to NONE when any finger lifts.
	 */
	int mode = NONE;
	
	// remember some things for zooming
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when the second finger went down; it is the divisor of the zoom ratio, and
	 * ZOOM starts only when it exceeds 10 px.
	 */
	float oldDist = 1f;
	
	// 用户改签的目的舱位
	public Character toCabin = null;
	
	// 上舱，主舱
	private Button leftButton = null;
	private Button rightButton = null;
	private View chooseView = null;
	private View child = null;
	//屏幕的长宽
	int displayWidth;
	/**
	 * Screen height minus the navigation bar, measured in loadMap; fixPosition and toTargetCabin
	 * both clamp against it.
	 */
	int displayHeight;



	private Activity activity = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as a Context for database queries and dialogs; initTitleView falls back to it when
		// getActivity returns null.
		this.activity = activity;
	}
	
	private String targetSeatNo = null;

	public void setTargetSeatNo(String targetSeatNo) {
		// When set, the back button returns this seat number to the upgrade fragment instead of
		// only popping.
		this.targetSeatNo = targetSeatNo;
	}
	
	/**
	 * 需要标注座位号的行
	 */
	ArrayList<Integer> rowsShouldMark = new ArrayList<Integer>();

	public void setNavigationActivity(NavigationActivity navigationActivity) {
		// Must be set before onCreateView, which uses it for the back button and in loadMap before
		// initTitleView reassigns it.
		this.navigationActivity = navigationActivity;
	}
	
	/**
	 * 存放资源图片的容器
	 */
	WeakHashMap<Integer, Bitmap> imageCache = new WeakHashMap<Integer, Bitmap>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if("GT-P1000".equals(Build.MODEL)){
			FIX_Y = 200;
		}
		FIX_Y = 200;
		// Only the first character of the "targetClass" argument is kept; it is compared with
		// Seat.cabin everywhere, and the argument must be present and non-empty.
		toCabin = getArguments().getString("targetClass").charAt(0);
		
		// Both sets start empty; getCabinTypeAndFloorCount fills them and sets upperSMA to null
		// when only one map exists.
		upperSMA = new SMAttribute();
		mainSMA = new SMAttribute();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.seat_map2, null);
		imageView = (ImageView) view.findViewById(R.id.seatImageView);
		// Supplies flightOverview.flag, which decides which upgrade fragment's handler receives
		// the chosen seat.
		if(cache== null){
			cache = SinglePassengerInfo.newInstance();
		}

		// Must run before loadMap, because it sets cabinType and points SMA at a filled seat list.
		getCabinTypeAndFloorCount();
		
		// The bitmap is rebuilt on every view creation, since the seat lists were just reloaded.
		// A held targetSeat is then redrawn on it.
		if(seatMapBitmap != null){
			seatMapBitmap.recycle();
			seatMapBitmap = null;
		}
		loadMap();
		if(targetSeat!=null){
			selectSeat();
		}
		
		
		// Stays null when loadMap found no usable map; onTouch then ignores all touches as well.
		if(seatMapBitmap != null){
			imageView.setImageBitmap(seatMapBitmap);
		}
		imageView.setOnTouchListener(this);
		// Relies on the minimum scale and yOffset that loadMap and drawRuler just stored in SMA.
		toTargetCabin();	
		
		// 左边的返回按钮
		Button left = navigationActivity.leftButton;
	    // With a seat chosen, this listener pops this fragment and then queues a what=2 message
	    // carrying "targetSeatNo". It goes to the international handler when flag is "1" and to
	    // the domestic handler otherwise. With no seat chosen, it only pops.
	    left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 有选择座位
				if (targetSeatNo != null) {
					// 选择座位之后点击返回按钮立刻返回，回一位上一个fragment
					if ("1".equals(cache.flightOverview.flag)) {
						Message message = ClassUpgradeFragmentInternational.handler.obtainMessage();
						message.what = 2;
						Bundle b = new Bundle();
						b.putString("targetSeatNo", targetSeatNo);
						message.setData(b);
						navigationActivity.popFragment();
						ClassUpgradeFragmentInternational.handler.sendMessage(message);
					} else {
						Message message = ClassUpgradeFragment.handler.obtainMessage();
						message.what = 2;
						Bundle b = new Bundle();
						b.putString("targetSeatNo", targetSeatNo);
						message.setData(b);
						navigationActivity.popFragment();
						ClassUpgradeFragment.handler.sendMessage(message);
					}
				} else{
					navigationActivity.popFragment();
				}
			}
		});

	    initTitleView(inflater);

		return view;
	}
	
	//设置点击事件
	private void initTitleView(LayoutInflater inflater) {
		navigationActivity = (NavigationActivity) getActivity();
		if (navigationActivity == null) {
			navigationActivity = (NavigationActivity) activity;
		}
		final RelativeLayout titleView = (RelativeLayout) navigationActivity.findViewById(R.id.navigation_bar);
		// Child 2 of the navigation bar is the normal title; it is hidden while the deck switcher
		// is shown, and onDestroy makes it visible again.
		View titeChild = titleView.getChildAt(2);
		child = titeChild;
		
		// 寻找加载的布局文件
		removeChooseView();
		// removeChooseView runs first, so a switcher from an earlier view creation is detached
		// before a new one is inflated and added.
		chooseView = inflater.inflate(R.layout.chooseseat_navigation, null);
		// 如果客座只有单舱的话，下面的改签舱位显示不出来
		if (floorCount == 1) {
			// With one deck the switcher is never added to the bar; the normal title shows and the
			// update counter is hidden.
			titeChild.setVisibility(View.VISIBLE);
			navigationActivity.updateNumber.setVisibility(View.GONE);
			chooseView.setVisibility(View.GONE);
		} else {
			// 客座有2层
			titeChild.setVisibility(View.GONE);
			
			chooseView.setVisibility(View.VISIBLE);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			chooseView.setLayoutParams(layoutParams);
			titleView.addView(chooseView);
			
			// 上舱的点击事件
			leftButton = (Button) chooseView.findViewById(R.id.button_upperdeck);
			// Restyles both buttons on every tap, but reloads only when the deck actually changes.
			// It recycles the old bitmap, redraws from upperSMA and re-highlights targetSeat if
			// its number exists on this deck. It then resets the matrix to the minimum scale and
			// scrolls to the cabin.
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					leftButton.setBackgroundResource(R.drawable.btn_left_rounded_selected);
					leftButton.setTextColor(Color.BLUE);
					rightButton.setBackgroundResource(R.drawable.btn_right_rounded);
					rightButton.setTextColor(Color.BLACK);
					
			   	    if(!cabinType.equals("TYPE_UPPER")){
			   	    	cabinType = "TYPE_UPPER";
						SMA = upperSMA;
						seatMapBitmap.recycle();
						seatMapBitmap = null;
						loadMap();
						
						if(targetSeat!=null && targetSeat.seatNo != null){
							for(Seat val:SMA.getSeatList()){
								if(targetSeat.seatNo.equals(val.seatNo)){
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
			
			// 主舱的点击事件
			rightButton = (Button) chooseView.findViewById(R.id.button_maindeck);
			// Mirror of the upper-deck handler for the main deck: same restyling, same reload only
			// on a real change, then the same rescale and scroll.
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rightButton.setBackgroundResource(R.drawable.btn_right_rounded_selected);
					rightButton.setTextColor(Color.BLUE);
					leftButton.setBackgroundResource(R.drawable.btn_left_rounded);
					leftButton.setTextColor(Color.BLACK);
					
					if(!cabinType.equals("TYPE_DOWN")){
						cabinType = "TYPE_DOWN";
						SMA = mainSMA;
						seatMapBitmap.recycle();
						seatMapBitmap = null;
						loadMap();
						if(targetSeat!=null && targetSeat.seatNo != null){
							for(Seat val:SMA.getSeatList()){
								if(targetSeat.seatNo.equals(val.seatNo)){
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
			
			// 判断目前加载地图
			if (cabinType.equals("TYPE_UPPER")) {
				// 如果是加载上舱，则上舱按钮被选中
				leftButton.setBackgroundResource(R.drawable.btn_left_rounded_selected);
				leftButton.setTextColor(Color.BLUE);
				
				rightButton.setBackgroundResource(R.drawable.btn_right_rounded);
				rightButton.setTextColor(Color.BLACK);
			}
		}
	}
	
	private void removeChooseView() {
		// Detaches the switcher from whatever parent holds it; does nothing if it was never
		// attached.
		if (chooseView != null && chooseView.getParent() != null) {
			((ViewGroup) chooseView.getParent()).removeView(chooseView);
		}
	}

	private SinglePassengerInfo cache;

	/**
	 * 截取当前机舱信息，确定绘制客舱：如果当前
	 * 
	 * 呢个机舱是只有下舱，则直接绘制下舱（全舱）
	 * 
	 * 如果选择舱位为下舱、则默认为下舱 如果选择舱位为上舱，则默认为上舱
	 * 
	 * 
	 */
	private void getCabinTypeAndFloorCount() {
		
		//获取主舱（下舱）
		SeatMap mainDeckMap = (SeatMap) SeatMap.querySingle(activity, SeatMap.class,
				null, "type='2'");
		Boolean hasUCabin = false;//是否有上舱
		Boolean hasDCabin = false;//是否有主舱
		
		// No type '2' map means a single map: cabinType "ALL" loads every seat into mainSMA,
		// upperSMA is dropped and no switcher is shown.
		if(mainDeckMap==null){
			cabinType = "ALL";
			mainSMA.setSeatList(SeatUtilDB.all(activity,cabinType));
			upperSMA = null;
			SMA = mainSMA;
			floorCount = 1;
		}else{
			// The type '2' map is the main deck. A deck counts if its
			// first `rows` characters contain the target cabin letter.
			if(mainDeckMap.content.substring(0,mainDeckMap.rows).contains(toCabin.toString())){
				// For example, with rows 4 and content starting "FFJY", substring(0,4) is "FFJY",
				// so toCabin 'J' marks this deck as holding the cabin.
				hasDCabin = true;
			}
			
			SeatMap upperDeckMap = (SeatMap) SeatMap.querySingle(activity, SeatMap.class,
					null, "type='1'");
			if(upperDeckMap.content.substring(0,upperDeckMap.rows).contains(toCabin.toString())){
				hasUCabin = true;
			}
			
			// Both decks hold the cabin: start on the upper deck, load both seat lists, and set
			// floorCount to 2 so initTitleView shows the switcher.
			if(hasUCabin&&hasDCabin){
				cabinType = "TYPE_UPPER";
				upperSMA.setSeatList(SeatUtilDB.all(activity,cabinType));
				mainSMA.setSeatList(SeatUtilDB.all(activity,"TYPE_DOWN"));
				floorCount = 2;
				SMA = upperSMA;
				
			}else if(hasUCabin){
				// Only the upper deck holds the cabin; the main list is cleared, so no switcher
				// appears.
				cabinType = "TYPE_UPPER";
				upperSMA.setSeatList(SeatUtilDB.all(activity,cabinType));
				mainSMA.setSeatList(null);
				SMA = upperSMA;	
				floorCount = 1;
				
			}else if(hasDCabin){
				// Only the main deck holds the cabin; the upper list is cleared.
				cabinType = "TYPE_DOWN";
				
				upperSMA.setSeatList(null);
				mainSMA.setSeatList(SeatUtilDB.all(activity,cabinType));
				SMA = mainSMA;	
				floorCount = 1;
			}
		}
	}

	private void loadMap() {
		
		SeatMap seatMapTemp;
		
		// "ALL" takes the first SeatMap row whatever its type.
		if(cabinType.equals("ALL")){
			seatMapTemp = (SeatMap) SeatMap.first(activity, SeatMap.class);

		}else if(cabinType.equals("TYPE_UPPER")){
			seatMapTemp = (SeatMap) SeatMap.querySingle(activity, SeatMap.class,
					null, "type='1'");
		}else{
			seatMapTemp = (SeatMap) SeatMap.querySingle(activity, SeatMap.class,
					null, "type='2'");
		}
		
		
		// With a missing map or content under 10 characters, loadMap returns early, leaving
		// seatMapBitmap null and seatMatrix unchanged.
		if (seatMapTemp == null || seatMapTemp.content == null
				|| seatMapTemp.content.length() < 10) {
			return;
		}
		
		// 按坐标建立座位矩阵
		seatMatrix = new Seat[seatMapTemp.columns][seatMapTemp.rows];
		for (Seat val : SMA.getSeatList()) {
			if (val.x != -1 && val.y != -1) {
				seatMatrix[val.x][val.y] = val;
			}
		}
		
		// Each column takes 75 px (60 seat plus 15 margin), with aisles removed and two ruler
		// columns added, then the last margin is dropped. With 10 columns and 2 aisles the width
		// is 75*10-15 = 735. With 30 rows the height is 80*32-20+200 = 2740.
		SMA.setWidth((getSeatWidth() + getHorizontalMargin())
				* (seatMapTemp.columns - seatMapTemp.aisleCount + 2) - getHorizontalMargin());
		SMA.setHeight((getSeatHeight() + getVerticalMargin()) * ((seatMapTemp.rows + 2))
				- getVerticalMargin() + FIX_Y);
		
		// 获取到了屏幕的长宽
		WindowManager windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight() - navigationActivity.findViewById(R.id.navigation_bar).getHeight();//减去title的高度

		// Minimum scale fits the map width into the screen less 20 px; for example, 700/735 ≈
		// 0.952, with a maximum of twice that. Both are computed before the width is widened to
		// the screen below.
		SMA.setMinScale(((float) (displayWidth - 20))/ SMA.getWidth());
		SMA.setMaxScale(2f * (displayWidth - 20)/ SMA.getWidth());
		// 如果座位图的宽度小于屏幕的宽度，则需要现设置座位图的最大宽乖最大高度
		if (SMA.getWidth() < displayWidth)
			SMA.setWidth(displayWidth);
		if (SMA.getHeight() < displayHeight)
			SMA.setHeight(displayHeight);
		// ARGB_4444 uses 2 bytes per pixel, so a 735×2740 map takes about 4.0 MB.
		seatMapBitmap = Bitmap.createBitmap(SMA.getWidth(),
				SMA.getHeight(), Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(seatMapBitmap);
		// drawRuler must come first: it fills rowsShouldMark, which drawSeatMap reads, and it sets
		// the yOffset used by toTargetCabin.
		drawRuler(canvas);
		drawSeatMap(canvas);
		
		// Stores the drawn set back into the deck's field; "ALL" lands in mainSMA.
		if(cabinType.equals("TYPE_UPPER")){
			upperSMA = SMA;
		}else{
			mainSMA = SMA;
		}
	}

	/**
	 * 绘制座位图的标尺：编号，座级
	 * 
	 * @param canvas
	 */
	private void drawRuler(Canvas canvas) {
		//保存座级标尺的高度
		HashMap<Character,Integer> cabinLocations = new HashMap<Character,Integer>();
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.BLACK);
		TextPaint cabinPain = new TextPaint();
		cabinPain.setTextSize(25);
		cabinPain.setColor(Color.BLACK);
		
		// Counts non-separator rows since the last marked row, walking from the highest index,
		// which is drawn at the top, down to 0.
		int seatsPer5Seats = 0;
		// Column 0 gives one Seat per row position; every entry is read for row, cabin, wing and
		// type, so it needs a Seat at each position.
		Seat[] seatList = seatMatrix[0];
		int max = seatList.length - 1;
		int min = 0;
		for (int i = max; i >= min; i--) {
			// A row is marked first at the top index, then after every 5 counted rows, and also
			// where the cabin letter differs from the row above (ignoring '\0'). Each mark resets
			// the count.
			if(i==seatList.length-1||seatsPer5Seats%5==0){
				seatsPer5Seats = 0;
				rowsShouldMark.add(seatList[i].row);
			}else if(i+1<=seatList.length-1&&seatList[i].cabin!=seatList[i+1].cabin
					&&seatList[i].cabin!='\0'){
				seatsPer5Seats = 0;
				rowsShouldMark.add(seatList[i].row);
			}
			// Row position i sits 80 px per step above the bottom after reverseY; for example, i=0
			// gives y 260, drawn at height-260.
			int y_temp = (getSeatHeight() + getVerticalMargin()) * i
					+ getSeatHeight() + FIX_Y;
			if (!cabinLocations.containsKey(seatList[i].cabin)) {
				// The first row met for each cabin letter is its topmost row; the letter is drawn
				// 60 px above that row's number on both edges, and its y is remembered.
				cabinLocations.put(seatList[i].cabin, reverseY(y_temp)-getSeatHeight());
				canvas.drawText("" + seatList[i].cabin, getSeatWidth() / 2,
						reverseY(y_temp)-getSeatHeight(), cabinPain);
				canvas.drawText("" + seatList[i].cabin, SMA.getWidth()
						- getSeatWidth() / 2, reverseY(y_temp)-getSeatHeight(), cabinPain);
			}
			// Separator rows get no number; wing rows read "12-" on the left and "-12" on the
			// right.
			if (seatList[i].type != SeatServiceStaticVariables.SEAT_TYPE_SPERATOR_ROW) {
				seatsPer5Seats++;
				int left = -1;
				if (seatList[i].wing) {
					StringBuilder builder = new StringBuilder();
					left = seatList[i].row;
					builder.append(left);
					builder.append('-');
					canvas.drawText(builder.toString(), getSeatWidth() / 2,
							reverseY(y_temp), textPaint);
				}else{
					left = seatList[i].row;
					canvas.drawText(""+left, getSeatWidth() / 2,
							reverseY(y_temp), textPaint);
				}
				int right;
				if (seatList[i].wing) {
					StringBuilder builder = new StringBuilder();
					builder.append('-');
					right = seatList[i].row;
					builder.append(right);
					canvas.drawText(builder.toString(), SMA.getWidth()
							- getSeatWidth() / 2, reverseY(y_temp), textPaint);
				} else {
					right = seatList[i].row;
					canvas.drawText(right + "", SMA.getWidth()
							- getSeatWidth() / 2, reverseY(y_temp), textPaint);
				}
			}
		}
		
		
		
		// Scroll target is one seat height above the target cabin's letter; toCabin must appear
		// among the column 0 cabins for this lookup to succeed.
		SMA.setyOffset(cabinLocations.get(toCabin).intValue()-getSeatHeight());
	}

	/**
	 * 在内存中加载座位图
	 * 
	 * @param canvas
	 */
	private void drawSeatMap(Canvas canvas) {

		Paint paint2 = new Paint();
		paint2.setColor(Color.BLUE);
		paint2.setTextSize(15);
		paint2.setAntiAlias(true); 
		for (Seat val : SMA.getSeatList()) {// 这里的坐标x和y并不是图片上的真正坐标

			// x and y are grid indices; the +1 keeps the first slot for the ruler. For x=0, y=0:
			// mx is 75 and my is height-280.
			int mx = (val.x + 1) * (getSeatWidth() + getHorizontalMargin());
			int my = (val.y + 1)* (getSeatHeight() + getVerticalMargin()) + FIX_Y;
			my = reverseY(my);

			// 图片缓存，减少重复加载
			if (val.type == SeatServiceStaticVariables.SEAT_TYPE_SEAT || val.type == SeatServiceStaticVariables.SEAT_TYPE_Available) {
				int id = -1;

				// A seat shows the unavailable image when a passenger name is set or it belongs to
				// another cabin.
				if (!isAbleSelectSeat(val)) {
					// 不可使用的座位
					id = val.getUnableSelectImage();
				} else {
					// 可选择座位
					id = val.getAbleSelectImage();
				}
				
				// Each drawable is scaled to 60×60 once per id and reused for every later seat.
				if(imageCache.get(id)==null){
					BitmapDrawable b = (BitmapDrawable) getResources().getDrawable(id);
					Bitmap temp = Bitmap.createScaledBitmap(b.getBitmap(),
							getSeatWidth(), getSeatHeight(), false);
					b = null;
					imageCache.put(id, temp);
				}
				canvas.drawBitmap(imageCache.get(id), mx, my, null);
				// Stored in unscaled bitmap pixels; onSelectSeat multiplies it by the matrix
				// scale, and selectSeat and cleanSeat draw at it directly.
				val.point = new Point(mx, my);// 为每一个座位设置坐标信息
			}
			
			// 在座位的右上角为每5行或者座级变化的行添加座位号标识
			if (rowsShouldMark.contains(val.row)) {
				// On marked rows the seat number is written 10 px right of the seat's left edge
				// and 3 px above its top.
				if (val.seatNo != null) {
					StringBuilder builder = new StringBuilder();
					builder.append(val.seatNo);
					canvas.drawText(builder.toString(),
							mx + 10, my - 3, paint2);
				}
			}
			
		}
	}

	/**
	 * 将纵坐标沿座位图高度翻转
	 */
	private int reverseY(int y) {
			// Depends on SMA's final height, so loadMap sets the width and height before any
			// drawing.
			return SMA.getHeight() - y;
	}

	/**
	 * All sizes are raw pixels, not density-scaled, and they feed both the layout in loadMap and
	 * the hit-test in onSelectSeat.
	 */
	private int getHorizontalMargin() {
		
		return 15;
	}

	private int getVerticalMargin() {
		return 20;
	}

	private int getSeatHeight() {
		return 60;
	};

	private int getSeatWidth() {

		return 60;
	}

	// 当前座位是否可以选择
	private boolean isAbleSelectSeat(Seat seat) {
		// A seat is selectable only when no passenger first name is set and its cabin equals
		// toCabin; the Character is unboxed for the comparison.
		return seat.firstName == null && seat.cabin == toCabin;
	}

	@Override
	public void onResume() {
		super.onResume();
		imageView.invalidate();
	}

	@Override
	public void onDestroy() {
		// Recycles the bitmap and cache and undoes the title-bar changes; chooseView and child
		// come from initTitleView, so that must have run.
		super.onDestroy();
		if(imageCache!=null){
			imageCache.clear();	
			imageCache = null;
		}
		SMA = null;
		mainSMA = null;
		upperSMA = null;
		if(seatMapBitmap!=null){
			seatMapBitmap.recycle();	
			seatMapBitmap = null;
		}
		
		// 隐藏座级切换标题
		chooseView.setVisibility(View.GONE);
		removeChooseView();
		child.setVisibility(View.VISIBLE);
		// 隐藏更新数字
		navigationActivity.updateNumber.setVisibility(View.GONE);
		
		imageView.setBackgroundDrawable(null);
		System.gc();
	}
	
	public void setListener(OnSelectSeatListener listener) {
		this.listener = listener;
	}
	
	private void cleanSeat(){
		// Paints the empty-seat image over targetSeat and clears it; does nothing if no seat is
		// held.
		Canvas canvas = new Canvas(seatMapBitmap);
		if (targetSeat != null) {
			Point point = targetSeat.point;
			int id = R.drawable.seatnoseat;
			if(imageCache.get(id)==null){
				BitmapDrawable b = (BitmapDrawable) getResources().getDrawable(id);
				Bitmap temp = Bitmap.createScaledBitmap(b.getBitmap(),
						getSeatWidth(), getSeatHeight(), false);
				b = null;
				imageCache.put(id, temp);
			}
			canvas.drawBitmap(imageCache.get(id),point.x,point.y, null);	
			targetSeat = null;
		}
	}
	
	private void onSelectSeat(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// Converts the touch into scaled bitmap space by removing the translation. For example, at
		// scale 0.5 with translation (-100,-400), a touch at (210,310) becomes (310,710). That
		// lies inside a seat whose point is (600,1400), which spans 300–330 by 700–730.
		x = x-getMatrixOffsetX(matrix);
		y = y-getMatrixOffsetY(matrix);
		
		/**
		 * 选座功能
		 */
		for (final Seat c : SMA.getSeatList()) {
			if (c.point != null) {
				// 判断点击位置是否落在该座位内
				if (x > c.point.x * getMatrixScale(matrix)
						&& x < (c.point.x + getSeatWidth()) * getMatrixScale(matrix)
						&& y > c.point.y * getMatrixScale(matrix)
						&& y < (c.point.y + getSeatHeight())* getMatrixScale(matrix) && isAbleSelectSeat(c)) {
					
					// A new seat is marked only when none is held or the held number is empty;
					// otherwise the dialog names the held seat.
					if(targetSeat==null || targetSeat.seatNo.equals("")){
						targetSeat = c;
						selectSeat();
					}
					//只需要更新视图，无需绘制全部视图
					imageView.setImageBitmap(seatMapBitmap);
					imageView.postInvalidate();
					
					// 弹出对话框提示用户选择的座位
					final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					alertDialog.setTitle("提示");
					StringBuilder builder = new StringBuilder();
					builder.append("        您选择的座位是：");
					builder.append(targetSeat.seatNo);
					alertDialog.setMessage(builder.toString());
					// Confirming notifies the listener, which must be set, then pops and queues
					// the what=2 message to the handler picked by flag.
					alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.SelectSeat(targetSeat.seatNo);
							
							if ("1".equals(cache.flightOverview.flag)) {
								Message message = ClassUpgradeFragmentInternational.handler.obtainMessage();
								message.what = 2;
								Bundle b = new Bundle();
								b.putString("targetSeatNo", targetSeat.seatNo);
								message.setData(b);
								navigationActivity.popFragment();
								ClassUpgradeFragmentInternational.handler.sendMessage(message);
							} else {
								Message message = ClassUpgradeFragment.handler.obtainMessage();
								message.what = 2;
								Bundle b = new Bundle();
								b.putString("targetSeatNo", targetSeat.seatNo);
								message.setData(b);
								navigationActivity.popFragment();
								ClassUpgradeFragment.handler.sendMessage(message);
							}
						}
					});
					// Both the cancel button and a back-key cancel erase the highlight, so the
					// next tap can pick again.
					alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							
							cleanSeat();
							imageView.setImageBitmap(seatMapBitmap);
							imageView.postInvalidate();
						}
					});
					alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cleanSeat();
							imageView.setImageBitmap(seatMapBitmap);
							imageView.postInvalidate();
						}
					});
					alertDialog.show();
					// Stops at the first hit, so overlapping seats resolve by list order.
					break;
				}
			}
		}
	}

	private void selectSeat() {
		Canvas canvas = new Canvas(seatMapBitmap);
		Point point = targetSeat.point;
		int id = R.drawable.seatnosexnormal;
		if(imageCache.get(id)==null){
			BitmapDrawable b = (BitmapDrawable) getResources().getDrawable(id);
			Bitmap temp = Bitmap.createScaledBitmap(b.getBitmap(),
					getSeatWidth(), getSeatHeight(), false);
			b = null;
			imageCache.put(id, temp);
		}
		// Draws the selected image at targetSeat.point; both the bitmap and that point must exist.
		canvas.drawBitmap(imageCache.get(id),point.x,point.y,null);	
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(seatMapBitmap == null){
			// Returning false when there is no bitmap lets the view ignore the gesture entirely.
			return false;
		}
		// ACTION_MASK strips the pointer index, so second-finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_UP:
				// A release counts as a tap only while mode is still DRAG, so lifting after a
				// pinch never selects a seat.
				if (mode != DRAG) {
					mode = NONE;
					break;
				}
				mode = NONE;
				// 首先辨别是否重复点击
				boolean fastDoubleClick = isFastDoubleClick();
				if (fastDoubleClick) {
					LogUtil.i("重复点击", "选座位重复点击了");
					return true;
				}
				// 消除手指的抖动
				float x1 = start.x;
				float y1 = start.y;
				float x2 = event.getX();
				float y2 = event.getY();

				// A tap needs under 5 px movement on each axis: down (100,200), up (104,197)
				// selects, while up (106,200) only drags.
				if (x1 - 5 <= x2 && x2 <= x1 + 5) {
					if(y1-5 <= y2 && y2 <= y1 + 5){
						onSelectSeat(event);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Resets to the snapshot and applies the total delta since ACTION_DOWN.
					matrix.set(savedMatrix);
					float deltaX = event.getX() - start.x;
					float deltaY = event.getY() - start.y;
					matrix.postTranslate(deltaX, deltaY);
					changedMatrix.set(matrix);
				}else if (mode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// The ratio is clamped so the final scale stays within limits. For
						// example, a saved scale 0.95 with minimum 0.95 and ratio 0.8 gives 0.76,
						// so the ratio becomes 1.0.
						float tempScale = newDist / oldDist;
						// 判断该比率是否超过阈值
						if (tempScale * getMatrixScale(matrix) < SMA.getMinScale()) {
							tempScale = SMA.getMinScale() / getMatrixScale(matrix);
						}
						if (tempScale * getMatrixScale(matrix) > SMA.getMaxScale()) {
							tempScale = SMA.getMaxScale() / getMatrixScale(matrix);
						}
						matrix.postScale(tempScale, tempScale, mid.x, mid.y);
						changedMatrix.set(matrix);
					}
				}
		
				// Runs on every move, whatever the mode, so the image edges are re-clamped after
				// each step.
				fixPosition();
				break;
		}
		return true;//事件已处理
	}
	
	private float getMatrixScale(Matrix matrix){
		float[] values = new float[9];
		matrix.getValues(values);
		// Only X is read; every call that sets scale here sets X and Y alike.
		return values[Matrix.MSCALE_X];
	}
	
	private float getMatrixOffsetX(Matrix matrix){
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MTRANS_X];
	}
	
	private float getMatrixOffsetY(Matrix matrix){
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MTRANS_Y];
	}

	private void fixPosition() {
		float[] values = new float[9];
		matrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		float xOffset = values[Matrix.MTRANS_X];
		float yOffset = values[Matrix.MTRANS_Y];

		float tempOffsetX, tempOffsetY;
		// A positive offset snaps to 0. A negative one is pulled back if the right edge falls
		// inside the screen: at width 735, scale 1.5 and offset -500, the edge is at 602.5, so the
		// offset becomes -382.5 on a 720 px screen.
		if (xOffset >= 0) {
			tempOffsetX = 0;
		} else {
			tempOffsetX = xOffset;
			float rx = SMA.getWidth() * scale + xOffset;
			if (rx < displayWidth) {
				tempOffsetX = xOffset + (displayWidth - rx);
			}
		}

		// Same rule vertically, against displayHeight, so no blank band shows under the map's
		// bottom edge.
		if (yOffset >= 0) {
			tempOffsetY = 0;
		} else {
			tempOffsetY = yOffset;
			float ry = SMA.getHeight() * scale + yOffset;
			if (ry < displayHeight) {
				tempOffsetY = yOffset + (displayHeight - ry);
			}
		}
		
		values[Matrix.MTRANS_X] = tempOffsetX;
		values[Matrix.MTRANS_Y] = tempOffsetY;

		matrix.setValues(values);
		imageView.setImageMatrix(matrix);
	}
	
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance between the first two pointers.
		return FloatMath.sqrt(x * x + y * y);
	}
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Zoom pivot halfway between the first two pointers.
		point.set(x / 2, y / 2);
	}
	
	private void toTargetCabin(){
		// 每次切换标签都锁定在在选定座级的第一排
		float yOffset = SMA.getyOffset();
		float scale = SMA.getMinScale();
		float tMin = SMA.getMinScale();
		float tMax = SMA.getMaxScale();
		if (scale > tMax) {
			scale = tMax;
		}
		if (scale < tMin) {
			scale = tMin;
		}
		// Stops the map's bottom from rising past the screen bottom. For example, at height 2740,
		// scale 0.952 and displayHeight 1100, about 1155 px are visible, so a yOffset of 2000
		// becomes about 1585.
		if (SMA.getHeight() - yOffset < displayHeight/ scale) {
			yOffset = SMA.getHeight() - displayHeight / scale;
		}
		if (yOffset < 0)
			yOffset = 0;
		float[] values = new float[9];
		matrix.getValues(values);
		values[Matrix.MSCALE_X] = scale;
		values[Matrix.MSCALE_Y] = scale;
		values[Matrix.MTRANS_Y] = -yOffset * scale;
		matrix.setValues(values);
		imageView.setImageMatrix(matrix);
	}
	
	/**
	 * Time of the last accepted tap.
	 */
	private long lastClickTime;
	
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean result = false;
		// Taps under 1000 ms after the last accepted one are rejected without updating the time.
		// Taps at 0, 600 and 1200 ms accept the first and third.
		if (0 < timeD && timeD < 1000) {
			result = true;
		} else {
			lastClickTime = time;
		}
		return result;
	}
}
