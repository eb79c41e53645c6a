/*
 * Captures a handwritten signature on a drawing view sized to the screen. On confirm it saves two
 * images: the full signature, and a one-fifth-size copy laid over the agreement bitmap held in a
 * static field of the agreement fragment. It then writes the combined file name and a flag into
 * static fields of the matching upgrade fragment, sends that fragment's handler message 1, and
 * finishes the activity. The host must call the setters before the view is created, because
 * flightInfo and upgradeId are needed to name the files. Flag "1" in the cached flight overview
 * switches every label and class to the international variant.
 */
package com.zaldara.cs.upgrade;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.passenger.sliding.SinglePassengerInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 手写签名
 * 
 * 
 */
public class E_SignatureFragment extends Fragment {

	private NavigationActivity activity = null;

	/**
	 * Kept if a value is already set; otherwise onCreateView fills it from the shared instance.
	 */
	protected SinglePassengerInfo cache;

	private FlightInfo flightInfo = null;

	private String upgradeId = null;

	private E_SignatureView E_SignatureView = null;

	private LinearLayout E_SignatureLayout = null;

	private LinearLayout upgrade_writespace_layout = null;

	/**
	 * Holds the combined image name only while takeScreenShot runs; that method resets it to null
	 * at the end.
	 */
	private String fileName = null;
	private String E_SignatureFileName = null;
	/**
	 * Set in onCreateView to the drawing view's size and reused by invalidateLayoout, so each
	 * replacement view matches the first.
	 */
	private int width = 0;
	private int height = 0;
	private String targetSeatNo = null;
	private String upgradeCabin = null;
	private String seceltCabin = null;
	private String totalFare = null;
	private String phone;
	
