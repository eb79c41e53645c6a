/*
 * Shows one lost-property record as a form that switches between a read-only view (isStatus 1) and
 * an edit mode (isStatus 2), driven by the navigation activity's shared title-bar buttons. A
 * caller must pass in the record with setLgm and the flight with setFlightInfo, and may set the
 * starting mode with setIsStatus, before the view is built, because onCreateView reads both
 * objects at once. Each build runs initView, initListener and initData in that order. The right
 * button then toggles modes, and saving copies the form back into the record and its
 * LoseGoodsManager table row. Arrival port and position come back from pushed selector fragments
 * through doSomething, the pick-up time from a dialog through getDateAndTime, and a photo from the
 * camera or an album screen through onActivityResult; all of these are held in fields until the
 * record is saved.
 */
package com.zaldara.cs.losegoodsmanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.activeandroid.DbService;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.LoseGoodsManager;
import com.zaldara.cs.domain.LostPropertySegmentInfo;
import com.zaldara.cs.imagescan.ImageScanActivity;
import com.zaldara.cs.imagescan.ImageScaner;
import com.zaldara.cs.passenger.detail.DateAndTimeListener;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.passenger.sliding.PassengerUtil;
import com.zaldara.cs.util.CalendarUtil;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.DateAndTimeDialog;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as its own callback three ways: selector fragments report picks through doSomething, the
 * date dialog reports through getDateAndTime, and the root view sends touches to onTouch.
 */
public class LoseGoodsManagerDetailsFragement extends Fragment implements LGMCallBackInterface, DateAndTimeListener, OnTouchListener {
	private Context context;
	private LoseGoodsManager lgm;
	private FlightInfo flightInfo;
	private NavigationActivity navigationActivity = null;
	/**
	 * Only the value 2 selects the edit layout and the save label. initData and onCreateView treat
	 * every other value as view mode, but the right button switches to edit only from exactly 1.
	 */
	private int isStatus = 1; // 查看 / 编辑模式.
	private boolean isBack = true;
	private Button right = null;
	private Button left = null;
	/**
	 * Built in onCreateView from the flight date, the flight number and the segment's airport
	 * codes, and shown in both modes.
	 */
	private String lgm_details_tv_flightInfo_string;
	/**
	 * Arrival label derived from the segment record. View mode shows it only when the record's own
	 * arrPort is rejected by CharValidator.
	 */
	private String lgm_details_tv_arrPort_string;
	/**
	 * null means not yet read from the record; an empty string means the photo was deleted during
	 * this edit. Otherwise it is a file name inside the lgm directory on external storage.
	 */
	private String localPhotoName = null;
	/**
	 * arrPort, position and time hold picks made in this edit session. In edit mode initData
	 * prefers them over the record's values, and a successful save resets them to empty.
	 */
	private String arrPort = "";
	private String position = "";
	private String time = "";
	private TextView lgm_details_tv_flightInfo;
	private ImageView lgm_details_iv_arrPort;
	private LinearLayout lgm_details_ll_arrPort;
	private LinearLayout lgm_details_ll_position;
	private LinearLayout lgm_details_ll_time;
	private ImageView lgm_details_iv_position;
	private ImageView lgm_details_iv_time;
	private LostPropertySegmentInfo lostPropertySegmentInfo;
	private FrameLayout lgm_details_fl_imageview;
	private ImageView lgm_details_delete_image;
	private ImageView lgm_details_imageview;
	private TextView lgm_details_tv_desc;
	private EditText lgm_details_et_desc;
	private TextView lgm_details_tv_brand;
	private EditText lgm_details_et_brand;
	private TextView lgm_details_tv_arrPort;
	private TextView lgm_details_tv_position;
	private EditText lgm_details_et_areaInfo;
	private TextView lgm_details_tv_areaInfo;
	private TextView lgm_details_tv_time;
	private TextView lgm_details_tv_digit;
	private EditText lgm_details_et_digit;
	private TextView lgm_details_tv_securities;
	private EditText lgm_details_et_securities;
	private TextView lgm_details_tv_clothes;
	private EditText lgm_details_et_clothes;
	private TextView lgm_details_tv_books;
	private EditText lgm_details_et_books;
	private TextView lgm_details_tv_cosmetic;
	private EditText lgm_details_et_cosmetic;
	private TextView lgm_details_tv_foods;
	private EditText lgm_details_et_foods;
	private TextView lgm_details_tv_medical;
	private EditText lgm_details_et_medical;
	private TextView lgm_details_tv_others;
	private EditText lgm_details_et_others;
	/**
	 * bitmap1 is the decoded photo and bitmap2 its rounded copy that is actually displayed. Both
	 * are recycled together before a reload and in onDestroy.
	 */
	private Bitmap bitmap1 = null;
	private Bitmap bitmap2 = null;
	private File file = null;
	/**
	 * Set by a long press in edit mode. While it is true, the next click on the image deletes the
	 * photo instead of opening it. A touch on the root view or the deletion itself clears it.
	 */
	private boolean isDelete = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Both references are fetched lazily and kept, so they survive view rebuilds after
		// returning from a pushed selector.
		if (navigationActivity == null) {
			navigationActivity = (NavigationActivity) getActivity();
		}
		if (context == null) {
			context = navigationActivity.getApplicationContext();
		}
		// The right button belongs to the activity's title bar and is shared with other fragments.
		// Its label and click listener are therefore set again on every build.
		right = navigationActivity.rightButton;

