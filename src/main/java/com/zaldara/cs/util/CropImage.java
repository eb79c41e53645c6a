package com.zaldara.cs.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaldara.cs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture at "image-path" (a URI string) to the centred aspectX:aspectY area and shows
 * it. "保存" writes it as a JPEG to "output" (a file URI string) and returns RESULT_OK with
 * "output" in the extras; "取消" or an unreadable picture returns RESULT_CANCELED.
 */
public class CropImage extends Activity {

	private static final String TAG = "CropImage";
	/** Pictures are decoded at half size until their longer side is at most this. */
	private static final int MAX_SIDE = 1280;
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		Intent intent = getIntent();
		try {
			Bitmap bitmap = load(Uri.parse(intent.getStringExtra("image-path")));
			cropped = crop(bitmap, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));
		} catch (Exception e) {
			LogUtil.e(TAG, "cannot read " + intent.getStringExtra("image-path") + ": " + e);
		}
		if (cropped == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image_view)).setImageBitmap(cropped);
		findViewById(R.id.crop_image_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.crop_image_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private Bitmap load(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private static Bitmap crop(Bitmap bitmap, int aspectX, int aspectY) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = width;
		int cropHeight = width * aspectY / aspectX;
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * aspectX / aspectY;
		}
		return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
				cropWidth, cropHeight);
	}

	private void save() {
		String output = getIntent().getStringExtra("output");
		File file = new File(Uri.parse(output).getPath());
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtil.e(TAG, "cannot write " + output + ": " + e);
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("output", output);
		setResult(RESULT_OK, data);
		finish();
	}

}
