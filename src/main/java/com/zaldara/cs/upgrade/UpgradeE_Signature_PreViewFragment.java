/*
 * Shows a passenger's saved e-signature image inside a scroll view and lets the user save the
 * whole view as a JPEG in the device camera folder. onCreateView sizes the image and decodes the
 * signature file at reduced scale. It also wires the activity's right button to takeScreenShot,
 * which renders the view through createViewBitmap and writes the file. After a successful write it
 * posts message 0, so mHandler re-enables the button and confirms the save.
 */
package com.zaldara.cs.upgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;
import com.zaldara.cs.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class UpgradeE_Signature_PreViewFragment extends Fragment {
	private NavigationActivity activity;
	private ImageView upgrade_esignature_preview_imageview;
	private ScrollView view;
	/**
	 * Guards the save button: it is false from the start of a save until mHandler receives message
	 * 0 or the save throws, so repeated taps get a warning dialog instead of a second file.
	 */
	private boolean clickble = true;
	private SinglePassengerInfo passengerInfo;
	private String fileName;
	private int rWidth;
	private int rHeight;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = (ScrollView) inflater.inflate(R.layout.upgrade_esignature_preview, null);
		
		upgrade_esignature_preview_imageview=(ImageView) view.findViewById(R.id.upgrade_esignature_preview_imageview);
		activity = (NavigationActivity) getActivity();
		passengerInfo = SinglePassengerInfo.newInstance();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Flag "1" selects the international upgrade fragment's static height; any other value,
		// including null, uses the domestic one.
		if("1".equals(passengerInfo.flightOverview.flag)){
			rHeight = ClassUpgradeFragmentInternational.relHeight;
		}else{
			rHeight = ClassUpgradeFragment.relHeight;
		}
		rWidth = dm.widthPixels;
		// The image gets an explicit screen-width by upgrade-height size, and the product of the
		// two is the pixel cap passed to getBitmapFromFile.
		upgrade_esignature_preview_imageview.setLayoutParams(new FrameLayout.LayoutParams(rWidth, rHeight));
		Button left = activity.leftButton;
		left.setVisibility(View.VISIBLE);
		
		Button right = activity.rightButton;
		right.setVisibility(View.VISIBLE);
		activity.navigation_hbinfo.setVisibility(View.GONE);
		right.setText("保存本地");
		ViewGroup.LayoutParams lp1 = right.getLayoutParams();
		lp1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		right.setPadding(10, 0, 10, 0);
		right.setLayoutParams(lp1);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(clickble){
				try {
					clickble = false;
					takeScreenShot(view);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
					clickble = true;
				}
				}else {
					Dialog dialog = new AlertDialog.Builder(activity).setTitle("提示：").setMessage("请不要重复点击")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}
			}
		});
		String esingatureImage ;
		if("1".equals(passengerInfo.flightOverview.flag)){
			esingatureImage = ClassUpgradeFragmentInternational.esingatureImage;
		}else{
			esingatureImage = ClassUpgradeFragment.esingatureImage;
		}
		
		if(esingatureImage!=null&&esingatureImage.length()>0){
			// Decoded from the upload folder with 2000 as the minimum side and the view's pixel
			// area as the budget; a failed decode yields null and the view shows no image.
			upgrade_esignature_preview_imageview.setImageBitmap(getBitmapFromFile(new File("/sdcard/csaircabin/esignture/upload/", esingatureImage),2000, rWidth*rHeight));
			upgrade_esignature_preview_imageview.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	
	/**
	 * Decodes in two passes on one open stream: first only the dimensions, then the pixels at the
	 * sample size BitmapUtiles.computeSampleSize picks from those bounds and the two limits. Any
	 * exception, such as a missing file, is printed and null is returned.
	 */
	private static Bitmap getBitmapFromFile(File dst, int minSideLength, int maxNumPixes) { 
        BitmapFactory.Options opts = null; 
        Bitmap bitmap = null;
		try {
			FileInputStream f = new FileInputStream(dst);
			FileDescriptor fd = f.getFD();
			opts = new BitmapFactory.Options(); 
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd, null, opts);
			opts.inSampleSize = BitmapUtiles.computeSampleSize(opts, minSideLength, maxNumPixes); 
			opts.inJustDecodeBounds = false; 
			bitmap = BitmapFactory.decodeStream(f, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return bitmap; 
    }
	
	/**
	 * Runs synchronously on the caller's thread; exceptions propagate to the click listener, which
	 * shows the failure toast and resets clickble.
	 */
	public void takeScreenShot(ScrollView v) throws Exception {
		// 获取内置SD卡路径
		String sdCardPath = "/sdcard/DCIM/Camera/";

		File sddir = new File(sdCardPath);

		if (!sddir.exists()) {
			sddir.mkdirs();
		}
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		int month = t.month;
		int day = t.monthDay;
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		// Time.month counts from 0, so index 2 becomes 3, and the check below writes it as "03".
		month=month+1;

		StringBuilder sb = new StringBuilder();
		sb.append("zaldara_" + year);
		if ((month) < 10) {
			sb.append("0" + month);
		} else {
			sb.append(month);
		}
		// Day, hour, minute and second are appended without padding, so day 5, hour 9, minute 7
		// and second 3 add "5973"; an existing file with the resulting name is deleted first.
		sb.append(String.valueOf(day) + hour + minute + second);
		sb.append(".jpg");
		fileName = sb.toString();

		File file = new File(sdCardPath, fileName);
		if (file.exists()) {
			file.delete();
		}

		Bitmap bitmap = createViewBitmap(v);

		try {
			// 链接文件输入输出流
			FileOutputStream fos = new FileOutputStream(sdCardPath + fileName);

			if (null != fos) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// JPEG quality is 10 on most devices and 90 on the two listed models.
				int options = 10;
				if ("GT-P6200".equals(Build.MODEL)
						|| "GT-P1000".equals(Build.MODEL)) {
					options = 90;
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

				try {
					fos.write(baos.toByteArray());
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					fos.close();
					throw e;
				}

				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// Sent only once the image is written; a failure goes to onClick, which shows 保存失败. The
		// handler re-enables the button.
		mHandler.sendEmptyMessage(0);
		// Reached only after a successful write; frees the bitmap's pixels and clears the stored
		// name.
		bitmap.recycle();
		fileName = null;
		v.setDrawingCacheEnabled(false);
	}

	/**
	 * Sizes the bitmap to the sum of the child heights rather than the visible height, so drawing
	 * the ScrollView captures its whole scrollable content, not just what is on screen; ARGB_4444
	 * uses half the memory of ARGB_8888.
	 */
	public Bitmap createViewBitmap(ScrollView scrollView) {
		int h = 0;
		Bitmap bitmap;
		// 获取ScrollView实际高度
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
		}
		LogUtil.d("ScrollView", "实际高度:" + h);
		LogUtil.d("ScrollView", " 高度:" + scrollView.getHeight());
		bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
				Bitmap.Config.ARGB_4444);
		final Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Created with the fragment, so messages are handled on the thread that constructed it;
	 * message 0 signals a finished save.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				clickble = true;
				Toast.makeText(activity, "图片已保存在DCIM相册中", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
	
}
