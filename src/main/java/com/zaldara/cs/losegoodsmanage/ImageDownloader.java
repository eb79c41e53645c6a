package com.zaldara.cs.losegoodsmanage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.activeandroid.Application;
import com.activeandroid.DbService;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.domain.FlightInfo;
import com.zaldara.cs.domain.LoseGoodsManager;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载遗失物品的照片(photoURL)：存到/sdcard/csaircabin/lgm/下，把文件名记入该条记录的localPhotoName，
 * 然后在UI线程回调OnImageDownload。
 */
public class ImageDownloader {
	private NavigationActivity navigationActivity;
	private FlightInfo flightInfo;
	private LoseGoodsManager lostInfo;

	public ImageDownloader(NavigationActivity navigationActivity, FlightInfo flightInfo) {
		this.navigationActivity = navigationActivity;
		this.flightInfo = flightInfo;
	}

	public void setLostInfo(LoseGoodsManager lostInfo) {
		this.lostInfo = lostInfo;
	}

	public void imageDownload(final ImageView imageView, final OnImageDownload onImageDownload) {
		final String url = lostInfo.photoURL;
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						return null;
					}
					String fileName = LGMUtil.getFileName(DbService.getCurrentName(navigationActivity), flightInfo);
					File dir = new File("/sdcard/csaircabin/lgm/");
					dir.mkdirs();
					File file = new File(dir, fileName);
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						is = conn.getInputStream();
						fos = new FileOutputStream(file);
						byte[] buffer = new byte[4096];
						int len;
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						fos.close();
						fos = null;
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception ignored) {
							}
							file.delete();
						}
						if (is != null) {
							try {
								is.close();
							} catch (Exception ignored) {
							}
						}
						conn.disconnect();
					}

					lostInfo.localPhotoName = fileName;
					ContentValues values = new ContentValues();
					values.put("localPhotoName", fileName);
					SQLiteDatabase database = ((Application) navigationActivity.getApplicationContext())
							.getDatabaseManager().openDB();
					database.update("LoseGoodsManager", values, "id = ?", new String[] { String.valueOf(lostInfo.getId()) });
					database.close();
					return BitmapUtiles.getBitmapFromFile(file, -1, 9 * 1024);
				} catch (Exception e) {
					LogUtil.e("lgm", "照片下载失败 " + url, e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					onImageDownload.onDownloadSucc(bitmap, url, imageView);
				}
			}
		}.execute();
	}
}