	//国际航班
	private String oldseatNo;
	/**
	 * These, together with oldseatNo, are set only on the international path; otherwise they stay
	 * null and the back button forwards null extras.
	 */
	private String oldSeat;
	private String remark;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.upgrade_e_signature, null);

		activity = (NavigationActivity) getActivity();
		if (cache == null) {
			cache = SinglePassengerInfo.newInstance();
		}

		E_SignatureLayout = (LinearLayout) view
				.findViewById(R.id.upgrade_writespace);
		upgrade_writespace_layout = (LinearLayout) view
				.findViewById(R.id.upgrade_writespace_layout);

		// 获取屏幕的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1280-pixel-high screen gives a layout 972 high (int of 972.8), and the
		// drawing view inside it becomes 962; an 800 width becomes 790.
		width = dm.widthPixels;
		height = dm.heightPixels;
		height = (int) (height * 0.76);
		upgrade_writespace_layout.setLayoutParams(new LinearLayout.LayoutParams(
				width, height));
		width = width - 10;
		height = height - 10;

		E_SignatureView = new E_SignatureView(activity, width, height);
		E_SignatureLayout.addView(E_SignatureView);

		RelativeLayout navBar = activity.navBar;
		android.view.ViewGroup.LayoutParams layoutParams = navBar
				.getLayoutParams();
		layoutParams.height = 50;

		navBar.setVisibility(View.GONE);

		TextView title = (TextView) view.findViewById(R.id.upgrade_Text_title);
		if ("1".equals(cache.flightOverview.flag)) {
			title.setText("信用卡持有人签名 Credit Card Owner Signature");
		}

		Button upgrade_rewrite = (Button) view
				.findViewById(R.id.upgrade_rewrite);
		if ("1".equals(cache.flightOverview.flag)) {
			upgrade_rewrite.setText("确定Confirm");
			ViewGroup.LayoutParams layoutParams3 = (ViewGroup.LayoutParams) upgrade_rewrite
					.getLayoutParams();
			layoutParams3.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			upgrade_rewrite.setLayoutParams(layoutParams3);
		}
		upgrade_rewrite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the flag from whichever view is current; after a clear or a save, that is
				// a newly built instance.
				boolean signed = E_SignatureView.isSignature;
				if (signed == false) {
					new AlertDialog.Builder(getActivity())
							.setMessage("您还没有签名")
							.setPositiveButton("确定", null).show();
				} else {
					// takeScreenShot rethrows write failures, so returning here leaves the upgrade
					// fragment unnotified and the screen open for another attempt.
					try {
						takeScreenShot(E_SignatureView);
					} catch (Exception e) {
						e.printStackTrace();
						new AlertDialog.Builder(getActivity())
								.setMessage("签名保存失败")
								.setPositiveButton("确定", null).show();
						return;
					}
					// Rebuilt here because takeScreenShot nulls its own copy; it must match the
					// combined image's name, which is the part of fltDate before the first space,
					// then "_", upgradeId and ".jpg".
					StringBuilder sb = new StringBuilder();
					sb.append(flightInfo.fltDate.split(" ")[0]).append("_")
							.append(upgradeId).append(".jpg");
					String fileName = sb.toString();
					// The static fields are set before the message is sent, so the handler sees
					// them when it runs.
					if("1".equals(cache.flightOverview.flag)){
						ClassUpgradeFragmentInternational.esingatureImage = fileName;
						ClassUpgradeFragmentInternational.isAgreeSignature = true;
						ClassUpgradeFragmentInternational.handler.sendEmptyMessage(1);
					}else{
						ClassUpgradeFragment.esingatureImage = fileName;
						ClassUpgradeFragment.isAgreeSignature = true;
						ClassUpgradeFragment.handler.sendEmptyMessage(1);
					}
					
					getActivity().finish();
				}
			}
		});

		Button right = (Button) view.findViewById(R.id.upgrade_button_right);
		if ("1".equals(cache.flightOverview.flag)) {
			right.setText("清屏Clear");
			ViewGroup.LayoutParams layoutParams3 = (ViewGroup.LayoutParams) right
					.getLayoutParams();
			layoutParams3.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			right.setPadding(10, 0, 10, 0);
			right.setLayoutParams(layoutParams3);
		}
		// Clearing swaps in a fresh drawing view rather than erasing strokes.
		right.setOnClickListener(new CanvasWriteSpaceClickListener());
		right.setVisibility(View.VISIBLE);

		Button left = (Button) view.findViewById(R.id.upgrade_button_left);
		if ("1".equals(cache.flightOverview.flag)) {
			left.setText("返回Back");
			ViewGroup.LayoutParams layoutParams3 = (ViewGroup.LayoutParams) left
					.getLayoutParams();
			layoutParams3.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			left.setPadding(10, 0, 10, 0);
			left.setLayoutParams(layoutParams3);
		}
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returns to the agreement screen with the same extra keys that
				// E_SignatureActivity reads, including remarkString, then closes this screen.
				Intent intent = new Intent(activity, UpgradeAgreementActivity.class);
				intent.putExtra("upgradeId", upgradeId);
				intent.putExtra("targetSeatNo", targetSeatNo);
				intent.putExtra("totalFare", totalFare);
				intent.putExtra("upgradeCabin", upgradeCabin);
				intent.putExtra("seceltCabin", seceltCabin);
				intent.putExtra("phone", phone);
				
				intent.putExtra("oldseatNo", oldseatNo);
				intent.putExtra("oldSeat", oldSeat);
				intent.putExtra("remarkString", remark);
				activity.startActivity(intent);
				getActivity().finish();
			}
		});
		return view;
	}

	// 保存截屏
	public void takeScreenShot(View view) throws Exception {
		// Creates the upload directory on external storage if it is missing.
		File sddir = new File("/sdcard/csaircabin/esignture/upload/");
		if (!sddir.exists()) {
			sddir.mkdirs();
		}
		// Both names share the prefix "date_upgradeId"; the full signature gets the "_E_Signature"
		// suffix, and that name is published through esingatureImage1 of the matching fragment.
		StringBuilder sb = new StringBuilder();
		String[] date = flightInfo.fltDate.split(" ");
		sb.append(date[0]).append("_").append(upgradeId).append(".jpg");
		fileName = sb.toString();
		E_SignatureFileName = new StringBuilder(date[0]).append("_").append(
				upgradeId).append("_E_Signature").append(".jpg").toString();
		if("1".equals(cache.flightOverview.flag)){
			ClassUpgradeFragmentInternational.esingatureImage1 = E_SignatureFileName;
		}else{
			ClassUpgradeFragment.esingatureImage1 = E_SignatureFileName;
		}
		
		File file = new File("/sdcard/csaircabin/esignture/upload/", fileName);
		// 如果图片存在先删除，后重建
		if (file.exists()) {
			file.delete();
		}

		File E_SignatureFile = new File("/sdcard/csaircabin/esignture/upload/",
				E_SignatureFileName);
		if (E_SignatureFile.exists()) {
			E_SignatureFile.delete();
		}

		Bitmap bitmapTemp = null;
		// The background is the agreement bitmap kept statically by the agreement fragment of the
		// same path.
		if ("1".equals(cache.flightOverview.flag)) {
			if (UpgradeAgreementFragmentInternation.bitmap != null) {
				bitmapTemp = UpgradeAgreementFragmentInternation.bitmap;
			}
		} else {
			if (UpgradeAgreementFragment.bitmap != null) {
				bitmapTemp = UpgradeAgreementFragment.bitmap;
			}
		}

		// 签名
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// The drawing cache holds the view's current strokes at its full size.
		Bitmap bitmap = view.getDrawingCache();

		FileOutputStream fos1 = null;
		try {
			fos1 = new FileOutputStream(
					"/sdcard/csaircabin/esignture/upload/" + E_SignatureFileName);
			if (null != fos1) {
				// The quality argument has no effect for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos1);
				fos1.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// Scales to one fifth; for example, a 790 by 962 view becomes 158 by 192 (integer
		// division).
		bitmap = big(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5);
		// The result takes the agreement bitmap's size, with the small signature drawn near its
		// lower left.
		bitmap = add2Bitmap(bitmapTemp, bitmap);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(
					"/sdcard/csaircabin/esignture/upload/" + fileName);
			if (null != fos) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// The JPEG is compressed into memory at quality 10, or 90 on two specific device
				// models, and then written in a single call.
				int options = 10;
				if ("GT-P6200".equals(android.os.Build.MODEL)
						|| ("GT-P1000".equals(android.os.Build.MODEL))) {
					options = 90;
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				try {
					fos.write(baos.toByteArray());
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// The agreement bitmap is recycled after both files are written, so the back button path
		// must produce a new one before the next save.
		if ("1".equals(cache.flightOverview.flag)) {
			if (UpgradeAgreementFragmentInternation.bitmap != null) {
				UpgradeAgreementFragmentInternation.bitmap.recycle();
			}
		} else {
			if (UpgradeAgreementFragment.bitmap != null) {
				UpgradeAgreementFragment.bitmap.recycle();
			}
		}

		bitmapTemp.recycle();
		bitmap.recycle();

		// Reset so that the name does not persist between saves; the click handler rebuilds it
		// itself.
		fileName = null;

		view.setDrawingCacheEnabled(false);

		// 完成后清除重签
		invalidateLayoout();
	}

	/**
	 * Drops the current view and adds a new one of the stored width and height; does nothing once
	 * E_SignatureView is null, for example after onDestroy.
	 */
	private void invalidateLayoout() {
		if (E_SignatureView != null) {
			E_SignatureView = null;
			E_SignatureLayout.removeAllViews();
			E_SignatureView = new E_SignatureView(activity, width, height);

			E_SignatureLayout.addView(E_SignatureView);
			E_SignatureLayout.invalidate();
		}
	}

	public void setPhone(String phone){
		this.phone = phone;
	}
	
	public void setFlightInfo(FlightInfo f) {
		this.flightInfo = f;
	}

	public void setUpgradeId(String upgradeId) {
		this.upgradeId = upgradeId;
	}
	
	public void setTargetSeatNo(String targetSeatNo) {
		this.targetSeatNo = targetSeatNo;
	}
	
	public void setUpgradeCabin(String upgradeCabin) {
		this.upgradeCabin = upgradeCabin;
	}
	
	public void setSeceltCabin(String seceltCabin) {
		this.seceltCabin = seceltCabin;
	}
	
	public void setTotalFare(String totalFare) {
		this.totalFare = totalFare;
	}
	
	public void setOldSeatNo(String oldseatNo){
		this.oldseatNo = oldseatNo;
	}
	
	public void setOldSeat(String oldSeat){
		this.oldSeat = oldSeat;
	}
	
	public void setRemark(String remark){
		this.remark = remark;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the drawing view so that its bitmap is no longer held by the layout.
		E_SignatureLayout.removeView(E_SignatureView);
		E_SignatureView = null;
		System.gc();
	}

	private class CanvasWriteSpaceClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			invalidateLayoout();
		}
	}

	/**
	 * Scales b to exactly x by y pixels; for example, with w 790 and x 158, sx is 0.2.
	 */
	public static Bitmap big(Bitmap b, float x, float y) {
		int w = b.getWidth();
		int h = b.getHeight();
		float sx = x / w;
		float sy = y / h;
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);// 长和宽放大缩小的比例
		return Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
	}

	// 将两张图片合并
	private Bitmap add2Bitmap(Bitmap first, Bitmap second) {
		// Uses ARGB_4444 at the size of first; second is drawn at x = 1.5 × its width and y =
		// first's height − 1.5 × its height, so with a 192-high signature on a 1000-high page, y
		// is 712.
		int width = first.getWidth();
		int height = first.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(first, 0, 0, null);
		canvas.drawBitmap(second, second.getWidth() * 3 / 2, first.getHeight()
				- second.getHeight() * 3 / 2, null);
		return result;
	}
}