		right.setVisibility(View.VISIBLE);
		// The label names the action the next press performs: save while editing, edit while
		// viewing.
		if (isStatus == 2) {
			right.setText("保存");
		} else {
			right.setText("编辑");
		}

		left = navigationActivity.leftButton;
		left.setText("返回");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				navigationActivity.popFragment();
			}

		});

		// The photo name is loaded from the record only when the view is first built. It, arrPort,
		// position and time are fields that outlive the view, so picks made in a pushed selector
		// fragment are still there when this view is created again on return.
		if (localPhotoName == null) {
			localPhotoName = lgm.localPhotoName;
		}
		View view = inflater.inflate(R.layout.losegoodsmanagerdetails_back, null);

		// Header example: fltNo "3101" with airPorts "CAN/PEK" gives "<date> CZ3101 CAN/PEK". A
		// fltNo that already contains "CZ" is appended as is, with no trailing space before the
		// airports.
		String date = CalendarUtil.correctyyyy_MM_ddDate(flightInfo.fltDate);
		StringBuilder sb = new StringBuilder();
		sb.append(date).append(" ");
		if (flightInfo.fltNo.contains("CZ")) {
			sb.append(flightInfo.fltNo);
		} else {
			sb.append("CZ").append(flightInfo.fltNo).append(" ");
		}

		// 航线信息
		lostPropertySegmentInfo = (LostPropertySegmentInfo) LostPropertySegmentInfo.querySingle(context, LostPropertySegmentInfo.class, null);
		if (lostPropertySegmentInfo != null) {

			sb.append(lostPropertySegmentInfo.airPorts);
			lgm_details_tv_flightInfo_string = sb.toString();

			// Codes and Chinese names are parallel "/"-separated lists, and the index of the
			// flight's destination picks from both. The loop does not stop, so if a code occurs
			// twice the last match wins.
			String[] airPortsArray = lostPropertySegmentInfo.airPorts.split("/");
			String[] airPortsCNArray = lostPropertySegmentInfo.airPortsCN.split("/");
			int airPortsArray_length = airPortsArray.length;
			int airPortsCNArray_length = airPortsCNArray.length;
			for (int i = 0; i < airPortsArray_length; i++) {
				if (flightInfo.destination.equals(airPortsArray[i])) {

					// Example: airPorts "CAN/PEK", airPortsCN "<a>/<b>", destination "PEK" gives i
					// = 1 and equal lengths of 2, so the label is "<b>-PEK".
					if (airPortsCNArray_length == airPortsArray_length && airPortsCNArray_length > 1) {

						lgm_details_tv_arrPort_string = airPortsCNArray[i] + "-" + airPortsArray[i];
					} else {
						// Lists of unequal length, or a single airport, get a name prefix only
						// when the first name is non-empty and i lies inside the names list. For
						// example, airPorts "PEK" with airPortsCN "" yields just "PEK".
						if ((airPortsCNArray[0]).length() > 0 && i < airPortsCNArray_length) {

							lgm_details_tv_arrPort_string = airPortsCNArray[i] + "-" + airPortsArray[i];
						} else {
							lgm_details_tv_arrPort_string = airPortsArray[i];
						}
					}

				}
			}

		} else {
			lgm_details_tv_flightInfo_string = sb.toString();
			lgm_details_tv_arrPort_string = "";

		}

		// initView must run first, because initListener and initData both use the view fields it
		// assigns.
		initView(view);
		initListener();

		initData();
		// The edit/save button is hidden when the record has neither isDownload nor isUpload set,
		// or when isUpload is "N". Saving always sets isUpload to "Y", so a saved record keeps the
		// button.
		if((lgm.isDownload == null) && (lgm.isUpload == null)){
			right.setVisibility(View.GONE);
		}
		if("N".equals(lgm.isUpload)){
			right.setVisibility(View.GONE);
		}
		
		// Touches on the root view cancel an armed photo deletion and hide the keyboard while
		// dragging.
		view.setOnTouchListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isBack = true;
	}

	/**
	 * Binds every widget of the freshly inflated layout. Each view field must be refreshed here
	 * after a rebuild, or listeners would act on the old, detached views.
	 */
	private void initView(View view) {
		lgm_details_fl_imageview = (FrameLayout) view.findViewById(R.id.lgm_details_fl_imageview);
		lgm_details_delete_image = (ImageView) view.findViewById(R.id.lgm_details_delete_image);
		lgm_details_imageview = (ImageView) view.findViewById(R.id.lgm_details_imageview);
		lgm_details_tv_desc = (TextView) view.findViewById(R.id.lgm_details_tv_desc);
		lgm_details_et_desc = (EditText) view.findViewById(R.id.lgm_details_et_desc);
		lgm_details_tv_brand = (TextView) view.findViewById(R.id.lgm_details_tv_brand);
		lgm_details_et_brand = (EditText) view.findViewById(R.id.lgm_details_et_brand);
		lgm_details_tv_flightInfo = (TextView) view.findViewById(R.id.lgm_details_tv_flightInfo);
		lgm_details_ll_arrPort = (LinearLayout) view.findViewById(R.id.lgm_details_ll_arrPort);
		lgm_details_tv_arrPort = (TextView) view.findViewById(R.id.lgm_details_tv_arrPort);
		lgm_details_iv_arrPort = (ImageView) view.findViewById(R.id.lgm_details_iv_arrPort);
		lgm_details_ll_position = (LinearLayout) view.findViewById(R.id.lgm_details_ll_position);
		lgm_details_tv_position = (TextView) view.findViewById(R.id.lgm_details_tv_position);
		lgm_details_iv_position = (ImageView) view.findViewById(R.id.lgm_details_iv_position);
		lgm_details_tv_areaInfo = (TextView) view.findViewById(R.id.lgm_details_tv_areaInfo);
		lgm_details_et_areaInfo = (EditText) view.findViewById(R.id.lgm_details_et_areaInfo);
		lgm_details_ll_time = (LinearLayout) view.findViewById(R.id.lgm_details_ll_time);
		lgm_details_tv_time = (TextView) view.findViewById(R.id.lgm_details_tv_time);
		lgm_details_iv_time = (ImageView) view.findViewById(R.id.lgm_details_iv_time);
		lgm_details_tv_digit = (TextView) view.findViewById(R.id.lgm_details_tv_digit);
		lgm_details_et_digit = (EditText) view.findViewById(R.id.lgm_details_et_digit);
		lgm_details_tv_securities = (TextView) view.findViewById(R.id.lgm_details_tv_securities);
		lgm_details_et_securities = (EditText) view.findViewById(R.id.lgm_details_et_securities);
		lgm_details_tv_clothes = (TextView) view.findViewById(R.id.lgm_details_tv_clothes);
		lgm_details_et_clothes = (EditText) view.findViewById(R.id.lgm_details_et_clothes);
		lgm_details_tv_books = (TextView) view.findViewById(R.id.lgm_details_tv_books);
		lgm_details_et_books = (EditText) view.findViewById(R.id.lgm_details_et_books);
		lgm_details_tv_cosmetic = (TextView) view.findViewById(R.id.lgm_details_tv_cosmetic);
		lgm_details_et_cosmetic = (EditText) view.findViewById(R.id.lgm_details_et_cosmetic);
		lgm_details_tv_foods = (TextView) view.findViewById(R.id.lgm_details_tv_foods);
		lgm_details_et_foods = (EditText) view.findViewById(R.id.lgm_details_et_foods);
		lgm_details_tv_medical = (TextView) view.findViewById(R.id.lgm_details_tv_medical);
		lgm_details_et_medical = (EditText) view.findViewById(R.id.lgm_details_et_medical);
		lgm_details_tv_others = (TextView) view.findViewById(R.id.lgm_details_tv_others);
		lgm_details_et_others = (EditText) view.findViewById(R.id.lgm_details_et_others);
	}

	/**
	 * Renders the form for the current mode. It runs on each build and after every right-button
	 * press, so each field's visibility and text are set explicitly rather than assumed.
	 */
	private void initData() {
		// 编辑模式
		if (isStatus == 2) {
			// Photo source order: the fragment's current name, then the record's stored name, then
			// the add-image placeholder. An already decoded bitmap2 is reused instead of reading
			// the file again.
			if (CharValidator.isValidate(localPhotoName)) {
				if (bitmap2 != null) {
					lgm_details_imageview.setImageBitmap(bitmap2);
				} else {
					setImageView(localPhotoName);
				}
			} else if (CharValidator.isValidate(lgm.localPhotoName)) {
				if (bitmap2 != null) {
					lgm_details_imageview.setImageBitmap(bitmap2);
				} else {
					setImageView(lgm.localPhotoName);
				}
			} else {
				// The placeholder is set as the background, so a later photo set as the image
				// draws over it.
				lgm_details_imageview.setBackgroundResource(R.drawable.fe_btn_addimage);
			}

			lgm_details_tv_desc.setVisibility(View.GONE);
			lgm_details_et_desc.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(lgm.description)) {
				lgm_details_et_desc.setText(lgm.description);
			}
			lgm_details_tv_brand.setVisibility(View.GONE);
			lgm_details_et_brand.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(lgm.brand)) {
				lgm_details_et_brand.setText(lgm.brand);
			}
			lgm_details_tv_flightInfo.setText(lgm_details_tv_flightInfo_string);
			lgm_details_iv_arrPort.setVisibility(View.VISIBLE);
			// Edit mode shows a pending pick when there is one, otherwise the record's value. The
			// save reads these TextViews back, so what is shown here is what gets stored.
			if (CharValidator.isValidate(arrPort)) {
				lgm_details_tv_arrPort.setText(arrPort);
			} else {
				lgm_details_tv_arrPort.setText(lgm.arrPort);
			}
			lgm_details_iv_position.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(position)) {
				lgm_details_tv_position.setText(position);
			} else {
				lgm_details_tv_position.setText(lgm.position);
			}
			lgm_details_tv_areaInfo.setVisibility(View.GONE);
			lgm_details_et_areaInfo.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(lgm.areaInfo)) {
				lgm_details_et_areaInfo.setText(lgm.areaInfo);
			}
			// The time text stays visible in both modes because it is chosen through a dialog, not
			// typed. Only the arrow icon shows that it can be changed.
			lgm_details_tv_time.setVisibility(View.VISIBLE);
			lgm_details_iv_time.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(time)) {
				lgm_details_tv_time.setText(time);
			} else {
				lgm_details_tv_time.setText(lgm.time);
			}
			lgm_details_tv_digit.setVisibility(View.GONE);
			lgm_details_et_digit.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(lgm.digit)) {
				lgm_details_et_digit.setText(lgm.digit);
			}
			lgm_details_tv_securities.setVisibility(View.GONE);
			lgm_details_et_securities.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(lgm.securities)) {
				lgm_details_et_securities.setText(lgm.securities);
			}
			lgm_details_tv_clothes.setVisibility(View.GONE);
			lgm_details_et_clothes.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(lgm.clothes)) {
				lgm_details_et_clothes.setText(lgm.clothes);
			}
			lgm_details_tv_books.setVisibility(View.GONE);
			lgm_details_et_books.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(lgm.books)) {
				lgm_details_et_books.setText(lgm.books);
			}
			lgm_details_tv_cosmetic.setVisibility(View.GONE);
			lgm_details_et_cosmetic.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(lgm.cosmetic)) {
				lgm_details_et_cosmetic.setText(lgm.cosmetic);
			}
			lgm_details_tv_foods.setVisibility(View.GONE);
			lgm_details_et_foods.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(lgm.foods)) {
				lgm_details_et_foods.setText(lgm.foods);
			}
			lgm_details_tv_medical.setVisibility(View.GONE);
			lgm_details_et_medical.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(lgm.medical)) {
				lgm_details_et_medical.setText(lgm.medical);
			}
			lgm_details_tv_others.setVisibility(View.GONE);
			lgm_details_et_others.setVisibility(View.VISIBLE);
			if (CharValidator.isValidate(lgm.others)) {
				lgm_details_et_others.setText(lgm.others);
			}

		} else {

			// 查看模式
			if (CharValidator.isValidate(localPhotoName)) {
				if (bitmap2 != null) {
					lgm_details_imageview.setImageBitmap(bitmap2);
				} else {
					setImageView(localPhotoName);
				}
			} else if (CharValidator.isValidate(lgm.localPhotoName)) {
				if (bitmap2 != null) {
					lgm_details_imageview.setImageBitmap(bitmap2);
				} else {
					setImageView(lgm.localPhotoName);
				}
			} else {
				lgm_details_imageview.setBackgroundResource(R.drawable.fe_btn_addimage);
			}

			// View mode shows read-only TextViews and hides the EditTexts. Most fields are first
			// cleared, so a value CharValidator rejects shows as blank instead of keeping earlier
			// text.
			lgm_details_tv_desc.setVisibility(View.VISIBLE);
			lgm_details_et_desc.setVisibility(View.GONE);
			if (CharValidator.isValidate(lgm.description)) {
				lgm_details_tv_desc.setText(lgm.description);
			}
			lgm_details_tv_brand.setVisibility(View.VISIBLE);
			lgm_details_et_brand.setVisibility(View.GONE);
			lgm_details_tv_brand.setText("");
			if (CharValidator.isValidate(lgm.brand)) {
				lgm_details_tv_brand.setText(lgm.brand);
			}
			lgm_details_tv_flightInfo.setText(lgm_details_tv_flightInfo_string);
			lgm_details_iv_arrPort.setVisibility(View.GONE);
			// The record's own arrival port takes priority here, and the label derived from the
			// segment is only a fallback. This is the reverse of edit mode, which falls back to
			// the record.
			if (CharValidator.isValidate(lgm.arrPort)) {
				lgm_details_tv_arrPort.setText(lgm.arrPort);
			} else {
				lgm_details_tv_arrPort.setText(lgm_details_tv_arrPort_string);
			}
			lgm_details_iv_position.setVisibility(View.GONE);
			if (CharValidator.isValidate(lgm.position)) {
				lgm_details_tv_position.setText(lgm.position);
			}
			lgm_details_tv_areaInfo.setVisibility(View.VISIBLE);
			lgm_details_et_areaInfo.setVisibility(View.GONE);
			lgm_details_tv_areaInfo.setText("");
			if (CharValidator.isValidate(lgm.areaInfo)) {
				lgm_details_tv_areaInfo.setText(lgm.areaInfo);
			}
			lgm_details_tv_time.setVisibility(View.VISIBLE);
			lgm_details_iv_time.setVisibility(View.GONE);
			if (CharValidator.isValidate(lgm.time)) {
				lgm_details_tv_time.setText(lgm.time);
			}
			lgm_details_tv_digit.setVisibility(View.VISIBLE);
			lgm_details_et_digit.setVisibility(View.GONE);
			lgm_details_tv_digit.setText("");
			if (CharValidator.isValidate(lgm.digit)) {
				lgm_details_tv_digit.setText(lgm.digit);
			}

			lgm_details_tv_securities.setVisibility(View.VISIBLE);
			lgm_details_et_securities.setVisibility(View.GONE);
			lgm_details_tv_securities.setText("");
			if (CharValidator.isValidate(lgm.securities)) {
				lgm_details_tv_securities.setText(lgm.securities);
			}
			lgm_details_tv_clothes.setVisibility(View.VISIBLE);
			lgm_details_et_clothes.setVisibility(View.GONE);
			lgm_details_tv_clothes.setText("");
			if (CharValidator.isValidate(lgm.clothes)) {
				lgm_details_tv_clothes.setText(lgm.clothes);
			}
			lgm_details_tv_books.setVisibility(View.VISIBLE);
			lgm_details_et_books.setVisibility(View.GONE);
			lgm_details_tv_books.setText("");
			if (CharValidator.isValidate(lgm.books)) {
				lgm_details_tv_books.setText(lgm.books);
			}
			lgm_details_tv_cosmetic.setVisibility(View.VISIBLE);
			lgm_details_et_cosmetic.setVisibility(View.GONE);
			lgm_details_tv_cosmetic.setText("");
			if (CharValidator.isValidate(lgm.cosmetic)) {
				lgm_details_tv_cosmetic.setText(lgm.cosmetic);
			}
			lgm_details_tv_foods.setVisibility(View.VISIBLE);
			lgm_details_et_foods.setVisibility(View.GONE);
			lgm_details_tv_foods.setText("");
			if (CharValidator.isValidate(lgm.foods)) {
				lgm_details_tv_foods.setText(lgm.foods);
			}
			lgm_details_tv_medical.setVisibility(View.VISIBLE);
			lgm_details_et_medical.setVisibility(View.GONE);
			lgm_details_tv_medical.setText("");
			if (CharValidator.isValidate(lgm.medical)) {
				lgm_details_tv_medical.setText(lgm.medical);
			}
			lgm_details_tv_others.setVisibility(View.VISIBLE);
			lgm_details_et_others.setVisibility(View.GONE);
			lgm_details_tv_others.setText("");
			if (CharValidator.isValidate(lgm.others)) {
				lgm_details_tv_others.setText(lgm.others);
			}
		}
	}

	/**
	 * Installs all click, long-click and text listeners on the widgets from initView. It must be
	 * called again after every rebuild because those widgets are new.
	 */
	private void initListener() {
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 2为编辑模式
				if (isStatus == 2) {
					PassengerUtil.hideSoftInput(navigationActivity);
					String description = lgm_details_et_desc.getText().toString();
					if ("".equals(description)) {
						Toast.makeText(context, "遗失物品描述是必填的", Toast.LENGTH_LONG).show();
						return;
					} else {
						LogUtil.i("LGM", "  进入编辑模式  ");
						// The mode flips to view before the values are collected, so the initData
						// call at the end renders the saved record read-only.
						right.setText("编辑");
						isStatus = 1;
						ContentValues values = new ContentValues();
						// Only the description and brand are trimmed and passed through
						// replaceBlank. All other typed fields are stored exactly as entered.
						String s = lgm_details_et_desc.getText().toString().trim();
						s = CharValidator.replaceBlank(s);
						values.put("description", s);
						lgm.description = s;

						s = CharValidator.replaceBlank(lgm_details_et_brand.getText().toString().trim());
						values.put("brand", s);
						lgm.brand = s;

						// The photo name comes from the fragment field. It is an empty string
						// after a deletion, or a new file name after onActivityResult.
						s = localPhotoName;
						values.put("localPhotoName", s);
						lgm.localPhotoName = s;

						// Arrival port, position and time are read from their TextViews, which
						// initData filled with either a pending pick or the record's earlier
						// value.
						s = lgm_details_tv_arrPort.getText().toString();
						values.put("arrPort", s);
						lgm.arrPort = s;

						s = lgm_details_tv_position.getText().toString();
						values.put("position", s);
						lgm.position = s;

						s = lgm_details_et_areaInfo.getText().toString();
						values.put("areaInfo", s);
						lgm.areaInfo = s;

						s = lgm_details_tv_time.getText().toString();
						values.put("time", s);
						lgm.time = s;

						s = lgm_details_et_digit.getText().toString();
						values.put("digit", s);
						lgm.digit = s;

						s = lgm_details_et_securities.getText().toString();
						values.put("securities", s);
						lgm.securities = s;

						s = lgm_details_et_clothes.getText().toString();
						values.put("clothes", s);
						lgm.clothes = s;

						s = lgm_details_et_books.getText().toString();
						values.put("books", s);
						lgm.books = s;

						s = lgm_details_et_cosmetic.getText().toString();
						values.put("cosmetic", s);
						lgm.cosmetic = s;

						s = lgm_details_et_foods.getText().toString();
						values.put("foods", s);
						lgm.foods = s;

						s = lgm_details_et_medical.getText().toString();
						values.put("medical", s);
						lgm.medical = s;

						s = lgm_details_et_others.getText().toString();
						values.put("others", s);
						lgm.others = s;

						// Each column is written both to the ContentValues and to the in-memory
						// record, so the next initData call shows the saved values without
						// reloading the row.
						values.put("isUpload", "Y");
						lgm.isUpload = "Y";
						// The row is matched by the record's id. The database is opened through
						// the app's database manager and closed right after the single update.
						String where = "id = '" + lgm.getId() + "'";
						Application mApplication = (Application) getActivity().getApplicationContext();
						SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
						database.update("LoseGoodsManager", values, where, null);
						database.close();

						// Pending picks are cleared so that the next edit session starts from the
						// values just saved.
						arrPort = "";
						position = "";
						time = "";
					}
				} else if (isStatus == 1) {
					// 查看模式
					LogUtil.i("LGM", "  进入查看模式  ");
					// Entering edit mode changes no data. The initData call below swaps the
					// TextViews for EditTexts and shows the selector arrows.
					isStatus = 2;
					right.setText("保存");
				}
				// Runs after both a successful save and a switch to edit mode, so the layout
				// always matches isStatus.
				initData();
			}
		});
		// 添加图片 / 查看大图
		lgm_details_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看大图
				if (isStatus == 1) {
					// In view mode a click opens the full-size viewer, but only when the photo
					// file exists on disk.
					if (CharValidator.isValidate(localPhotoName)) {
						File file = new File("/sdcard/csaircabin/lgm/", localPhotoName);
						if (file.exists()) {
							Intent intent = new Intent(getActivity(), ImageScaner.class);

							intent.putExtra("fileName", file.getAbsolutePath());
							startActivity(intent);
						}
					}
				} else if (isStatus == 2) {
					// Deletion is armed by the long press below. The file is removed from disk at
					// once, but the empty name reaches the database row only when the user presses
					// save.
					if (isDelete) {
						if (!"".equals(localPhotoName)) {
							file = new File("/sdcard/csaircabin/lgm//" + localPhotoName);
							if (file.exists()) {
								file.delete();
							}
							lgm_details_delete_image.setVisibility(View.GONE);
							isDelete = false;
							localPhotoName = "";
							lgm_details_imageview.setImageResource(R.drawable.fe_btn_addimage);
						}

					} else {
						// In edit mode a click on an existing photo opens it. Without a photo, a
						// dialog offers the camera (request 1) or the album screen (request 2),
						// and both results arrive in onActivityResult.
						if (CharValidator.isValidate(localPhotoName)) {
							Intent intent = new Intent(navigationActivity, ImageScaner.class);

							intent.putExtra("fileName", "/sdcard/csaircabin/lgm//" + localPhotoName);
							startActivity(intent);
						} else {
							new AlertDialog.Builder(navigationActivity).setTitle("选择操作").setItems(new String[] { "拍照", "相册" },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
											case 0:
												// The camera writes to a fixed temporary file, and
												// onActivityResult request 1 reads from that same
												// path.
												Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
												intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
														"/sdcard/csaircabin/lgm/LGM_TEMP_PICTURE.jpg")));
												startActivityForResult(intent, 1);
												break;
											case 1:
												Intent openAlbumIntent = new Intent(getActivity(), ImageScanActivity.class);
												startActivityForResult(openAlbumIntent, 2);
												break;
											}
										}
									}).create().show();

						}

					}
				}

			}
		});
		// 编辑模式下, 长按删除图片.
		lgm_details_imageview.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Deletion can be armed only while editing and when a photo name is present.
				// Returning true consumes the long press, so no click follows it.
				if (isStatus == 2) {
					if (!isDelete) {
						// Focus is cleared from every EditText so a focused field does not keep
						// input while the delete badge is showing.
						if (!"".equals(localPhotoName)) {
							isDelete = true;
							lgm_details_delete_image.setVisibility(View.VISIBLE);
							lgm_details_et_brand.clearFocus();
							lgm_details_et_desc.clearFocus();
							lgm_details_et_digit.clearFocus();
							lgm_details_et_securities.clearFocus();
							lgm_details_et_clothes.clearFocus();
							lgm_details_et_books.clearFocus();
							lgm_details_et_cosmetic.clearFocus();
							lgm_details_et_foods.clearFocus();
							lgm_details_et_medical.clearFocus();
							lgm_details_et_others.clearFocus();
						}
					}
				}
				return true;
			}

		});
		// 选择航班
		lgm_details_ll_arrPort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrival-port selector is opened only while editing and when a segment record
				// was found, because the selector is built from that record. Its pick comes back
				// through doSomething.
				if ((isStatus == 2) && (lostPropertySegmentInfo != null)) {
					PassengerUtil.hideSoftInput(navigationActivity);
					LoseGoodsManagerItmSelectFragment lgmilf_arrport = new LoseGoodsManagerItmSelectFragment();
					lgmilf_arrport.setLabel("arrPort");
					lgmilf_arrport.setLostPropertySegmentInfo(lostPropertySegmentInfo);
					lgmilf_arrport.setLGMcallBack(LoseGoodsManagerDetailsFragement.this);
					navigationActivity.pushFragment("选择航班", lgmilf_arrport);
				}

			}
		});
		// 拾获位置
		lgm_details_ll_position.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position selector needs no segment record. Its pick also returns through
				// doSomething with the label "position".
				if (isStatus == 2) {
					PassengerUtil.hideSoftInput(navigationActivity);
					LoseGoodsManagerItmSelectFragment lgmilf_position = new LoseGoodsManagerItmSelectFragment();
					lgmilf_position.setLabel("position");
					lgmilf_position.setLGMcallBack(LoseGoodsManagerDetailsFragement.this);
					navigationActivity.pushFragment("选择拾获位置", lgmilf_position);
				}
			}
		});

		// 拾获时间
		lgm_details_ll_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1为查看模式
				if (isStatus != 1) {
					String s = lgm_details_tv_time.getText().toString();
					s = s + ":00";
					showDateAndTimeDialog(0, s);
				}
			}
		});

		// 输入格式过滤
		LGMEditTextTextWatcher tw20 = new LGMEditTextTextWatcher(20, context);
		LGMEditTextTextWatcher tw40 = new LGMEditTextTextWatcher(40, context);
		lgm_details_et_areaInfo.addTextChangedListener(tw20);
		lgm_details_et_brand.addTextChangedListener(tw40);
		lgm_details_et_desc.addTextChangedListener(tw40);
		lgm_details_et_brand.addTextChangedListener(tw40);
		lgm_details_et_digit.addTextChangedListener(tw40);
		lgm_details_et_securities.addTextChangedListener(tw40);
		lgm_details_et_clothes.addTextChangedListener(tw40);
		lgm_details_et_books.addTextChangedListener(tw40);
		lgm_details_et_cosmetic.addTextChangedListener(tw40);
		lgm_details_et_foods.addTextChangedListener(tw40);
		lgm_details_et_medical.addTextChangedListener(tw40);
		lgm_details_et_others.addTextChangedListener(tw40);
	}

	// =========================接口回调=================================
	@Override
	public void doSomething(String type, String string) {
		// Any type other than "arrPort" or "position" is ignored. The pick is also kept in a field
		// because the view is rebuilt on return from the selector, and initData then prefers the
		// kept value.
		if (type.equals("arrPort")) {
			lgm_details_tv_arrPort.setText(string);
			arrPort = string;
			isBack = false;
		} else if (type.equals("position")) {
			lgm_details_tv_position.setText(string);
			position = string;
			isBack = false;
		}
	}

	@Override
	public void getDateAndTime(String dateStr, int tag) {
		// The tag is ignored. dateStr must have at least three characters, otherwise substring
		// throws; the cut drops the seconds that showDateAndTimeDialog's caller appended.
		LogUtil.i("LGM", "callback " + dateStr + " " + dateStr.substring(0, dateStr.length() - 3));
		String s = dateStr.substring(0, dateStr.length() - 3);
		lgm_details_tv_time.setText(s);
		time = s;
	}

	/**
	 * Only RESULT_OK results are handled. Each one writes a new JPEG at quality 80 into the lgm
	 * directory under a name built by LGMUtil from the current user and the flight, then shows it.
	 * The name reaches the database only on save.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap oldimage;
		Bitmap image;
		if (resultCode == Activity.RESULT_OK) {

			// The directory is created if missing, because both the camera output and the final
			// file live there.
			File dir = new File("/sdcard/csaircabin/lgm/");
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			String pUser = DbService.getCurrentName(context);
			String filename = LGMUtil.getFileName(pUser, flightInfo);
			File uploadFile = new File(dir, filename);

			switch (requestCode) {
			// 相机
			case 1:
				// The camera file's orientation is read first so the rotated copy is stored
				// upright. On a decode failure a toast is shown and the photo name is left
				// unchanged.
				int degree = BitmapUtiles.readPictureDegree("/sdcard/csaircabin/lgm/LGM_TEMP_PICTURE.jpg");
				oldimage = BitmapUtiles.getBitmapFromFile(new File("/sdcard/csaircabin/lgm/LGM_TEMP_PICTURE.jpg"), 800, 800 * 1024);
				if (oldimage == null) {
					Toast.makeText(context, "获取图片出错了，请稍后再试！", Toast.LENGTH_LONG).show();
					return;
				}
				image = BitmapUtiles.rotaingImageView(degree, oldimage);
				// The stream is closed in finally, which also runs before the early return on
				// FileNotFoundException. The bitmaps are recycled on both paths.
				FileOutputStream cameraOut = null;
				try {
					cameraOut = new FileOutputStream(uploadFile);
					image.compress(CompressFormat.JPEG, 80, cameraOut);
				} catch (FileNotFoundException e) {
					LogUtil.e(getTag(), e.getMessage(), e);
					oldimage.recycle();
					image.recycle();
					return;
				} finally {
					closeQuietly(cameraOut);
				}

				oldimage.recycle();
				image.recycle();
				break;
			// 相册
			case 2:
				// A missing intent or a failed decode or rotate returns early with the old photo
				// name kept. Rotation by 0 still yields a separate bitmap that is compressed and
				// then recycled.
				if (data != null) {
					Uri uri = data.getData();
					oldimage = PassengerUtil.getBitmap(uri.toString(), context);
					if (oldimage != null) {
						image = BitmapUtiles.rotaingImageView(0, oldimage);
						if (image != null) {
							FileOutputStream albumOut = null;
							try {
								albumOut = new FileOutputStream(uploadFile);
								image.compress(CompressFormat.JPEG, 80, albumOut);
							} catch (FileNotFoundException e) {
								LogUtil.e(getTag(), e.getMessage(), e);
								oldimage.recycle();
								image.recycle();
								return;
							} finally {
								closeQuietly(albumOut);
							}
						} else {
							Toast.makeText(context, "获取图片出错了，请稍后再试！", Toast.LENGTH_LONG).show();
							return;
						}
					} else {
						Toast.makeText(context, "获取图片出错了，请稍后再试！", Toast.LENGTH_LONG).show();
						return;
					}
					oldimage.recycle();
					image.recycle();
				} else {
					return;
				}
				break;

			default:
				break;
			}

			// The new name replaces any previous one, so initData shows this photo on the next
			// build.
			localPhotoName = filename;
			setImageView(localPhotoName);
		}
	}

	// ============set get==========================
	public void setLgm(LoseGoodsManager lgm) {
		this.lgm = lgm;
	}

	/**
	 * Chooses the starting mode. Values other than 2 are shown as view mode.
	 */
	public void setIsStatus(int isStatus) {
		this.isStatus = isStatus;
	}

	/**
	 * The parameter shadows the field of the same name. The ImageView is emptied before the old
	 * bitmaps are recycled so it never draws a recycled bitmap. If decoding fails, the image stays
	 * empty.
	 */
	private void setImageView(String localPhotoName) {
		file = new File("/sdcard/csaircabin/lgm//" + localPhotoName);

		lgm_details_imageview.setImageDrawable(null);
		LGMUtil.recycleIamge(bitmap1, bitmap2);
		bitmap2 = null;
		bitmap1 = BitmapUtiles.getBitmapFromFile(file, -1, 3 * 3 * 1024);
		if (bitmap1 != null) {
			bitmap2 = BitmapUtiles.getRoundedCornerBitmap(bitmap1);
		}
		if (bitmap2 != null) {
			lgm_details_imageview.setImageBitmap(bitmap2);
		}
		file = null;
	}

	/**
	 * A failure while closing is only logged, so the caller's own flow continues.
	 */
	private void closeQuietly(FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				LogUtil.e(getTag(), e.getMessage(), e);
			}
		}
	}

	/**
	 * The key listener consumes every key event, so the back key does not close the dialog; only
	 * the dialog's own controls end it.
	 */
	private void showDateAndTimeDialog(int tag, String date) {
		DateAndTimeDialog dialog = new DateAndTimeDialog(navigationActivity, this, tag, date);
		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees both photo bitmaps when the fragment itself is destroyed, not on each view
		// rebuild.
		LGMUtil.recycleIamge(bitmap1, bitmap2);
		file = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch anywhere except the image frame cancels an armed deletion and hides the delete
		// badge.
		if (v.getId() != R.id.lgm_details_fl_imageview) {
			LogUtil.i("lgm", "onTouch 失去焦点----" + isDelete);
			if (isDelete) {
				isDelete = false;
				lgm_details_delete_image.setVisibility(View.GONE);
			}
		}
		// The keyboard is hidden only on a drag while it is open. Returning false lets the touch
		// continue to normal handling.
		boolean isOpen = PassengerUtil.isOpneSoftInput(navigationActivity);
		if (isOpen) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				PassengerUtil.hideSoftInput(navigationActivity);
				break;

			}
		}
		return false;
	}

	/**
	 * Must be set before the view is built; it supplies the header text, the destination lookup
	 * and the photo file name.
	 */
	public void setFlightInfo(FlightInfo flightInfo) {
		this.flightInfo = flightInfo;
	}
}
