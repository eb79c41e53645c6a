/*
 * A fragment for one category (typeName) of a cabin log entry. It loads that category's saved text
 * from the local CabinLogInfo table and saves edits back to it. It also manages the category's
 * photos, up to five, in a directory per user and flight. New photos come from the camera, which
 * is downscaled in place, or from an album pick, which is cropped and recompressed. inflateGallery
 * rebuilds the grid from local files plus the "||"-separated picName value held in fileNames.
 * Tapping a name that exists only in the database downloads it on a background thread, which
 * reports back through myHandler. Tapping a local image offers to view it or to remove it.
 */
package com.zaldara.cs.cabinlog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.domain.LogImage;
import com.zaldara.cs.imagescan.ImageScaner;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.CropImage;
import com.zaldara.cs.util.FileUtils;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The class keeps a constructor with arguments. onCreateView reads flightInfo fields directly, so
 * an instance must be built with the two-argument constructor before its view is created.
 */
@SuppressLint("ValidFragment")
public class DailyModifyFragment extends Fragment {

	public static final String TAG = "DailyModifyFragment";

	Button dailyButton;
	private CabinLogInfo flightInfo;
	private String typeName;
	ImageButton doActionButton;
	EditText infoText;
	/**
	 * Raw picName column value, with entries separated by "||". inflateGallery splits it into
	 * nameArray, and moveFile rewrites it after a removal.
	 */
	private String fileNames;

	Dialog dialog;
	Gallery gallery;
	/**
	 * Appended to every image name this fragment creates, from camera or crop. moveFile deletes a
	 * file whose name contains it rather than moving it to the temp directory.
	 */
	public static String cameraflag = "wagstdkCamera";

	private Context context;
	NavigationActivity navigationActivity;
	private Bitmap photo;
	private GridView gridview;
	private LinearLayout gridLayout;
	private ImageAdapter imageAdapter;
	private ViewGroup.LayoutParams lp;
	private DisplayMetrics displayMetrics;

	/* 请求码 */
	public static final int DO_CAMERA = 1;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. DO_CAMERA is
	 * the camera one.
	 */
	public static final int DO_CROP = 2;
	public static final int DO_ALBUMS = 3;
	public static final int NONE = 0;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private ProgressDialog progressDialog;
	private String pUser;
	/**
	 * Fixed output path for the crop activity, so each crop overwrites the previous result before
	 * it is recompressed into the upload directory.
	 */
	private File sdcardTempFile;
	private String[] nameArray;
	/**
	 * Rebuilt by updateImageList. Adapter positions and doAction positions index straight into it.
	 */
	private List<LogImage> imageList = new LinkedList<LogImage>();
	private String uploadImageDir;
	public String uploadRootImageTempDir;
	/**
	 * Maps local image names without extension to full names, so database names already present on
	 * disk are not listed twice.
	 */
	private Map<String,String> nameMap = new HashMap<String,String>();
	private String picFileName;
	private String logKey;
	private String fltNo;
	private File albumsFile;
	private File cameraFile;
	/**
	 * Most recently added image. inflateGallery deletes it when adding it would go past the
	 * five-image limit.
	 */
	private File lastImageFile;
	private File uploadImageDirFile;
	/**
	 * Set after a successful download so the following inflateGallery skips the limit check. Any
	 * new camera or crop image clears it again.
	 */
	private boolean syncImageFlag=false;
	/**
	 * Set by the daily tab's subclass: the flight DB's CabinLogInfo rows carry no fltNo or
	 * fltDate, so there a row is found by its typeName alone.
	 */
	protected boolean typeNameKey = false;
	
	
	public DailyModifyFragment() {

	}

	@SuppressLint("ValidFragment")
	public DailyModifyFragment(String typeName, CabinLogInfo flightInfo) {
		this.typeName = typeName;
		this.flightInfo = flightInfo;
	}

