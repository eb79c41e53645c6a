/*
 * Shows, in the right pane of FlightServiceMainActivity, the passenger list for whichever
 * left-menu group or child entry is selected, and lets the user search that list and attach photos
 * to a passenger. Lists, titles and selection flags all live in the shared SinglePassengerInfo
 * cache: initData picks the entry named by the fragment arguments, updatePassengerList switches
 * entries later, and onResume reselects an entry by a saved title. showData is what the adapter
 * displays, and searchData holds the unfiltered list that search filters from. The photo flow runs
 * callBackForCameraPicture, doPhoto, doCamera or doAlbums, onActivityResult, saveMMTFAndTo and
 * then toPassengerDetail, with passenger, position and mmtfDirectory kept in fields between those
 * calls.
 */
package com.zaldara.cs.passenger.flightservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.MileageRecord;
import com.zaldara.cs.domain.MuMianTongFei;
import com.zaldara.cs.domain.Passenger;
import com.zaldara.cs.domain.User;
import com.zaldara.cs.imagescan.ImageScanActivity;
import com.zaldara.cs.passenger.PassengerAdapter;
import com.zaldara.cs.passenger.detail.CallBackForCameraPicture;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.passenger.sliding.PassengerDetailsActivity;
import com.zaldara.cs.passenger.sliding.PassengerUtil;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.seat.Trans2PinYin;
import com.zaldara.cs.svc.download.ImageDownLoadService;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.CustomButtonStyle;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RightMainFragment extends Fragment implements CallBackForCameraPicture {

	/**
	 * Puts both positions in the argument bundle so they survive fragment recreation; onCreateView
	 * reads them back with -1 as the default, meaning no group or no child.
	 */
	public static RightMainFragment newInstance(int groupPosition,int childPosition) {
		final RightMainFragment f = new RightMainFragment();
		final Bundle args = new Bundle();
		args.putInt("groupPosition", groupPosition);
		args.putInt("childPosition", childPosition);
		f.setArguments(args);
		return f;
	}

	/**
	 * -1 means no group is selected, in which case nothing is taken from the cache and the list
	 * starts empty.
	 */
	private int groupPosition;
	private int childPosition;
	private ListView passengerlist_passenger_list; // 旅客列表
	private TextView passengerlist_header_tip;                   //旅客列表 头标题
	private Button passengerlist_navigation_button_right;   // 右
	private Button passengerlist_navigation_button_left;              //左边菜单按钮
	private EditText passengerlist_search_text;                 //搜索输入框
	private SinglePassengerInfo cache;           // 保存的旅客
	public boolean canPraise;     //是否可以点赞
	
	private FlightServiceMainActivity activity;
	private Context context;

	private PassengerAdapter passengerAdapter;

	/**
	 * These are assigned the cache's own list objects, not copies, except while a search is
	 * active, when showData becomes a new filtered list and searchData still points at the full
	 * list for the selected entry.
	 */
	private ArrayList<Object> showData = new ArrayList<Object>();    //显示的数据
	private ArrayList<Object> searchData = new ArrayList<Object>();

	private RightCallBackInterface mCallback;
	public interface RightCallBackInterface{
		void memuCallBack();      //菜单按钮回调
		void leftUpdapte(int position);   //左边界面更新
	}

	/**
	 * Fails fast if the host activity does not implement RightCallBackInterface, because the menu
	 * button and initData call mCallback without checking it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (RightCallBackInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Order matters: cache and activity must be set and the views found before initData fills
		// the title and adapter, and initListener needs those same views.
		Bundle args = getArguments();
    	groupPosition = args.getInt("groupPosition", -1);
    	childPosition = args.getInt("childPosition", -1);
		View view1 = inflater.inflate(R.layout.flightservice_right, container,false);
		SharedPreferences config = getActivity().getSharedPreferences("DEMONSTRATE_NAME",Context.MODE_PRIVATE);
		isDemon = config.getBoolean("isDemon", false);
		cache = SinglePassengerInfo.newInstance();
		activity = (FlightServiceMainActivity) getActivity();
		context = activity.getApplicationContext();
		initListView(view1);
		initData();
		initListener();
		LogUtil.i("fs", "RightMainFragment onCreateView groupPosition "+groupPosition+" childPosition "+childPosition);
		return view1;
	};

	
	@Override
	public void onResume() {
		super.onResume();
		// The overview title is excluded, so returning with it or with no title just refreshes the
		// current list.
		if (CharValidator.isValidate(cache.psgListTitle)&&!"航班总览".equals(cache.psgListTitle)) {
			//按保存的标题找到左侧对应的组或子项并高亮
			LogUtil.i("fs","RightMainFragment onResume cache.upgradeTitle "+cache.psgListTitle);
			String upgradeTitle=cache.psgListTitle;
			int groupsize = cache.leftData.size();
			// If no title matches, these defaults select group 1 with no child. Example: groups
			// "A" and "B" with child "B1" under "B"; a saved title of "B1" gives group 1, child 0.
			int groupPosition=1;
			int childPosition=-1;
			// A group title is compared before that group's children; isbreak lets a child match
			// also leave the outer loop.
			boolean isbreak=false;
			for (int i = 0; i < groupsize; i++) {
				String title=cache.leftData.get(i).group.title;
				if (upgradeTitle.equals(title)) {
					groupPosition=i;
					break;
				}
				int childsize = cache.leftData.get(i).childList.size();
				for (int j = 0; j < childsize; j++) {
					title=cache.leftData.get(i).childList.get(j).title;
					if (upgradeTitle.equals(title)) {
						groupPosition=i;
						childPosition=j;
						isbreak=true;
						break;
					}
				}
				if (isbreak) {
					break;
				}
			}
			// Clearing the saved title makes the lookup happen only once per title handed over.
			cache.psgListTitle=null;
			if (groupPosition==-1) {
				updatePassengerList(1,-1);
			}else {
				updatePassengerList(groupPosition,childPosition);
			}
		}else {
			LogUtil.i("fs", "RightMainFragment onResume notifyDataSetChanged");
			passengerAdapter.notifyDataSetChanged();
		}
	};

	private boolean isDemon;
	private void initListener() {
		passengerlist_navigation_button_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right button starts the shared image download service, initialised with the
				// host activity.
				ImageDownLoadService down=ImageDownLoadService.getInstance();
				down.initData(activity);
				down.downLoadImage();
			}
		});

		passengerlist_navigation_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏键盘
				PassengerUtil.hideSoftInput(activity);
				//点击菜单回掉
				mCallback.memuCallBack();
			}
		});
		//listview直接跳转到单个旅客详情
		passengerlist_passenger_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,int position, long arg) {
				// The clicked position is used directly as an index into showData, the list
				// currently shown.
				toPassengerDetail(position);
			} 
		}); 
		// 搜索相关
		passengerlist_search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit with the full current text, so each keystroke re-filters from
				// searchData.
				String searchKey=s.toString();
				search(searchKey);
			}
		});
	}

	private void initData() {
		// canPraise is copied from the cache once here and handed to the adapter below.
		canPraise = cache.canPraise;
		String title = "";
		if (groupPosition != -1) { //组
			if (childPosition != -1) {
				// Resetting all selection flags first leaves only the chosen child marked.
				FlightServiceUtil.resetLeftselectFlag(cache);  //先重置选择状态
				cache.leftData.get(groupPosition).childList.get(childPosition).selectFlag=true; //设置选择状态
				title = cache.leftData.get(groupPosition).childList.get(childPosition).title;//传入左侧标题
				showData = cache.leftData.get(groupPosition).childList.get(childPosition).passengerList; // 根据子项设置界面
				searchData = showData;                  
				// Only a child selection asks the host to update the left pane, passing the group
				// index.
				mCallback.leftUpdapte(groupPosition);       // 更新左侧界面
			} else {
				FlightServiceUtil.resetLeftselectFlag(cache);
				cache.leftData.get(groupPosition).group.selectFlag = true;               //设置当前选择按钮
				title = cache.leftData.get(groupPosition).group.title;
				showData = cache.leftData.get(groupPosition).group.passengerList;    // 根据组项设置界面
				searchData = showData;
			}
		}
		passengerlist_header_tip.setText(title);
		// Passes this fragment as the CallBackForCameraPicture, so the adapter's rows can start
		// the photo flow in callBackForCameraPicture.
		passengerAdapter = new PassengerAdapter(activity, showData,canPraise, this);
		passengerlist_passenger_list.setAdapter(passengerAdapter);
	}

	public void initListView(View view) { 
		passengerlist_header_tip = (TextView) view.findViewById(R.id.passengerlist_header_tip);
		passengerlist_navigation_button_right = (Button) view.findViewById(R.id.passengerlist_navigation_button_right);
		passengerlist_navigation_button_left = (Button) view.findViewById(R.id.passengerlist_navigation_button_left);
		passengerlist_search_text = (EditText) view.findViewById(R.id.passengerlist_search_text);
		passengerlist_passenger_list = (ListView) view.findViewById(R.id.passengerlist_passenger_list);
		CustomButtonStyle.setButtonFocusChanged(passengerlist_navigation_button_right);
	}

	/**
	 * Lets the host switch the shown entry. With groupPosition -1 the lists are left as they are,
	 * yet both positions are still stored at the end.
	 */
	public void updatePassengerList(int groupPosition, int childPosition) {
		if (groupPosition != -1) {
			if (cache==null) {
				cache = SinglePassengerInfo.newInstance();
			}
			FlightServiceUtil.resetLeftselectFlag(cache);           //重置选择标识
			if (childPosition != -1) {
				cache.leftData.get(groupPosition).childList.get(childPosition).selectFlag=true;            //设置选择标识
				showData = cache.leftData.get(groupPosition).childList.get(childPosition).passengerList;
				passengerlist_header_tip.setText(cache.leftData.get(groupPosition).childList.get(childPosition).title); // 左侧标题
			}else {
				cache.leftData.get(groupPosition).group.selectFlag=true;   //设置选择标识
				showData = cache.leftData.get(groupPosition).group.passengerList;
				passengerlist_header_tip.setText(cache.leftData.get(groupPosition).group.title);  // 左侧标题
			}
		}
		// The adapter is refreshed only when CharValidator accepts showData; otherwise the header
		// may change while the old rows stay visible.
		if (CharValidator.isValidate(showData)) {
			searchData = showData;
			passengerAdapter.setData(showData);
			passengerAdapter.notifyDataSetChanged();                // 刷新旅客列表
			// Scrolls back to the top so the new list does not open at the old scroll offset.
			passengerlist_passenger_list.setSelectionFromTop(0, 0);
		}
		this.groupPosition=groupPosition;
		this.childPosition=childPosition;
	}

	/** 
	 * 单个旅客详情
	 */
	private void toPassengerDetail(int position) {
		if (position<=showData.size()) {
			// Loads mileage records by customerId, escaped with sqlEscapeString. The detail
			// activity is started without extras, so the passenger is handed over through
			// cache.passenger.
			Passenger passenger = ((Passenger) showData.get(position));
			
			//查询mileageRecord在这里
			List<MileageRecord> mileageRecords = MileageRecord.query(getActivity(),MileageRecord.class, null, "uid="+ DatabaseUtils.sqlEscapeString(String.valueOf(passenger.customerId)));
			passenger.mileageRecord=mileageRecords;
			
			cache.passenger = passenger;
			Intent intent = new Intent(getActivity(),PassengerDetailsActivity.class);
			activity.startActivity(intent);
		}
	}

	private void search(String searchKey) {
		// Filters searchData into a new showData. The key is uppercased; non-Passenger entries are
		// skipped. Row-number strings are inserted as headers before the first match of each new
		// row, compared against the last header added, so matches in rows 12, 12, 13 give "12",
		// p1, p2, "13", p3.
		String search = searchKey.toUpperCase();
		showData = new ArrayList<Object>();
		if (search.length() != 0) {
			String rowNo = "";
			int search_size = searchData.size();
			int p = 0;
			int n = 0;
			for (int i = 0; i < search_size; i++) {
				Object obj = searchData.get(i);
				if (obj instanceof Passenger) {
					Passenger passenger = Passenger.class.cast(obj);
					// The pinyin form of the key is matched against englishName, so typing Chinese
					// characters can still find passengers who only have an English name.
					String pinyin = Trans2PinYin.trans2PinYin(search).toUpperCase();
					// For letter, digit or Chinese keys, a passenger with a Chinese name is
					// matched only on chineseName, and one without is matched only on englishName
					// against the pinyin. Other keys are checked against both names, seatNo and
					// the pinyin.
					if (CharValidator.isLetterDigitOrChinese(search)) {
						boolean isChineseName = passenger.chineseName.length() > 0 ? true : false;
						if (isChineseName) {
							if (passenger.chineseName.contains(search)) {
								if (passenger.rowNo != null && !rowNo.equals(passenger.rowNo)) {

									showData.add(passenger.rowNo);
									rowNo = passenger.rowNo;
								} else if (passenger.rowNo == null) {
									// p counts matches without a row number; they get no header of
									// their own.
									p++;
								}
								showData.add(passenger);
								n++;
							}
						} else {
							if (passenger.englishName.contains(pinyin)) {
								if (passenger.rowNo != null&& !rowNo.equals(passenger.rowNo)) {

									showData.add(passenger.rowNo);
									rowNo = passenger.rowNo;
								} else if (passenger.rowNo == null) {
									p++;
								}
								showData.add(passenger);
								n++;
							}
						}
					} else {
						if (passenger.chineseName.contains(search) || passenger.englishName.contains(search) || passenger.seatNo.contains(search) || passenger.englishName.contains(pinyin)) {
							if (passenger.rowNo != null && !rowNo.equals(passenger.rowNo)) {

								showData.add(passenger.rowNo);
								rowNo = passenger.rowNo;
							} else if (passenger.rowNo == null) {
								p++;
							}
							showData.add(passenger);
							n++;
						}
					}
				}
			}
			// Inserts an empty-string marker before the last p entries. Example: five entries with
			// p = 2 puts "" at index 3.
			if (p != 0) {
				int size = showData.size();
				int prosion = size - p;
				showData.add(prosion, "");
			}

			// When nothing matched in a non-empty list, an empty list is shown and a toast names
			// the key that found no passenger.
			if (n == 0 && search_size != 0) {
				passengerAdapter.setData(showData);
				passengerAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "无" + searchKey + "姓名的旅客",Toast.LENGTH_SHORT).show();
			} else {
				passengerAdapter.setData(showData);
				passengerAdapter.notifyDataSetChanged();
			}
			passengerlist_passenger_list.setSelectionFromTop(0, 0);
		} else {
			// An empty key restores the full list of the selected entry.
			showData = searchData;

			passengerAdapter.setData(showData);
			passengerAdapter.notifyDataSetChanged();
			passengerlist_passenger_list.setSelectionFromTop(0, 0);
		}
	
	
	
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * 拍照相关
	 */
	private String mmtfDirectory = null;
	private Passenger passenger;
	private int position;
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		LogUtil.i("mmtf", "requestCode = " + requestCode + " resultCode = "
				+ resultCode);
		if (resultCode == android.app.Activity.RESULT_OK) {
			if (position != -1) {
				File dir = new File(mmtfDirectory);
				if (!dir.exists() || !dir.isDirectory()) {
					dir.mkdirs();
				}
				StringBuilder sb = new StringBuilder();
				Date now = new Date();
				// 格式化日期
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
						Locale.getDefault());
				String date = dateFormat.format(now);
				sb.append(passenger.boardPassNo).append("_").append(date)
						.append(".jpg");
				String filename = sb.toString();
				File uploadFile = new File(dir, filename);

				Bitmap oldimage;
				Bitmap image;
				switch (requestCode) {
				case FlightServiceStaticVariables.CAMERA:
					// doCamera asked the camera to write to this temporary file, so the rotation
					// is read from it and applied before saving.
					int degree = BitmapUtiles.readPictureDegree("/sdcard/csaircabin/mmtf/TEMP_PICTURE.jpg");
					oldimage = BitmapUtiles.getBitmapFromFile(new File("/sdcard/csaircabin/mmtf/TEMP_PICTURE.jpg"), 800, 800*1024);
					image = BitmapUtiles.rotaingImageView(degree, oldimage);
					try {
						FileOutputStream out = new FileOutputStream(uploadFile);
						image.compress(Bitmap.CompressFormat.JPEG, 80, out);
						out.close();
					} catch (IOException e) {
						LogUtil.e(getTag(), e.getMessage(), e);
					}
					oldimage.recycle();
					image.recycle();
					saveMMTFAndTo(filename);
					break;
				case FlightServiceStaticVariables.PICTURE:
					// For the album case a missing bitmap, or a failed rotation, shows a toast and
					// breaks out, so no file or record is written.
					if (data != null) {
						oldimage = PassengerUtil.getBitmap(data.getData()
								.toString(), activity);
						if (oldimage == null) {
							Toast.makeText(activity, "获取图片出错了，请稍后再试！",
									Toast.LENGTH_LONG).show();
							break;
						}
						// 资源文件是固定方向的
						image = BitmapUtiles.rotaingImageView(0, oldimage);
						if (image == null) {
							Toast.makeText(activity, "获取图片出错了，请稍后再试！",
									Toast.LENGTH_LONG).show();
							break;
						}
						try {
							FileOutputStream out = new FileOutputStream(uploadFile);
							image.compress(Bitmap.CompressFormat.JPEG, 80, out);
							out.close();
						} catch (IOException e) {
							LogUtil.e(getTag(), e.getMessage(), e);
						}
						oldimage.recycle();
						image.recycle();
						saveMMTFAndTo(filename);
					}
					break;
				}
			}
		}
	}
	/**
	 * Reads the single FlightInfo and User rows for flight and operator fields. An existing record
	 * for the boarding pass is deleted and rebuilt with the new filename put in front of the old
	 * semicolon-separated list, e.g. old "a.jpg;b.jpg" plus "c.jpg" gives "c.jpg;a.jpg;b.jpg".
	 * photoNumber is counted from that list, modifyFlag is set to "Y", and the passenger detail
	 * then opens for the stored position.
	 */
	private void saveMMTFAndTo(String filename) {
		FlightInfo filghtInfo = (FlightInfo) FlightInfo.querySingle(activity,
				FlightInfo.class, null);
		User user = (User) User.querySingle(activity, User.class, null);
		MuMianTongFei mumiantongfei = (MuMianTongFei) MuMianTongFei
				.querySingle(activity, MuMianTongFei.class, null,
						"boardPassNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(passenger.boardPassNo)));
		if (mumiantongfei != null) {
			String oldPhotoName = mumiantongfei.photoName;
			// 删除原有数据并重建
			MuMianTongFei.delete(activity, MuMianTongFei.class,
					"boardPassNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(passenger.boardPassNo)));
			MuMianTongFei mumiantongfei1 = new MuMianTongFei(activity);
			mumiantongfei1.fltNo = filghtInfo.fltNo;
			mumiantongfei1.fltDate = filghtInfo.fltDate;
			mumiantongfei1.origin = filghtInfo.origin;
			mumiantongfei1.boardPassNo = passenger.boardPassNo;
			mumiantongfei1.chineseName = passenger.chineseName;
			mumiantongfei1.englishName = passenger.englishName;
			mumiantongfei1.seatNo = passenger.seatNo;
			mumiantongfei1.opId = user.opId;
			mumiantongfei1.photoDirectory = mmtfDirectory;

			String photoName = filename + ";" + oldPhotoName;
			mumiantongfei1.photoName = photoName;
			ArrayList<String> imageList = PassengerUtil.getImageList(
					mmtfDirectory, photoName);
			mumiantongfei1.photoNumber = String.valueOf(imageList.size());
			mumiantongfei1.modifyFlag = "Y";
			mumiantongfei1.save();
		} else {
			MuMianTongFei mumiantongfei1 = new MuMianTongFei(activity);
			mumiantongfei1.fltNo = filghtInfo.fltNo;
			mumiantongfei1.fltDate = filghtInfo.fltDate;
			mumiantongfei1.origin = filghtInfo.origin;
			mumiantongfei1.boardPassNo = passenger.boardPassNo;
			mumiantongfei1.chineseName = passenger.chineseName;
			mumiantongfei1.englishName = passenger.englishName;
			mumiantongfei1.seatNo = passenger.seatNo;
			mumiantongfei1.opId = user.opId;
			mumiantongfei1.photoDirectory = mmtfDirectory;
			mumiantongfei1.photoName = filename;
			ArrayList<String> imageList = PassengerUtil.getImageList(
					mmtfDirectory, filename);
			mumiantongfei1.photoNumber = String.valueOf(imageList.size());
			mumiantongfei1.modifyFlag = "Y";
			mumiantongfei1.save();
		}
		toPassengerDetail(position);
	}

	@Override
	public void callBackForCameraPicture(Passenger passenger, int position) {

		this.passenger = passenger;
		mmtfDirectory = PassengerUtil.getMMTFDirectory(passenger);
		this.position = position;
		MuMianTongFei mumiantongfei = (MuMianTongFei) MuMianTongFei
				.querySingle(getActivity(), MuMianTongFei.class, null,
						"boardPassNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(passenger.boardPassNo))
								+ " and modifyFlag = 'Y'");
		ArrayList<String> imageList;
		if (mumiantongfei != null) {
			String mmtfFileName = mumiantongfei.photoName;
			imageList = PassengerUtil.getImageList(mmtfDirectory, mmtfFileName);
		} else {
			imageList = new ArrayList<String>();
		}
		if (imageList.size() >= 5) {
			new AlertDialog.Builder(getActivity())
					.setMessage("您最多只能添加5张照片")
					.setPositiveButton("确定", null).show();
		} else {
			doPhoto();
		}
	}

	private void doPhoto() {
		new AlertDialog.Builder(activity)
				.setTitle("选择操作")
				.setItems(new String[] { "拍照", "相册" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Item index 0 is the camera and 1 is the album, matching the
								// order of the item array.
								switch (which) {
								case 0:
									doCamera();
									break;
								case 1:
									doAlbums();
									break;
								}
							}
						}).create().show();
	}

	private void doCamera() {
		// The "output" extra makes the camera write the full image to the temporary file read in
		// the CAMERA branch. It is started from the fragment so that this fragment's
		// onActivityResult receives the CAMERA request code.
		Intent intent0 = new Intent("android.media.action.IMAGE_CAPTURE");
		intent0.putExtra("output",Uri.fromFile(new File("/sdcard/csaircabin/mmtf/TEMP_PICTURE.jpg")));
		startActivityForResult(intent0, FlightServiceStaticVariables.CAMERA);
	}

	private void doAlbums() {
		// ImageScanActivity's result intent must carry the image URI in getData, which the PICTURE
		// branch reads.
		Intent openAlbumIntent = new Intent(getActivity(),ImageScanActivity.class);
		startActivityForResult(openAlbumIntent, FlightServiceStaticVariables.PICTURE);
	}
}
