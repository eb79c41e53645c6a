/*
 * Shows one fault record, either read-only or editable, and saves it along with its photos. The
 * fragment takes over the host activity's left and right title buttons and swaps their listeners
 * as startType moves between 0 (viewing) and 1 (editing); initView then reapplies the widget state
 * for the current mode. Photos are files in a directory named after the serial number, and
 * getImageList rebuilds imageList from that directory. Each change to the directory is followed by
 * the same refresh: list, directory and add-image view go to the adapter, showALine sizes the
 * grid, and the adapter is reattached. Deleting while editing only renames a file, so cancel can
 * restore it.
 */
package com.zaldara.cs.femanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.FaultPicture;
import com.zaldara.cs.domain.NewFaultInfo;
import com.zaldara.cs.imagescan.ImageScanActivity;
import com.zaldara.cs.imagescan.ImageScaner;
import com.zaldara.cs.passenger.adapter.MMTFAdapter;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.passenger.sliding.PassengerUtil;
import com.zaldara.cs.util.LogUtil;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FeAddFailureFragment extends Fragment {
	private static final String APPID = "YOUR_APPID";
	final int CAMERA = 1;
	final int PICTURE = 2;
	/**
	 * Changes at runtime: the right button moves it from 0 to 1, and the cancel listener moves it
	 * back to 0.
	 */
	private int startType = 0; // 0表示查看已有故障，1表示新建或编辑故障
	private View mainView = null;
	private NewFaultInfo newFaultInfo;
	private FailureEqManagerActivity navigationActivity = null;
	/**
	 * Built from serialNo in onCreateView, so it stays null until the view is created.
	 */
	private String imageDir = null;
	private String serialNo, opDate;
	private String uuid;
	private InputMethodManager imm;
	private MMTFAdapter gridViewAdapter = null; // 适配器
	private GridView gridview = null;
	private EditText editText = null;
	private ImageButton voiceButton = null;
	private Spinner spinner = null;
	private ImageView addImage = null;
	private ArrayList<String> spinnerItems = null;
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Collects partial results across onResults calls and is emptied only after a successful
	 * onEnd.
	 */
	private String text = ""; // 返回的语音转换文字
	private OnLeftButtonClickListner onLeftButtonClickListner = null;


	public FeAddFailureFragment(FailureEqManagerActivity navigationActivity,
			int startType) {
		this.navigationActivity = navigationActivity;
		this.startType = startType;
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Joined with no separator and stored as the record's UUID field; photos are keyed by
		// serialNo instead.
		uuid = navigationActivity.workNo + navigationActivity.task.flightNo
				+ navigationActivity.task.flightDate
				+ navigationActivity.task.depPort
				+ navigationActivity.task.arrPort;
		Date currentDate = new Date(); // 得到当前系统时间
		// Taken once when the view is built, so the saved recordTime is when the screen opened,
		// not when Save was pressed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		opDate = sdf.format(currentDate);

		// Viewing reuses the activity's selected record and its serial number; otherwise a fresh
		// 32-character id is made (36 UUID characters minus 4 hyphens).
		if (startType == 0) {
			serialNo = navigationActivity.newFailureInfo.serialNo;
			newFaultInfo = navigationActivity.newFailureInfo;
		} else {
			serialNo = UUID.randomUUID().toString().replace("-", "");
			newFaultInfo = new NewFaultInfo(navigationActivity);
		}

		imageDir = "/sdcard/csaircabin/femanager/upload/temp/" + serialNo;
		navigationActivity.rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first press in view mode switches to editing and turns the left button into
				// Cancel.
				if (startType == 0) {
					startType = 1;
					initView();
					navigationActivity.leftButton.setText("取消");
					navigationActivity.leftButton.setVisibility(View.VISIBLE);
					navigationActivity.leftButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel returns to viewing; deleteImage undoes renames and removes
							// unsaved photos, and state true leaves delete mode before the grid is
							// reloaded.
							startType = 0;

							deleteImage();

							gridViewAdapter.state = true;
							initView();
						}
					});
				} else if (startType == 1) {
					// A blank or whitespace-only description blocks the save and shows a dialog
					// instead.
					if (!"".equals(editText.getText().toString().trim())) {
						newFaultInfo.serialNo = serialNo;
						newFaultInfo.description = editText.getText().toString().trim();
						newFaultInfo.faultType = spinnerItems.get(spinner.getSelectedItemPosition());
						newFaultInfo.fltNo = navigationActivity.task.flightNo;
						newFaultInfo.fltDate = navigationActivity.task.flightDate;
						newFaultInfo.fltTailNo = navigationActivity.task.planeId;
						newFaultInfo.recordTime = opDate;
						newFaultInfo.workNo = navigationActivity.workNo;
						newFaultInfo.UUID = uuid;
						newFaultInfo.save();

						// Picture rows are replaced as a whole: every row whose UUID equals the
						// serial number is deleted, then one row is inserted for each name
						// getImageList still lists, which excludes files marked for deletion.
						FaultPicture.delete(navigationActivity, FaultPicture.class, "UUID = \""
								+ newFaultInfo.serialNo + "\"");
						getImageList();
						for (String s : imageList) {
							FaultPicture faultPicture = new FaultPicture(navigationActivity);
							faultPicture.UUID = newFaultInfo.serialNo;
							faultPicture.picName = s;
							faultPicture.save();
						}
						
						Toast.makeText(navigationActivity, "保存成功", Toast.LENGTH_SHORT).show();
						navigationActivity.popFragment();
					} else {
						AlertDialog dialog = new AlertDialog.Builder(navigationActivity)
								.setTitle("提示").setMessage("故障描述不能为空，请填写。")
								.setPositiveButton("确定", null).create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				}
			}
		});

		// Created before initView, which installs it on the left button.
		onLeftButtonClickListner = new OnLeftButtonClickListner();
		mainView = inflater.inflate(R.layout.fe_add_failure, container, false);
		
		imm = (InputMethodManager) navigationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		editText = (EditText) mainView.findViewById(R.id.fe_addfailure_edittext);
		
		spinner = (Spinner) mainView.findViewById(R.id.fe_addfailure_spinner);
		String[] items = getResources().getStringArray(R.array.fe_addfailure_spinner);
		// Kept as a list so initView can map the stored faultType back to a spinner position with
		// indexOf.
		spinnerItems = new ArrayList<String>(Arrays.asList(items));
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(navigationActivity,
				android.R.layout.simple_spinner_item, items);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
		
		gridViewAdapter = new MMTFAdapter(navigationActivity);
		gridview = (GridView) mainView.findViewById(R.id.fe_addfailure_gallery);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Viewing, or editing in normal state, opens the tapped photo full screen; editing
				// in delete state (state false) removes it from view instead.
				if(startType==0){
					Intent intent=new Intent(navigationActivity,ImageScaner.class);
					intent.putExtra("fileName", imageDir + "/" + imageList.get(position));
					startActivity(intent);
				}else if(startType==1){
					boolean normalMode = gridViewAdapter.state;
					if (normalMode) {
						Intent intent=new Intent(navigationActivity,ImageScaner.class);
						intent.putExtra("fileName", imageDir + "/" + imageList.get(position));
						startActivity(intent);
					} else {
						// Appending D turns a.jpg into a.jpgD, which getImageList skips, but the
						// file stays on disk so deleteImage can restore it on cancel.
						File file = new File(imageDir + "/" + imageList.get(position));
						File newfile = new File(file.getAbsoluteFile() + "D");
						file.renameTo(newfile);
						getImageList();
						gridViewAdapter.setList(imageList);
						gridViewAdapter.mmtfDirectory = imageDir;
						gridViewAdapter.mmtf_addphoto_iv = addImage;
						showALine();
						gridview.setAdapter(gridViewAdapter);
						gridViewAdapter.notifyDataSetChanged();
						// Once the last visible photo is removed, delete mode ends and the add
						// button's background is restored.
						int size = imageList.size();
						if (size == 0) {
							gridViewAdapter.state = true;
							setImage();
						}
					}
				}
			}
		});
		
		gridview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A long press enters delete mode only while editing; returning true consumes the
				// event so the click listener does not also fire.
				if (startType != 0) {
					gridViewAdapter.state = false;

					showALine();
					gridViewAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
		
		voiceButton = (ImageButton) mainView.findViewById(R.id.fe_addfailure_voicebutton);
		voiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every press; recognized text reaches the edit box
				// through recognizerDialogListener.
				RecognizerDialog isrDialog = new RecognizerDialog(navigationActivity, "appid="
						+ APPID);
				isrDialog.setEngine("sms", null, null);
				isrDialog.setListener(recognizerDialogListener);
				isrDialog.show();
			}
		});
		addImage = (ImageView) mainView.findViewById(R.id.fe_addfailure_addimage);

		addImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In normal state the add image offers camera or album; in delete state it works
				// as a Done button that leaves delete mode.
				if (startType != 0) {
					boolean normalMode = gridViewAdapter.state;
					if (normalMode) {
						new android.app.AlertDialog.Builder(navigationActivity).setTitle("选择操作")
								.setItems(new String[] { "照相", "从手机相片选取" }, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
										case 0:
											Intent intent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											// The camera writes to a fixed temporary file, which
											// onActivityResult reads back.
											intent.putExtra(MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															"/sdcard/csaircabin/femanager/upload/temp/TEMP_PICTURE.jpg")));
											startActivityForResult(intent, CAMERA);
											break;
										case 1:
											Intent openAlbumIntent = new Intent(getActivity(),ImageScanActivity.class);
											startActivityForResult(openAlbumIntent, PICTURE);
											break;
										}
									}
								}).create().show();
					} else {
						gridViewAdapter.state = true;
						showALine();
						gridViewAdapter.notifyDataSetChanged();
						setImage();
					}
				}
			}
		});

		initView();
		return mainView;
	}

	private void initView() {
		if (startType == 0) {
			navigationActivity.leftButton.setText("返回");
			navigationActivity.leftButton.setOnClickListener(onLeftButtonClickListner);

			// Edit is offered only when isDA() is true and the record's canEdit is "Y".
			if (navigationActivity.isDA()
					&& "Y".equals(navigationActivity.newFailureInfo.canEdit)) {
				navigationActivity.rightButton.setText("编辑");
				navigationActivity.rightButton.setVisibility(View.VISIBLE);
			} else {
				// the list's "+" would otherwise stay, acting as 编辑 on an uploaded fault
				navigationActivity.rightButton.setVisibility(View.GONE);
			}
			
			// The spinner and text are filled from the activity's record and locked, and the grid
			// is loaded from disk.
			spinner.setSelection(spinnerItems.indexOf(navigationActivity.newFailureInfo.faultType));
			spinner.setEnabled(false);
			
			editText.setText(navigationActivity.newFailureInfo.description);
			editText.setCursorVisible(false);
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			editText.setTextColor(Color.GRAY);
			
			voiceButton.setEnabled(false);
			addImage.setVisibility(View.VISIBLE);
			getImageList();
			gridViewAdapter.setList(imageList);
			gridViewAdapter.mmtfDirectory = imageDir;
			gridViewAdapter.mmtf_addphoto_iv = addImage;

			showALine();
			gridview.setAdapter(gridViewAdapter);
		}
		
		if (startType == 1) {
			navigationActivity.leftButton.setText("返回");
			navigationActivity.leftButton.setOnClickListener(onLeftButtonClickListner);

			// Without isDA() the right button is left as it was; the grid is not reloaded here, so
			// editing keeps the list last shown.
			if(navigationActivity.isDA()){
				navigationActivity.rightButton.setText("保存");
				navigationActivity.rightButton.setVisibility(View.VISIBLE);
			}
			
			spinner.setEnabled(true);

			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.setTextColor(Color.BLACK);
			// The cursor goes to the end of the existing text, so speech results are appended
			// unless the user moves it.
			editText.setSelection(editText.getEditableText().length());
			editText.setCursorVisible(true);
			
			editText.setBackgroundResource(android.R.drawable.editbox_background_normal);
			voiceButton.setEnabled(true);
			addImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears and refills imageList from imageDir, ordered by the SortByLastModified comparator; if
	 * the directory does not exist the list stays empty.
	 */
	private void getImageList() {
		imageList.clear();
		File f = new File(imageDir);
		if (f.exists()) {
			File[] files = f.listFiles();
			Arrays.sort(files, new com.zaldara.cs.util.SortByLastModified());
			for (File v : files) {
				if (!v.getName().contains(".jpgD")) {
					imageList.add(v.getName());
				}
			}
		}
	}

	/**
	 * While editing, this removes every file in imageDir and then the directory before popping the
	 * fragment; while viewing it only hides the keyboard and pops.
	 */
	private class OnLeftButtonClickListner implements OnClickListener {
		@Override
		public void onClick(View v) {
			if(startType==1){
				File f = new File(imageDir);
				if(f.isDirectory()&&f.exists()){
					File [] files=f.listFiles();
					for(File vv:files){
						vv.delete();
					}
					f.delete(); 
				}
			}
			
			// Hides the soft keyboard so it does not stay open over the previous screen.
			if (imm != null && editText != null) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			navigationActivity.popFragment();
		}
	}

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
			// Only the first result of each batch is appended to text.
			text += results.get(0).text;
		}

		/**
		 * 识别结束回调，无错误时将识别文字插入光标处.
		 */
		public void onEnd(SpeechError error) {
			// On error nothing is inserted and text keeps its collected content for the next
			// session.
			if (error == null) {
				int index = editText.getSelectionStart();
				Editable et = editText.getText();
				et.insert(index, text);
				text = "";
			}
		}
	};
	
	
	/*
	 * 处理拍照或选取图片返回的结果
	 * **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled camera, is ignored; the photo
		// directory is created on demand.
		if (resultCode == navigationActivity.RESULT_OK) {
			File dirFile = new File(imageDir);
			
			if (!dirFile.exists() || !dirFile.isDirectory()) {
				dirFile.mkdirs();
			}
			Date currentDate = new Date(); // 得到当前系统时间
			// The name has one-second resolution, so two images saved in the same second share a
			// name and the later file replaces the earlier.
			String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
					.format(currentDate) + ".jpg";
			File uploadFile = new File(dirFile, fileName);
			switch (requestCode) {
			case CAMERA:
				// The temporary photo's degree is read, the file is decoded with the limits 800
				// and 800*1024 passed to getBitmapFromFile, rotated, and written as JPEG at
				// quality 80.
				int degree = BitmapUtiles
						.readPictureDegree("/sdcard/csaircabin/femanager/upload/temp/TEMP_PICTURE.jpg");
				Bitmap oldimage = BitmapUtiles.getBitmapFromFile(new File(
						"/sdcard/csaircabin/femanager/upload/temp/TEMP_PICTURE.jpg"), 800, 800 * 1024);
				Bitmap image = BitmapUtiles.rotaingImageView(degree, oldimage);
				try {
					FileOutputStream out = new FileOutputStream(uploadFile);
					image.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
				} catch (IOException e) {
					LogUtil.e(this.getTag(), e.getMessage(), e);
				}
				oldimage.recycle();
				image.recycle();
				break;
			case PICTURE:
				// Missing data, a null decoded bitmap or a null rotated bitmap each return early,
				// with no file written and no grid refresh.
				if (data == null) {
					return;
				}
				Uri uri = data.getData();
				Bitmap oldimage1 = PassengerUtil.getBitmap(uri.toString(), navigationActivity);
				if (oldimage1 == null) {
					Toast.makeText(navigationActivity, "获取图片出错了，请稍后再试！", Toast.LENGTH_LONG)
							.show();
					return;
				}
				Bitmap image1 = BitmapUtiles.rotaingImageView(0, oldimage1);
				if (image1 == null) {
					Toast.makeText(navigationActivity, "获取图片出错了，请稍后再试！", Toast.LENGTH_LONG)
							.show();
					return;
				}
				try {
					FileOutputStream out = new FileOutputStream(uploadFile);
					image1.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
				} catch (IOException e) {
					LogUtil.e(this.getTag(), e.getMessage(), e);
				}
				oldimage1.recycle();
				image1.recycle();
				break;
			}
			// The grid is refreshed so the new photo appears.
			getImageList();
			gridViewAdapter.setList(imageList);
			gridViewAdapter.mmtfDirectory = imageDir;
			gridViewAdapter.mmtf_addphoto_iv = addImage;
			showALine();
			gridview.setAdapter(gridViewAdapter);
			gridViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Restores the directory to its last saved state. Names saved for serialNo are read; each
	 * .jpgD file is renamed back to .jpg, and any file not in the saved names is deleted. Example:
	 * saved a.jpg and b.jpg, a.jpg marked as a.jpgD, c.jpg added this session; afterwards a.jpg
	 * and b.jpg remain and c.jpg is gone.
	 */
	private void deleteImage() {
		ArrayList<FaultPicture> retainPic = FaultPicture.query(navigationActivity,
				FaultPicture.class, null, "UUID = \"" + serialNo + "\"");
		ArrayList<String> retainPicName = new ArrayList<String>();
		for (FaultPicture item : retainPic) {
			retainPicName.add(item.picName);
		}
		
		File f = new File(imageDir);
		if(f.isDirectory() && f.exists()){
			File [] files=f.listFiles();
			for(File v : files){
				if (v.getName().contains(".jpgD")) {
					File newfile = new File(v.getAbsolutePath().replace("jpgD", "jpg"));
					v.renameTo(newfile);
					v = newfile;
				}
				
				if (!retainPicName.contains(v.getName())) {
					v.delete(); 
				}
			}
			f.delete(); 
		} 
	}

	/**
	 * Lays every photo out on one row: one column per image, and a width equal to the image count
	 * times a per-model pixel step, e.g. 3 images on the default branch give 840.
	 */
	private void showALine() {
		LayoutParams params = gridview.getLayoutParams();
		int imageCount = imageList.size();
		if ("GT-P1000".equals(android.os.Build.MODEL)) {
			params.width = (imageCount * 160);
		} else if ("GT-I9220".equals(android.os.Build.MODEL)) {
			params.width = (imageCount * 280);
		} else if ("GT-N7100".equals(android.os.Build.MODEL)) {
			params.width = (imageCount * 280);
		} else if (android.os.Build.MODEL.startsWith("SM-N90")
				|| android.os.Build.MODEL.startsWith("NX503A")) {
			params.width = (imageCount * 300);
		} else if ("GT-P6200".equals(android.os.Build.MODEL)) {
			params.width = (imageCount * 115);
		} else {
			params.width = (imageCount * 280);
		}
		gridview.setLayoutParams(params);
		gridview.setNumColumns(imageCount);
	}

	/**
	 * Resets the add button's background to its fe_btn_addimage drawable.
	 */
	private void setImage() {
		Resources resources = navigationActivity.getResources();
		Drawable btnDrawable = resources.getDrawable(R.drawable.fe_btn_addimage);
		addImage.setBackgroundDrawable(btnDrawable);
	}
}