	public void setNavigationActivity(NavigationActivity navigationActivity) {
		this.navigationActivity = navigationActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Cached for dialogs, toasts and database access in callbacks that run after the view
		// exists.
		context = this.getActivity();
		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		fltNo=flightInfo.fltNo;
		View view;
		view = inflater.inflate(R.layout.daily_feeback, null);

		infoText = (EditText) view.findViewById(R.id.feedbackText);
		doActionButton = (ImageButton) view.findViewById(R.id.takephoto);
		dailyButton = (Button) view.findViewById(R.id.feedbackBtn);

		gridview = (GridView) view.findViewById(R.id.log_upload_gallery_webnav);
		gridLayout = (LinearLayout) view
				.findViewById(R.id.log_upload_layout_gridview);
		lp = gridLayout.getLayoutParams();
		// logKey and logKeyArgs must agree: one placeholder when typeNameKey is set, three
		// otherwise.
		logKey = typeNameKey ? "typeName=?" : "typeName=? and fltNo = ? and fltDate = ?";
		pUser = flightInfo.workNo;

		// Segments joined by "wagstdk". Index 0 is "LOGPIC", then worker number, the first 10
		// characters of fltDate, fltNo, arr, dep, and typeName at index 6. A full name adds a
		// timestamp and cameraflag, and updateImageList reads segment 6 back. That only holds
		// while no field contains the separator itself, and fltDate must be at least 10 characters
		// long.
		picFileName = "LOGPIC" + "wagstdk" + pUser + "wagstdk"
				+ flightInfo.fltDate.substring(0, 10) + "wagstdk"
				+ flightInfo.fltNo + "wagstdk" + flightInfo.arr + "wagstdk"
				+ flightInfo.dep + "wagstdk" + typeName;

		// Every category of the flight shares this directory, which is why updateImageList filters
		// files by the typeName segment.
		uploadImageDir = "/sdcard/csaircabin/log/upload/" + pUser + "/" + fltNo
				+ "/image/";
		// Images removed from the gallery that lack cameraflag are moved here instead of being
		// deleted.
		uploadRootImageTempDir = "/sdcard/csaircabin/log/upload/" + pUser + "/temp/";
		uploadImageDirFile = new File(uploadImageDir);
		if (!uploadImageDirFile.exists()) {
			uploadImageDirFile.mkdirs();
		}
		sdcardTempFile = new File("/sdcard/csaircabin/log/upload/temp.dat");

		// Runs after infoText is found, because it sets the hint and saved text on that field.
		getCabinLogInfo(logKey);

		dailyButton.setOnClickListener(dailyLogClickListener);
		doActionButton.setOnClickListener(DoActionClickListener);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				
				doAction(position);
			}
		});

		// The adapter must exist before inflateGallery, which sets its count. lastImageFile is
		// still null here, so the "" flag only builds the list.
		imageAdapter = new ImageAdapter(context);
		inflateGallery("");

		return view;
	}

	View.OnClickListener dailyLogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The text is trimmed and filtered by CharValidator. The filtered text is written back
			// to the field so the user sees exactly what is stored. An empty result shows an alert
			// and saves nothing.
			String loginfo = infoText.getText().toString().trim();
			//判断是否有特殊字符
			 CharValidator.isHaveSpecialchar(loginfo,context);
			//过滤特殊字符
			 loginfo = CharValidator.StringFilter(loginfo);
			 infoText.setText(loginfo);
			if (loginfo == null || loginfo.equals("")) {
				new AlertDialog.Builder(getActivity()).setMessage("请输入内容")
						.setPositiveButton("OK", null).show();
			} else {
				saveData(typeName, loginfo);
				
				Toast toast = Toast.makeText(getActivity(), "保存成功",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}
	};

	View.OnClickListener DoActionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doAction();
		}
	};

	// 通过Handler完成线程之间的通信
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Codes are sent by synchronousImage from its background thread: 0 download succeeded,
			// 1 failed, 2 timed out. The Handler is bound to the looper of the thread that
			// constructs the fragment, so the dialog and gallery are touched there.
			switch (msg.what) {
			case 0:
				// The flag is set before rebuilding so the downloaded image is not counted as a
				// new addition over the five-image limit.
				syncImageFlag=true;
				DailyModifyFragment.this.inflateGallery("");
				progressDialog.dismiss();
				Toast.makeText(DailyModifyFragment.this.getActivity(),
						"同步成功", Toast.LENGTH_SHORT).show();
				break;

			case 1:
				progressDialog.dismiss();
				Toast.makeText(DailyModifyFragment.this.getActivity(),
						"同步失败", Toast.LENGTH_SHORT).show();
				break;

			case 2:
				progressDialog.dismiss();
				Toast.makeText(DailyModifyFragment.this.getActivity(),
						"网络速度慢，请检查网络连接", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Reads the info column of the first matching row. The category hint is set whenever a row
	 * exists, and the saved text is set only when it is non-empty. With no row the field is left
	 * untouched. Cursor and database are closed in finally even if a read throws.
	 */
	private void getCabinLogInfo(String logKey) {

		Application mApplication = (Application) DailyModifyFragment.this
				.getActivity().getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager()
				.openDB();
		Cursor cursor = database.query("CabinLogInfo",
				new String[] { "info" }, logKey, logKeyArgs(), null, null,
				null);
		try {
			if (cursor.moveToFirst()) {
				String info = cursor.getString(0);
				if (info != null && !info.equals("")) {
					initInfo(typeName, infoText);
					infoText.setText(info);
				} else {
					initInfo(typeName, infoText);
				}
			}
		} finally {
			cursor.close();
			database.close();
		}
	}

	/**
	 * Argument order matches the placeholders in logKey: typeName, then fltNo, then fltDate.
	 */
	private String[] logKeyArgs() {
		if (typeNameKey) {
			return new String[] { String.valueOf(typeName) };
		}
		return new String[] { String.valueOf(typeName),
				String.valueOf(flightInfo.fltNo),
				String.valueOf(flightInfo.fltDate) };
	}

	/**
	 * Loads picName from the first matching row into fileNames. With no row, fileNames keeps its
	 * previous value.
	 */
	public void getCabinLogPicNamesByDatabase() {

		Application mApplication = (Application) this.getActivity()
				.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager()
				.openDB();
		Cursor cursor = database.query("CabinLogInfo",
				new String[] { "picName" },
				typeNameKey ? "typeName=?" : "typeName=? and fltNo = ? and fltDate = ?", logKeyArgs(),
				null, null, null);
		try {
			if (cursor.moveToFirst()) {

				fileNames = cursor.getString(0);
			}
		} finally {
			cursor.close();
			database.close();
		}
	}
	
	/**
	 * Overwrites picName for this category's row, using the same key rule as logKey. No row
	 * matching means nothing changes.
	 */
	public void updateCabinLogPicNames(String picName) {
		Application mApplication = (Application) context
				.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager()
				.openDB();
		if (typeNameKey) {
			database.execSQL("update CabinLogInfo set picName=? where typeName=?",
					new Object[] { picName, String.valueOf(typeName) });
		} else {
		database.execSQL("update CabinLogInfo set picName=?"
				+ " where typeName=?"
				+ " and fltNo = ?"
				+ " and fltDate = ?",
				new Object[] { picName, String.valueOf(typeName),
						String.valueOf(flightInfo.fltNo),
						String.valueOf(flightInfo.fltDate) });
		}
		database.close();
	}

	/**
	 * Entry point for adding an image. Option 0 takes a photo, option 1 picks from the album.
	 */
	public void doAction() {
		new AlertDialog.Builder(context)
				.setTitle("选择操作")
				.setItems(new String[] { "相机拍照", "相册选图" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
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

	/**
	 * The picked image's Uri comes back under DO_ALBUMS and is forwarded to the crop step.
	 */
	public void doAlbums() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(IMAGE_UNSPECIFIED);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, DO_ALBUMS);
	}

	/**
	 * The camera writes straight to cameraFile through EXTRA_OUTPUT, so onActivityResult reads
	 * that file and ignores the returned intent. The millisecond timestamp keeps successive names
	 * distinct.
	 */
	public void doCamera() {
		LogUtil.i("System", "相机启动");
		long time = System.currentTimeMillis();
		cameraFile = new File(uploadImageDirFile, picFileName + "wagstdk"
				+ (time) + cameraflag + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用android的相机 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));// 指定拍照后存储的位置 
		startActivityForResult(intent, DO_CAMERA);
	}

	/**
	 * Asks CropImage for a 1:1 crop written to sdcardTempFile. return-data is false, so the result
	 * is read from that file, not from the intent.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent(getActivity(), CropImage.class);
		intent.putExtra("image-path", uri.toString());

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", Uri.fromFile(sdcardTempFile).toString()); // 指定路径，图片将直接被保存
		intent.putExtra("return-data", false); // true返回图片数据
		startActivityForResult(intent, DO_CROP);
		
	}

	/**
	 * Marks the row modified with modifyFlag and status "Y". It only updates, so when no row
	 * matches the key nothing is written.
	 */
	public void saveData(String type, String Loginfo) {

		ContentValues values = new ContentValues();
		values.put("info", Loginfo);
		values.put("modifyFlag", "Y");
		values.put("status", "Y");
		String where = typeNameKey ? "typeName=?" : "typeName=? and fltNo = ? and fltDate = ?";
		String[] whereArgs = typeNameKey ? new String[] { String.valueOf(type) } : new String[] { String.valueOf(type),
				String.valueOf(flightInfo.fltNo),
				String.valueOf(flightInfo.fltDate) };

		Application mApplication = (Application) context
				.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager()
				.openDB();
		database.update("CabinLogInfo", values, where, whereArgs);
		database.close();
	}

	/**
	 * Maps each known category name to its hint string resource. A null or unknown name leaves the
	 * hint unchanged.
	 */
	public void initInfo(String name, EditText infoView) {
		if (name != null && name.equals("安全信息")) {
			infoView.setHint(R.string.text01);
		} else if (name != null && name.equals("航食")) {
			infoView.setHint(R.string.text02);
		} else if (name != null && name.equals("机供品")) {
			infoView.setHint(R.string.text03);
		} else if (name != null && name.equals("客舱业务")) {
			infoView.setHint(R.string.text04);
		} else if (name != null && name.equals("勤务保障")) {
			infoView.setHint(R.string.text05);
		} else if (name != null && name.equals("运行协调")) {
			infoView.setHint(R.string.text06);
		} else if (name != null && name.equals("质量管理")) {
			infoView.setHint(R.string.text07);
		} else if (name != null && name.equals("特殊情况汇报")) {
			infoView.setHint(R.string.text08);
		} else if (name != null && name.equals("乘务组好人好事")) {
			infoView.setHint(R.string.text09);
		} else if (name != null && name.equals("乘务组存在问题")) {
			infoView.setHint(R.string.text10);
		} else if (name != null && name.equals("高端旅客信息")) {
			infoView.setHint(R.string.text11);
		} else if (name != null && name.equals("外籍乘务员信息")) {
			infoView.setHint(R.string.text12);
		} else if (name != null && name.equals("旅客遗失物品信息")) {
			infoView.setHint(R.string.text13);
		} else if (name != null && name.equals("其他意见及建议")) {
			infoView.setHint(R.string.text14);
		} else if (name != null && name.equals("免税品销售信息")) {
			infoView.setHint(R.string.text15);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, so no file is listed for them.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == DO_CAMERA) {
				// The photo is shrunk in place before it is listed. lastImageFile lets
				// inflateGallery delete it if five images are already shown.
				zoomFile(cameraFile);
				syncImageFlag=false;
				lastImageFile=cameraFile;
				inflateGallery("");
			}
			if (requestCode == DO_ALBUMS) {
				// Only the Uri is passed on; the picked file itself is never copied into the
				// upload directory.
				startPhotoZoom(data.getData());
			}

			if (requestCode == DO_CROP) {
				// The cropped image is read from sdcardTempFile, not from the extras, and saved as
				// a new JPEG at quality 40. If writing fails, the partial file is deleted so it
				// never appears in the grid.
				Bundle extras = data.getExtras();

				if (extras != null) {
					photo = BitmapFactory.decodeFile(sdcardTempFile
							.getAbsolutePath());
					albumsFile = new File(uploadImageDirFile, picFileName
							+ "wagstdk" + (System.currentTimeMillis())
							+ cameraflag + ".jpg");
					lastImageFile=albumsFile;
					try {
						FileOutputStream albumsOut = new FileOutputStream(albumsFile);
						try {
							photo.compress(Bitmap.CompressFormat.JPEG, 40,
									albumsOut);
						} finally {
							albumsOut.close();
						}
					} catch (Exception e) {
						if (albumsFile.exists()) {
							albumsFile.delete();
						}
						e.printStackTrace();
					}
					syncImageFlag=false;
					inflateGallery("");
				}
			}
		}
	}

	/**
	 * A file over 512000 bytes is decoded with subsampling: computeSampleSize gets minimum side
	 * 480 and a cap of 384000 pixels. Smaller files are decoded in full. Either way zoomBitmap
	 * then rewrites the same file. A missing file is skipped.
	 */
	public void zoomFile(File tempFile) {
		if (tempFile.exists()) {
			Bitmap bitmap;
			if (tempFile.length() > 512000L) {
				bitmap = getBitmapFromFile(tempFile, 480, 800 * 480);
			} else {
				bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
			}
			zoomBitmap(bitmap, 480, tempFile);
		}
	}

	/**
	 * Only wider bitmaps are scaled, keeping the aspect ratio. For example, 1920×1080 gives a
	 * scale of 480/1920 = 0.25 and a 480×270 result. Narrower bitmaps are kept at their size but
	 * still re-encoded at JPEG quality 80 over tempFile.
	 */
	public void zoomBitmap(Bitmap bitmap, int newWidth, File tempFile) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		LogUtil.i("System", "tempFile: " + 200.0F / width
				+ " width: " + width + " height: " + height);
		if (width > newWidth) {
			float scaleWidth = ((float) newWidth) / width;
			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
			// 得到新的图片
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
		}
		if (bitmap != null) {
			try {
				FileOutputStream out = new FileOutputStream(tempFile);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				LogUtil.e("daily log", "cameraFile is not found");
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The limit check uses imageList from the previous build, before the new file is listed. For
	 * example, with five images shown, a sixth photo is deleted and a toast shown. The "delete"
	 * flag and syncImageFlag bypass the check. Otherwise the list is rebuilt and the grid gets one
	 * column per image, so all images sit in one row. The layout width is count × (image width +
	 * column spacing), using the p1000 image size on 1280×800 screens and on the GT-P1000 model.
	 */
	public void inflateGallery(String flag) {
		if(fileNames!=null&&!"".equals(fileNames)){
			nameArray= fileNames.split("\\|\\|");
		}else{
			nameArray=null;
		}
		if(!flag.equals("delete")&&imageList.size()>=5 &&!syncImageFlag
				&& lastImageFile!=null && lastImageFile.exists()){
			lastImageFile.delete();
			Toast.makeText(context, "不得超过5张图片", Toast.LENGTH_SHORT).show();
		}else{

			updateImageList();
			imageAdapter.setCount(imageList.size());
			gridview.setAdapter(imageAdapter);
			gridview.setNumColumns(imageAdapter.getCount());
	
			if (displayMetrics.heightPixels == 1280
					&& displayMetrics.widthPixels == 800) {
				lp.width = (int) (imageList.size() * (getResources().getDimension(
						R.dimen.feedback_gallery_img_p1000_width) + getResources()
						.getDimension(R.dimen.feedback_gallery_column_distance)));
				LogUtil.i("DailyModifyFragment", "像素1280x800");
			} else if ("GT-P1000".equals(Build.MODEL)) {
				lp.width = (int) (imageList.size() * (getResources().getDimension(
						R.dimen.feedback_gallery_img_p1000_width) + getResources()
						.getDimension(R.dimen.feedback_gallery_column_distance)));
				LogUtil.i("DailyModifyFragment", "像素1024x600");
			} else {
				lp.width = (int) (imageList.size() * (getResources().getDimension(
						R.dimen.feedback_gallery_img_width) + getResources()
						.getDimension(R.dimen.feedback_gallery_column_p1000_distance)));
			}
			gridLayout.setLayoutParams(lp);
		}
	}
	
	/**
	 * count is set from outside by inflateGallery rather than read from imageList. Each position
	 * maps to the same index in imageList.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private int count;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled view keeps its earlier size and padding; only a new view is sized for the
		 * device. An entry that exists only in the database shows the launcher icon as a
		 * placeholder. A local entry is decoded from disk on every call, subsampled to minimum
		 * side 80 and at most 4900 pixels.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				if ("GT-P1000".equals(Build.MODEL)) {
					imageView.setLayoutParams(new AbsListView.LayoutParams(
							(int) getResources().getDimension(
									R.dimen.feedback_gallery_img_p1000_width),
							(int) getResources().getDimension(
									R.dimen.feedback_gallery_img_p1000_height)));
				} else if (displayMetrics.heightPixels == 1280
						&& displayMetrics.widthPixels == 800) {
					imageView.setLayoutParams(new AbsListView.LayoutParams(
							(int) getResources().getDimension(
									R.dimen.feedback_gallery_img_p1000_width),
							(int) getResources().getDimension(
									R.dimen.feedback_gallery_img_p1000_height)));
				} else {
					imageView.setLayoutParams(new AbsListView.LayoutParams(
							(int) getResources().getDimension(
									R.dimen.feedback_gallery_img_width),
							(int) getResources().getDimension(
									R.dimen.feedback_gallery_img_height)));
				}
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setPadding(2, 2, 2, 8);
			} else {
				imageView = (ImageView) convertView;
			}

			if (!imageList.get(position).isLocal()) {
				imageView.setImageResource(R.drawable.ic_launcher);
			} else {
				imageView.setImageBitmap(getBitmapFromFile(new File(
						uploadImageDir + imageList.get(position).getName()), 80,
						70 * 70));
			}

			return imageView;
		}
	}

	/**
	 * Local files come first, kept only when their segment 6 equals typeName, the name contains
	 * typeName after position 0, and FileUtils.getImageFlag accepts the path. Database names come
	 * next, skipped when nameMap already holds them. A download is saved as name + ".png", so once
	 * entry "X" is downloaded, local key "X" hides the database entry and it is listed once.
	 */
	public void updateImageList() {
		int syncPicNum=0;
		if(nameArray!=null){
			syncPicNum=nameArray.length;
		}
		LogUtil.i("System", fltNo);
		imageList.clear();
		nameMap.clear();
		String sign = "wagstdk";
		File[] files = uploadImageDirFile.listFiles();

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String fileName=file.getName();

			String typename = fileName.split(sign)[6];
			LogUtil.d("pic", typename);
			String imageName = file.getName();
			if (typeName.equals(typename) && (imageName.indexOf(typeName)>0)
					&& FileUtils.getImageFlag(file.getPath())) {
				
				LogImage logImage = new LogImage(true, imageName);
				imageList.add(logImage);
				String imageNameNoSuffix=imageName.substring(0, imageName.lastIndexOf("."));
				nameMap.put(imageNameNoSuffix, imageName);
			}
		}
		
		if(syncPicNum>0){
			for(int i=0;i<syncPicNum;i++){
				//已经有一样的名字则不需要加载。
				if(!nameMap.containsKey(nameArray[i])){
					LogImage logImage = new LogImage(false, nameArray[i]);
					imageList.add(logImage);
				}
			}
		}
	}
	
	/**
	 * An entry that exists only in the database is downloaded on a new thread while a
	 * non-cancelable spinner shows. myHandler dismisses the spinner for each result code. A local
	 * entry instead offers view or remove.
	 */
	public void doAction(final int position) {

		if (!imageList.get(position).isLocal()) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("同步");
			progressDialog.setMessage("正在同步图片，请稍后！");
			progressDialog.setIndeterminate(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			new Thread() {
				public void run() {
					synchronousImage(imageList.get(position).getName());
				}
			}.start();
		} else {
			new AlertDialog.Builder(context)
					.setTitle("选择操作")
					.setItems(new String[] { "查看原图", "删除图片" },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										viewOriginalImage(position);
										break;
									case 1:
										File deleteFile=new File(
												uploadImageDir
												+ imageList.get(position)
														.getName());
										// The extension is stripped because picName entries and
										// nameMap keys are stored without one.
										String fileNameNoSuffix=imageList.get(position).getName().substring(0, imageList.get(position).getName().lastIndexOf("."));								
										moveFile(deleteFile,uploadRootImageTempDir,fileNameNoSuffix);
										break;
									}
								}
							}).create().show();
		}
	}
	/**
	 * Opens ImageScaner on the full-size file. Nothing happens if the file is gone.
	 */
	public void viewOriginalImage(int position){
		File imageFile = new File(uploadImageDir
				+ imageList.get(position).getName());
		if (imageFile.exists()) {
			Intent intent = new Intent(getActivity(), ImageScaner.class);
			intent.putExtra("fileName",imageFile.getAbsolutePath() );
			startActivity(intent);
		}
	}
	/**
	 * Returns null when the file is null, missing or cannot be opened.
	 */
	public Drawable getDrawableByFile(File photoFile) {
		if (photoFile != null && photoFile.exists()) {
			try {
				FileInputStream in = new FileInputStream(photoFile);
				try {
					return Drawable.createFromStream(in, "src");
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * @Title:getBitmapFromFile
	 * @Description 从Sdcard中获取图片
	 * @param file
	 * @param minSideLength
	 *            desWidth
	 * @param maxNumpixes
	 * @return
	 */
	private Bitmap getBitmapFromFile(File file, int minSideLength, int maxNumpixes) {

		// Two-pass decode: the first pass reads only the bounds to choose inSampleSize, the second
		// decodes the subsampled pixels. Any exception yields null, and the stream is closed in
		// every case.
		Bitmap bitmap = null;
		FileInputStream iStream = null;
		try {
			iStream = new FileInputStream(file);
			FileDescriptor filedescriptor = iStream.getFD();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(filedescriptor, null, options);
			options.inSampleSize = BitmapUtiles.computeSampleSize(options,
					minSideLength, maxNumpixes);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(iStream, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (iStream != null) {
				try {
					iStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Names containing cameraflag are deleted; any other file is moved into destPath. picName is
	 * then rebuilt without fileName, each kept entry followed by "||". For example, [A, B, C] with
	 * B removed gives "A||C||". The database and fileNames change only when fileName was one of
	 * the entries.
	 */
	public void moveFile(File oldFile,String destPath,String fileName){
		
		File dir = new File(destPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if(fileName.indexOf(cameraflag)>0){
			if (oldFile.exists()) {
				oldFile.delete();
			}
		}else{
			oldFile.renameTo(new File(dir,oldFile.getName()));
		}
		StringBuffer sb = new StringBuffer();
		boolean isInclude=false;
		if(nameArray!=null){
			for (int i = 0; i < nameArray.length; i++) {
				if (nameArray[i].equals(fileName)) {
					isInclude=true;
				}else{
					sb.append(nameArray[i]);
					sb.append("||");
				}
			}
		}
		//将已同步的数据库记录删除
		if(isInclude){
			updateCabinLogPicNames(sb.toString());
			fileNames = sb.toString();
		}
		// Uses the "delete" flag so the rebuild is never blocked by the five-image limit.
		inflateGallery("delete");
	}
	
	/**
	 * @Title:synchronousImage
	 * @Description:同步图片
	 */
	public void synchronousImage(String fileName) {

		// Runs on a background thread and reports only through myHandler. The name is URL-encoded
		// as UTF-8 for the query parameter, and the body is saved as fileName + ".png" in
		// uploadImageDir. A non-200 response writes no file, so the check below reports failure.
		// Only the connect timeout is set, at 60000 ms. A timeout deletes any partial file and
		// sends code 2; any other exception sends code 1.
		InputStream is = null;
		FileOutputStream fos = null;

		File fileDir = new File(uploadImageDir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		try {
			String fileNameEn = URLEncoder.encode(fileName, "UTF-8");
			URL url = new URL("http://files.example/PASSPDAFileDown?picName="
					+ fileNameEn);
			HttpURLConnection huc = (HttpURLConnection) url
					.openConnection();

			huc.setDoInput(true);
			//毫秒级
			huc.setConnectTimeout(60000);
			// 允许输出流
			huc.setDoOutput(true);
			// 不允许使用缓存
			huc.setUseCaches(false);
			huc.setRequestProperty("connection", "keep-alive");
			// 表单数据类型
			huc.setRequestProperty("Content-type", "application/octest-stream");
			if (HttpURLConnection.HTTP_OK == huc.getResponseCode()) {
				// 获得返回回来的是文件
				is = huc.getInputStream();
				fos = new FileOutputStream(new File(fileDir, fileName + ".png"));
				byte[] buffer = new byte[1024];// 缓冲数据区
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			}

			File dwonFile = new File(fileDir, fileName + ".png");
			// A missing or empty download is deleted and reported as failure, so the gallery never
			// lists a zero-byte image.
			if (dwonFile != null && (!dwonFile.exists() || dwonFile.length() == 0)) {
				dwonFile.delete();
				Message message = new Message();
				message.what = 1;
				myHandler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 0;
				myHandler.sendMessage(message);
			}
           
		} catch (SocketTimeoutException e) {
			File dwonFile = new File(fileDir, fileName + ".png");
			if (dwonFile != null && dwonFile.exists() ) {
				dwonFile.delete();
			}
			Message message = new Message();
			message.what = 2;
			myHandler.sendMessage(message);
		} catch (Exception e) {
			File dwonFile = new File(fileDir, fileName + ".png");
			if (dwonFile != null && dwonFile.exists()) {
				dwonFile.delete();
			}
			Message message = new Message();
			message.what = 1;
			myHandler.sendMessage(message);
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
