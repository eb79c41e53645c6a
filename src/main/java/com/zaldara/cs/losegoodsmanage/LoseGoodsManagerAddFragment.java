/*
 * Runs a form for recording an item found on a flight. onCreateView builds the flight label and
 * the default arrival airport from flightInfo and the single stored LostPropertySegmentInfo
 * record, then calls initViews, initListener and initData in that order. The save button checks
 * the description, copies the shown values into a new LoseGoodsManager and saves it. The photo
 * frame takes a picture from the camera (request 1) or album (request 2), which onActivityResult
 * writes to disk and setImageView shows. The selection fragments report back through doSomething,
 * and the date dialog through getDateAndTime.
 */
package com.zaldara.cs.losegoodsmanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoseGoodsManagerAddFragment extends Fragment implements LGMCallBackInterface,
        DateAndTimeListener, View.OnTouchListener {

	/** 航班信息 */
	private FlightInfo flightInfo;

	/** 航段信息 **/
	private LostPropertySegmentInfo lostPropertySegmentInfo;

	/** fragment主页面的activity */
	private NavigationActivity navigationActivity = null;
	/** Context */
	private Context context;

	/**
	 * The activity's shared left button; onCreateView relabels it as back, and a click pops this
	 * fragment.
	 */
	private Button left;

	/**
	 * The activity's shared right button, shown as save; its click handler is attached in
	 * initListener.
	 */
	private Button right;

	/** 删除图片 */
	private ImageView lgm_details_delete_image;
	/** 图片 */
	private ImageView lgm_details_imageview;
	/** 图片名 */
	private String localPhotoName = "";

	/** 物品描述 */
	private TextView lgm_details_tv_desc;
	private EditText lgm_details_et_desc;
	/** 品牌型号 */
	private TextView lgm_details_tv_brand;
	private EditText lgm_details_et_brand;
	/** 航班信息，到达机场 */
	private TextView lgm_details_tv_flightInfo;
	/**
	 * Flight label built once in onCreateView and shown by initData: date, flight number, then the
	 * segment's airport codes when a segment record exists.
	 */
	private String lgm_details_tv_flightInfo_string;
	private LinearLayout lgm_details_ll_arrPort;
	private TextView lgm_details_tv_arrPort;
	private ImageView lgm_details_iv_arrPort;
	/** 到达机场默认显示值 */
	private String lgm_details_tv_arrPort_string;
	/** 拾获位置 */
	private LinearLayout lgm_details_ll_position;
	private TextView lgm_details_tv_position;
	private ImageView lgm_details_iv_position;
	/** 具体位置 */
	private TextView lgm_details_tv_areaInfo;
	private EditText lgm_details_et_areaInfo;
	/** 拾获时间 */
	private LinearLayout lgm_details_ll_time;
	private TextView lgm_details_tv_time;
	private ImageView lgm_details_iv_time;
	/** 电子产品 */
	private TextView lgm_details_tv_digit;
	private EditText lgm_details_et_digit;
	/** 证件卡类 */
	private TextView lgm_details_tv_securities;
	private EditText lgm_details_et_securities;
	/** 服饰手表 */
	private TextView lgm_details_tv_clothes;
	private EditText lgm_details_et_clothes;
	/** 书杂办公 */
	private TextView lgm_details_tv_books;
	private EditText lgm_details_et_books;
	/** 化妆护肤 */
	private TextView lgm_details_tv_cosmetic;
	private EditText lgm_details_et_cosmetic;
	/** 食品药品 */
	private TextView lgm_details_tv_foods;
	private EditText lgm_details_et_foods;
	/** 医疗护理 */
	private TextView lgm_details_tv_medical;
	private EditText lgm_details_et_medical;
	/** 其他物品 */
	private TextView lgm_details_tv_others;
	private EditText lgm_details_et_others;

	/**
	 * Tapping this frame adds, opens or deletes the photo, and a long press enters delete mode;
	 * onTouch treats it specially by its id.
	 */
	private FrameLayout lgm_details_fl_imageview;

	/** 选择的到达机场 */
	private String arrPort = "";
	/** 拾获位置 */
	private String position = "";
	/** 拾获时间 */
	private String time = "";

	/** 图片是否处于删除状态 */
	private boolean isDelete = false;

	/**
	 * Bitmap decoded from the photo file; bitmap2 is its rounded copy shown in the image view.
	 * Both are recycled before each reload and in onDestroy.
	 */
	private Bitmap bitmap1 = null;
	private Bitmap bitmap2 = null;

	/**
	 * Scratch reference to the photo file, set just before use and cleared to null afterwards.
	 */
	private File file = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fields outlive the view, so the activity is looked up only the first time the view
		// is built.
		if (navigationActivity == null) {
			navigationActivity = (NavigationActivity) getActivity();
		}
		// The application context is used for toasts, database access and the length watchers.
		if (context == null)
			context = navigationActivity.getApplicationContext();

		left = navigationActivity.leftButton;
		left.setText("返回");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigationActivity.popFragment();
			}
		});

		right = navigationActivity.rightButton;
		right.setText("保存");
		right.setVisibility(View.VISIBLE);

		// Inflated with a null parent and returned as the fragment's root view.
		View view = inflater.inflate(R.layout.losegoodsmanagerdetails_back,
				null);

		// The flight number gets a "CZ" prefix only when it does not already contain "CZ": "3101"
		// becomes "CZ3101", while "CZ3101" is used as is.
		String date = CalendarUtil.correctyyyy_MM_ddDate(flightInfo.fltDate);
		StringBuilder sb = new StringBuilder();
		sb.append(date).append(" ");
		if (flightInfo.fltNo.contains("CZ")) {
			sb.append(flightInfo.fltNo);
		} else {
			sb.append("CZ" + flightInfo.fltNo).append(" ");
		}
		// Takes the single stored segment record with no selection; null means none is stored, and
		// then the arrival default is empty.
		lostPropertySegmentInfo = (LostPropertySegmentInfo) LostPropertySegmentInfo
				.querySingle(context, LostPropertySegmentInfo.class, null);
		if (lostPropertySegmentInfo != null) {
			sb.append(lostPropertySegmentInfo.airPorts);
			lgm_details_tv_flightInfo_string = sb.toString();
			// airPorts and airPortsCN are parallel slash-separated lists of codes and display
			// names, and the entry whose code equals the flight's destination becomes the default
			// arrival.
			String airPortsArray[] = lostPropertySegmentInfo.airPorts
					.split("/");
			String airPortsCNArray[] = lostPropertySegmentInfo.airPortsCN
					.split("/");
			int airPortsArray_length = airPortsArray.length;
			int airPortsCNArray_length = airPortsCNArray.length;
			for (int i = 0; i < airPortsArray_length; i++) {
				// Every match overwrites the default, so with duplicate codes the last one wins.
				// If no code matches, the default stays null and the view shows nothing.
				if (flightInfo.destination.equals(airPortsArray[i])) {

					// With codes "CAN/PEK/SHA", names "广州/北京/上海" and destination "PEK", i is 1 and
					// the default is "北京-PEK".
					if ((airPortsCNArray_length == airPortsArray_length)
							&& airPortsCNArray_length > 1) {
						lgm_details_tv_arrPort_string = airPortsCNArray[i]
								+ "-" + airPortsArray[i];
					} else {
						// Handles lists of unequal or single length. Codes "CAN" with names "广州"
						// gives "广州-CAN". An empty name string splits to one empty entry, so only
						// the code "CAN" is shown.
						if (airPortsCNArray[0].length() > 0 && i < airPortsCNArray_length) {
							lgm_details_tv_arrPort_string = airPortsCNArray[i]
									+ "-" + airPortsArray[i];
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

		// initViews must run first, since initListener and initData use the widget fields it
		// fills.
		initViews(view);
		initListener();
		initData();

		// Touches on the background end delete mode and hide the keyboard when the finger drags;
		// see onTouch.
		view.setOnTouchListener(this);

		return view;

	}

	/**
	 * Most fields come as a TextView for showing a value and an EditText for typing it; initData
	 * chooses which one is visible.
	 */
	private void initViews(View view) {
		lgm_details_fl_imageview = (FrameLayout) view
				.findViewById(R.id.lgm_details_fl_imageview);
		lgm_details_delete_image = (ImageView) view
				.findViewById(R.id.lgm_details_delete_image);
		lgm_details_imageview = (ImageView) view
				.findViewById(R.id.lgm_details_imageview);
		lgm_details_tv_desc = (TextView) view
				.findViewById(R.id.lgm_details_tv_desc);
		lgm_details_et_desc = (EditText) view
				.findViewById(R.id.lgm_details_et_desc);
		lgm_details_tv_brand = (TextView) view
				.findViewById(R.id.lgm_details_tv_brand);
		lgm_details_et_brand = (EditText) view
				.findViewById(R.id.lgm_details_et_brand);
		lgm_details_tv_flightInfo = (TextView) view
				.findViewById(R.id.lgm_details_tv_flightInfo);
		lgm_details_ll_arrPort = (LinearLayout) view
				.findViewById(R.id.lgm_details_ll_arrPort);
		lgm_details_tv_arrPort = (TextView) view
				.findViewById(R.id.lgm_details_tv_arrPort);
		lgm_details_iv_arrPort = (ImageView) view
				.findViewById(R.id.lgm_details_iv_arrPort);
		lgm_details_ll_position = (LinearLayout) view
				.findViewById(R.id.lgm_details_ll_position);
		lgm_details_tv_position = (TextView) view
				.findViewById(R.id.lgm_details_tv_position);
		lgm_details_iv_position = (ImageView) view
				.findViewById(R.id.lgm_details_iv_position);
		lgm_details_tv_areaInfo = (TextView) view
				.findViewById(R.id.lgm_details_tv_areaInfo);
		lgm_details_et_areaInfo = (EditText) view
				.findViewById(R.id.lgm_details_et_areaInfo);
		lgm_details_ll_time = (LinearLayout) view
				.findViewById(R.id.lgm_details_ll_time);
		lgm_details_tv_time = (TextView) view
				.findViewById(R.id.lgm_details_tv_time);
		lgm_details_iv_time = (ImageView) view
				.findViewById(R.id.lgm_details_iv_time);
		lgm_details_tv_digit = (TextView) view
				.findViewById(R.id.lgm_details_tv_digit);
		lgm_details_et_digit = (EditText) view
				.findViewById(R.id.lgm_details_et_digit);
		lgm_details_tv_securities = (TextView) view
				.findViewById(R.id.lgm_details_tv_securities);
		lgm_details_et_securities = (EditText) view
				.findViewById(R.id.lgm_details_et_securities);
		lgm_details_tv_clothes = (TextView) view
				.findViewById(R.id.lgm_details_tv_clothes);
		lgm_details_et_clothes = (EditText) view
				.findViewById(R.id.lgm_details_et_clothes);
		lgm_details_tv_books = (TextView) view
				.findViewById(R.id.lgm_details_tv_books);
		lgm_details_et_books = (EditText) view
				.findViewById(R.id.lgm_details_et_books);
		lgm_details_tv_cosmetic = (TextView) view
				.findViewById(R.id.lgm_details_tv_cosmetic);
		lgm_details_et_cosmetic = (EditText) view
				.findViewById(R.id.lgm_details_et_cosmetic);
		lgm_details_tv_foods = (TextView) view
				.findViewById(R.id.lgm_details_tv_foods);
		lgm_details_et_foods = (EditText) view
				.findViewById(R.id.lgm_details_et_foods);
		lgm_details_tv_medical = (TextView) view
				.findViewById(R.id.lgm_details_tv_medical);
		lgm_details_et_medical = (EditText) view
				.findViewById(R.id.lgm_details_et_medical);
		lgm_details_tv_others = (TextView) view
				.findViewById(R.id.lgm_details_tv_others);
		lgm_details_et_others = (EditText) view
				.findViewById(R.id.lgm_details_et_others);
	}

	/**
	 * Refills the widgets from the fragment's fields, so a photo, airport, position or time chosen
	 * earlier comes back when the view is rebuilt, for example after returning from a pushed
	 * selection fragment.
	 */
	private void initData() {

		// Reuses the rounded bitmap that is already loaded when there is one, and decodes the file
		// only when none is loaded; without a photo name the add-image picture is shown.
		if (CharValidator.isValidate(localPhotoName)) {
			if (bitmap2 != null) {
				lgm_details_imageview.setImageBitmap(bitmap2);
			} else {
				setImageView();
			}
		} else {
			lgm_details_imageview
					.setBackgroundResource(R.drawable.fe_btn_addimage);
		}
		if (isDelete)
			lgm_details_delete_image.setVisibility(View.VISIBLE);
		else
			lgm_details_delete_image.setVisibility(View.GONE);

		/** 物品描述 */
		lgm_details_tv_desc.setVisibility(View.GONE);
		// For each pair the TextView is hidden and the EditText shown, so these fields stay
		// editable.
		lgm_details_et_desc.setVisibility(View.VISIBLE);
		/** 品牌型号 */
		lgm_details_tv_brand.setVisibility(View.GONE);
		lgm_details_et_brand.setVisibility(View.VISIBLE);
		/** 航班信息，到达机场 */
		lgm_details_tv_flightInfo.setText(lgm_details_tv_flightInfo_string);

		lgm_details_iv_arrPort.setVisibility(View.VISIBLE);
		// A value picked through doSomething takes priority over the default computed in
		// onCreateView.
		if (CharValidator.isValidate(arrPort)) {
			lgm_details_tv_arrPort.setText(arrPort);
		} else {
			lgm_details_tv_arrPort.setText(lgm_details_tv_arrPort_string);
		}
		/** 拾获位置 */
		lgm_details_iv_position.setVisibility(View.VISIBLE);
		if (CharValidator.isValidate(position)) {
			lgm_details_tv_position.setText(position);
		} else {
			// Default pickup position used until one is picked.
			lgm_details_tv_position.setText("飞机客舱");
		}

		/** 具体位置 */
		lgm_details_tv_areaInfo.setVisibility(View.GONE);
		lgm_details_et_areaInfo.setVisibility(View.VISIBLE);

		/** 拾获时间 */
		lgm_details_tv_time.setVisibility(View.VISIBLE);
		// With no picked time, the current time is shown in "yyyy-MM-dd HH:mm" form, the same form
		// getDateAndTime stores after stripping seconds.
		if (CharValidator.isValidate(time)) {
			lgm_details_tv_time.setText(time);
		} else {
			Date curDate = new Date(); // 获取当前时间
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.getDefault()).format(curDate);
			lgm_details_tv_time.setText(date);
		}

		/** 电子产品 */
		lgm_details_tv_digit.setVisibility(View.GONE);
		lgm_details_et_digit.setVisibility(View.VISIBLE);

		/** 证件卡类 */
		lgm_details_tv_securities.setVisibility(View.GONE);
		lgm_details_et_securities.setVisibility(View.VISIBLE);

		/** 服饰手表 */
		lgm_details_tv_clothes.setVisibility(View.GONE);
		lgm_details_et_clothes.setVisibility(View.VISIBLE);
		/** 书杂办公 */
		lgm_details_tv_books.setVisibility(View.GONE);
		lgm_details_et_books.setVisibility(View.VISIBLE);
		/** 化妆护肤 */
		lgm_details_tv_cosmetic.setVisibility(View.GONE);
		lgm_details_et_cosmetic.setVisibility(View.VISIBLE);
		/** 食品药品 */
		lgm_details_tv_foods.setVisibility(View.GONE);
		lgm_details_et_foods.setVisibility(View.VISIBLE);

		/** 医疗护理 */
		lgm_details_tv_medical.setVisibility(View.GONE);
		lgm_details_et_medical.setVisibility(View.VISIBLE);

		/** 其他物品 */
		lgm_details_tv_others.setVisibility(View.GONE);
		lgm_details_et_others.setVisibility(View.VISIBLE);

	}

	/**
	 * Wires the save button, the photo frame and the three selector rows, and attaches length
	 * watchers to the text fields.
	 */
	private void initListener() {
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				PassengerUtil.hideSoftInput(navigationActivity);

				// The description is trimmed and passed through replaceBlank. If the result is
				// empty, only a toast appears and nothing is saved or popped.
				String description = lgm_details_et_desc.getText().toString()
						.trim();
				description = CharValidator.replaceBlank(description);
				if ("".equals(description)) {
					Toast.makeText(context, "遗失物品描述是必填的", Toast.LENGTH_LONG)
							.show();
				} else {
					LoseGoodsManager lgm = new LoseGoodsManager(context);

					// Without stored segment info the item is saved without its segment.
					if (lostPropertySegmentInfo != null) {
						// Without a stored segment record, the item is saved without airport
						// lists.
						lgm.airPorts = lostPropertySegmentInfo.airPorts;
						lgm.airPortsCN = lostPropertySegmentInfo.airPortsCN;
					}
					lgm.localPhotoName = localPhotoName;
					lgm.description = description;

					String brand = (lgm_details_et_brand.getText().toString())
							.trim();
					brand = CharValidator.replaceBlank(brand);

					lgm.brand = brand;
					// Airport, position and time are read from the displayed text, so a default
					// that was never changed is saved like a picked value.
					lgm.fltInfo = lgm_details_tv_flightInfo.getText()
							.toString();
					lgm.arrPort = lgm_details_tv_arrPort.getText().toString();
					lgm.position = lgm_details_tv_position.getText().toString();
					// Area info and the category fields are saved as typed, without trimming.
					lgm.areaInfo = lgm_details_et_areaInfo.getText().toString();
					lgm.time = lgm_details_tv_time.getText().toString();

					lgm.digit = lgm_details_et_digit.getText().toString();
					lgm.securities = lgm_details_et_securities.getText()
							.toString();
					lgm.clothes = lgm_details_et_clothes.getText().toString();
					lgm.books = lgm_details_et_books.getText().toString();
					lgm.cosmetic = lgm_details_et_cosmetic.getText()
							.toString();
					lgm.foods = lgm_details_et_foods.getText().toString();
					lgm.medical = lgm_details_et_medical.getText().toString();
					lgm.others = lgm_details_et_others.getText().toString();
					// Every record created here gets isUpload "Y" and isDownload "N".
					lgm.isUpload = "Y";
					lgm.isDownload = "N";

					// The record is saved before the form is popped, so a save that throws leaves
					// the form open.
					lgm.save();
					navigationActivity.popFragment();
				}
			}
		});

		// The click has three cases. In delete mode it deletes the photo file and resets the
		// frame. With a photo it opens ImageScaner on the full path. Without a photo it offers
		// camera or album.
		lgm_details_fl_imageview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogUtil.i("lgm", "setOnClickListener 失去焦点----" + isDelete);
				if (isDelete) {
					// Deletion happens only when a photo name is set; otherwise delete mode is
					// left on.
					if (!"".equals(localPhotoName)) {
						file = new File("/sdcard/csaircabin/lgm//"
								+ localPhotoName);
						if (file.exists())
							file.delete();
						lgm_details_delete_image.setVisibility(View.GONE);// 隐藏删除图标
						isDelete = false;
						localPhotoName = "";
						lgm_details_imageview
								.setImageResource(R.drawable.fe_btn_addimage);
					}
				} else {
					if (CharValidator.isValidate(localPhotoName)) {
						Intent intent = new Intent(navigationActivity,
								ImageScaner.class);
						intent.putExtra("fileName", "/sdcard/csaircabin/lgm//"
								+ localPhotoName);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(navigationActivity)
								.setTitle("选择操作")
								.setItems(new String[] { "拍照", "相册" },
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													Intent cameraIntent = new Intent(
															MediaStore.ACTION_IMAGE_CAPTURE);
													// The camera writes to a fixed temporary file, which
													// onActivityResult request 1 reads back.
													cameraIntent
															.putExtra(
																	MediaStore.EXTRA_OUTPUT,
																	Uri.fromFile(new File(
																			"/sdcard/csaircabin/lgm/LGM_TEMP_PICTURE.jpg")));
													startActivityForResult(
															cameraIntent, 1);
													break;
												case 1:
													// Album choice goes through ImageScanActivity, and
													// the result arrives as request 2 with the image URI
													// in the intent data.
													Intent openAlbumIntent = new Intent(
															getActivity(),
															ImageScanActivity.class);
													startActivityForResult(
															openAlbumIntent, 2);
													break;
												}
											}
										}).create().show();
					}
				}
			}

		});
		// Long press enters delete mode only when a photo exists, and clears focus from every text
		// field. Returning true consumes the event, so the normal click does not also fire.
		lgm_details_fl_imageview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				LogUtil.i("lgm", "setOnLongClickListener 失去焦点----" + isDelete);
				if (!isDelete && !"".equals(localPhotoName)) {
					isDelete = true;
					lgm_details_delete_image.setVisibility(View.VISIBLE);
					lgm_details_et_areaInfo.clearFocus();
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
				return true;
			}
		});

		// Opens the selection list for "arrPort" with this fragment as callback; the chosen value
		// comes back through doSomething.
		lgm_details_ll_arrPort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PassengerUtil.hideSoftInput(navigationActivity);
				LoseGoodsManagerItmSelectFragment lgmilf_arrport = new LoseGoodsManagerItmSelectFragment();
				lgmilf_arrport.setLabel("arrPort");
				lgmilf_arrport
						.setLostPropertySegmentInfo(lostPropertySegmentInfo);
				lgmilf_arrport.setLGMcallBack(LoseGoodsManagerAddFragment.this);
				navigationActivity.pushFragment("选择航班", lgmilf_arrport);
			}

		});
		// The same selection flow with the label "position".
		lgm_details_ll_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PassengerUtil.hideSoftInput(navigationActivity);
				LoseGoodsManagerItmSelectFragment lgmilf_position = new LoseGoodsManagerItmSelectFragment();
				lgmilf_position.setLabel("position");
				lgmilf_position
						.setLostPropertySegmentInfo(lostPropertySegmentInfo);
				lgmilf_position.setLGMcallBack(LoseGoodsManagerAddFragment.this);
				navigationActivity.pushFragment("选择拾获位置", lgmilf_position);
			}

		});
		lgm_details_ll_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shown time has no seconds, so ":00" is added to give the dialog a
				// "yyyy-MM-dd HH:mm:ss" string; getDateAndTime strips the last three characters
				// again.
				String dateStr = lgm_details_tv_time.getText().toString();
				dateStr = dateStr + ":00";
				showDateAndTimeDialog(0, dateStr);
			}
		});

		// Two watchers are shared by the fields: a limit of 20 for area info and 40 for the rest.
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

	/**
	 * 回调方法,选择到达机场或拾获位置
	 */
	@Override
	public void doSomething(String type, String string) {

		// type matches the label given to the selection fragment; any other type is ignored. The
		// value is also kept in a field so initData can restore it.
		if (type.equals("arrPort")) {
			lgm_details_tv_arrPort.setText(string);
			arrPort = string;
		} else if (type.equals("position")) {
			lgm_details_tv_position.setText(string);
			position = string;
		}

	}

	/**
	 * 回调方法,选择日期时间
	 */
	@Override
	public void getDateAndTime(String dateStr, int tag) {

		// Expects dateStr to end in ":ss" and drops those three characters; a string shorter than
		// three characters would throw.
		LogUtil.i("LGM",
				"callback " + dateStr + " "
						+ dateStr.substring(0, dateStr.length() - 3));

		String date = dateStr.substring(0, dateStr.length() - 3);

		lgm_details_tv_time.setText(date);

		time = date;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing. On success the target directory is created
		// if missing, and the file name comes from LGMUtil for the current user and flight.
		if (resultCode == Activity.RESULT_OK) {
			File dir = new File("/sdcard/csaircabin/lgm/");
			// 创建LGM目录
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			String pUser = DbService.getCurrentName(context);

			String filename = LGMUtil.getFileName(pUser, flightInfo);
			File uploadFile = new File(dir, filename);

			Bitmap oldimage;
			switch (requestCode) {
			// Reads the camera file's rotation, decodes it with size limits, rotates it and writes
			// it as JPEG at quality 80 to the upload file. Both bitmaps are then recycled.
			case 1:// 获取拍照之后的图片转
				// bitmap
				int degree = BitmapUtiles
						.readPictureDegree("/sdcard/csaircabin/lgm/LGM_TEMP_PICTURE.jpg");
				oldimage = BitmapUtiles.getBitmapFromFile(new File(
						"/sdcard/csaircabin/lgm/LGM_TEMP_PICTURE.jpg"),
						800,
						819200);
				Bitmap image = BitmapUtiles.rotaingImageView(degree, oldimage);
				try {
					FileOutputStream out = new FileOutputStream(uploadFile);
					image.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
				} catch (IOException e) {
					LogUtil.e(getTag(), e.getMessage(), e);
				}
				oldimage.recycle();
				image.recycle();
				break;
			// No intent data returns with no change. A bitmap that cannot be loaded or rotated
			// shows a toast and returns, leaving any earlier photo name in place.
			case 2:// 获取系统相册照片之后的图片转
				// bitmap

				if (data != null) {

					Uri uri = data.getData();

					Bitmap albumBitmap = PassengerUtil.getBitmap(
							uri.toString(), context);

					if (albumBitmap == null) {
						Toast.makeText(context, "获取图片出错了，请稍后再试！",
								Toast.LENGTH_LONG).show();
						return;
					}
					Bitmap albumImage = BitmapUtiles.rotaingImageView(0,
							albumBitmap);

					if (albumImage == null) {
						Toast.makeText(context, "获取图片出错了，请稍后再试！",
								Toast.LENGTH_LONG).show();
						return;
					}

					try {
						FileOutputStream out = new FileOutputStream(uploadFile);
						albumImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
						out.close();
					} catch (IOException e) {
						LogUtil.e(getTag(), e.getMessage(), e);
					}
					albumBitmap.recycle();
					albumImage.recycle();

				} else {
					return;
				}
				break;
			}

			// Only after a photo is written is its name recorded and the thumbnail refreshed.
			localPhotoName = filename;// 上传文件名
			setImageView();
		}
	}

	/**
	 * Recycles the previous bitmaps, decodes the photo file small, rounds its corners and shows
	 * it. If decoding fails, the image view is left unchanged.
	 */
	private void setImageView() {
		// 设置显示图片
		file = new File("/sdcard/csaircabin/lgm//" + localPhotoName);
		LGMUtil.recycleIamge(bitmap1, bitmap2);
		bitmap1 = BitmapUtiles.getBitmapFromFile(file,
				-1, 9216);
		if (bitmap1 != null) {
			bitmap2 = BitmapUtiles.getRoundedCornerBitmap(bitmap1);
		}
		if (bitmap2 != null) {
			lgm_details_imageview.setImageBitmap(bitmap2);
		}
		file = null;
	}

	/** 显示日期时间选择对话框 */
	private void showDateAndTimeDialog(int tag, String dateStr) {
		DateAndTimeDialog dateAndTimeDialog = new DateAndTimeDialog(
				navigationActivity, this, tag, dateStr);
		dateAndTimeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				return true;
			}
		});
		dateAndTimeDialog.show();
	}

	/**
	 * Frees both bitmaps when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LGMUtil.recycleIamge(bitmap1, bitmap2);
		file = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on any view other than the photo frame ends delete mode and hides the delete
		// icon.
		if (v.getId() != R.id.lgm_details_fl_imageview) {
			LogUtil.i("lgm", "onTouch 失去焦点----" + isDelete);
			if (isDelete) {
				isDelete = false;
				lgm_details_delete_image.setVisibility(View.GONE);
			}
		}
		// A drag while the keyboard is open hides the keyboard. Returning false lets the touch
		// continue to normal handling.
		boolean isOpen = PassengerUtil.isOpneSoftInput(navigationActivity);
		if (isOpen) {
			// 隐藏输入法
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				PassengerUtil.hideSoftInput(navigationActivity);
				break;

			default:
				break;
			}
		}
		return false;
	}

	/**
	 * 设置flightInfo
	 */
	public void setFlightInfo(FlightInfo flightInfo) {
		this.flightInfo = flightInfo;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
