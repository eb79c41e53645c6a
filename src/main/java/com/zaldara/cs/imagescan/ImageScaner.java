/*
 * Full-screen viewer for one image file whose path arrives as the "fileName" intent extra.
 * onCreate binds the views first, then initData decodes the file, scales it to the screen width
 * and shows it. On one specific device model the file is decoded with sampling, and on all others
 * at full size. A missing file shows a centered error toast and finishes the activity 1.5 seconds
 * later. The decoded bitmap is kept in the bmp field and recycled in onDestroy.
 */
package com.zaldara.cs.imagescan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaldara.cs.R;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageScaner extends Activity{
	private String fileName;
	private ImageView mImage;
	private ImageButton mCloseBtn;
	private Matrix matrix = new Matrix();
	private Handler handler = new Handler();
	private DisplayMetrics dm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagescaner);
		fileName = getIntent().getStringExtra("fileName");
		initView();
		initData();
	}

	private void initData() {
		File file = new File(fileName);
		// Only files over 1024 bytes, or missing files, are handled, so an existing file of 1024
		// bytes or less gets no image and no message. A missing file reports length 0, so the
		// exists test is what routes it to the failure branch.
		if (file.length()>1024 || !file.exists()) {
			if (file.exists()) {
				mCloseBtn.setVisibility(View.VISIBLE);
				// On this model the bitmap comes from getBitmapFromFile with 200 and 64*1024 as
				// the sizing inputs; every other model decodes the whole file through getBitmap.
				if("GT-N7102".equals(Build.MODEL)){
					bmp = getBitmapFromFile(file, 200, 64*1024);
				}else{
					bmp = getBitmap(this, fileName);
				}
				LogUtil.i("fs", "bmp "+bmp);
				// getBitmap returns null for a missing file or an OutOfMemoryError, and the
				// decoder returns null for data it cannot read.
				if (null == bmp) {
					Toast.makeText(this, "读取图片出错", Toast.LENGTH_SHORT).show();
				}else
				{
					bmp = reDrawBitMap(this, bmp);
					mImage.setImageBitmap(bmp);
				}
			} else {
				mCloseBtn.setVisibility(View.INVISIBLE);
				Toast toast = Toast.makeText(this, "打开图片失败", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Finishing after 1500 ms keeps the toast on screen before the activity closes.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1500);
			}
		}
	}
	
	
	private void initView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mImage = (ImageView) findViewById(R.id.imagezoomdialog_image);
		mCloseBtn = (ImageButton) findViewById(R.id.imagedialog_close_button);
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}
	
	/**
	 * Scales uniformly by screen width over bitmap width, so the result fills the screen width and
	 * keeps its aspect ratio; for example, a 1080-pixel-wide screen and a 540x800 bitmap give a
	 * scale of 2.0 and a 1080x1600 result.
	 */
	public static Bitmap reDrawBitMap(Activity context, Bitmap bitmap) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		int bmpHeight = bitmap.getHeight();
		int bmpWidth = bitmap.getWidth();
		
		// The float cast avoids integer division, which would give 0 for any bitmap wider than the
		// screen.
		float scale_width = (float) screenWidth / bmpWidth;
		
		Matrix m = new Matrix();
		m.postScale(scale_width, scale_width);
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
	
	/**
	 * Decodes the whole file at full size and returns null when the file cannot be opened or
	 * memory runs out. If the open failed, fIn is null, and the exception thrown by close is
	 * swallowed in the finally block.
	 */
	public static Bitmap getBitmap(Context context, String filePath) {
        Bitmap bitmap = null;
        FileInputStream fIn = null;
        try {
            fIn = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(fIn);
            return bitmap;
        }
        catch (FileNotFoundException e){
            e.printStackTrace();
            return bitmap;
        }
        catch (OutOfMemoryError e){
            e.printStackTrace();
            return bitmap;
        }
        finally {
            try {
                fIn.close();
            } catch (Exception e) {

            }

        }
	}
	
	//根据情况加载相应尺寸的照片
	private Bitmap getBitmapFromFile(File dst, int width, int height) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(dst);
			FileDescriptor fd = fis.getFD();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass only reads the image dimensions into opts and allocates no pixels, so
			// the sample size can be computed from them.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd, null, opts);

			opts.inSampleSize = BitmapUtiles.computeSampleSize(opts, width,
					height);
			opts.inJustDecodeBounds = false;
			// The second pass decodes from the same stream with the computed sample size; any
			// exception leaves bitmap null.
			bitmap = BitmapFactory.decodeStream(fis, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}

		return bitmap;
	}
	
	@Override
	protected void onDestroy() {
		// Recycling frees the pixel memory of the shown bitmap, and nulling the field keeps it
		// from being used afterwards.
		super.onDestroy();
		if(bmp != null){
			bmp.recycle();
			bmp = null;
		}
	}

/**
 * Bitmap currently shown, set in initData and released in onDestroy.
 */
Bitmap bmp;
}
