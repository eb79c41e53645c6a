/*
 * Renders lost-item records as selectable rows showing a photo thumbnail, description, flight info
 * and a checked or unchecked marker. The caller fills lgmlist, then calls setisSelectSize to build
 * a parallel isSelect list holding one false per record. getView reads isSelect by position, so
 * that list must be rebuilt whenever lgmlist changes size. Photos come from files under a fixed
 * storage directory and fall back to a placeholder image.
 */
package com.zaldara.cs.losegoodsmanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.LoseGoodsManager;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;
import com.zaldara.cs.util.CharValidator;

import java.io.File;
import java.util.ArrayList;

public class LGMSyncItemAdapter extends BaseAdapter {

	public ArrayList<LoseGoodsManager> lgmlist = null;
	private LayoutInflater inflater;
	private Context context = null;
	public ArrayList<Boolean> isSelect = null;

	public LGMSyncItemAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces any previous selections; e.g. 3 records give [false, false, false].
	 */
	public void setisSelectSize() {
		int size = lgmlist.size();
		isSelect = new ArrayList<Boolean>();
		for (int i = 0; i < size; i++) {
			isSelect.add(i, false);
		}
	}

	@Override
	public int getCount() {
		return lgmlist.size();
	}

	@Override
	public Object getItem(int position) {
		return lgmlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) { // 如果convertView是空的，说明屏幕上没有view能复用
			// 用1个布局文件
			convertView = inflater.inflate(R.layout.losegoodsmanager_syncitem, parent, false); // 设置布局

			holder = new ViewHolder();

			holder.lgm_iv_sync = (ImageView) convertView.findViewById(R.id.lgm_iv_sync);
			holder.lgm_iv_main_photo = (ImageView) convertView.findViewById(R.id.lgm_iv_sync_photo);

			holder.lgm_tv_main_title = (TextView) convertView.findViewById(R.id.lgm_tv_sync_title);
			holder.lgm_tv_main_flightinfo = (TextView) convertView.findViewById(R.id.lgm_tv_sync_flightinfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); // 取出holder
		}
		// 本地图片
		String photoPath = lgmlist.get(position).localPhotoName;
		// The placeholder is shown first; a readable photo file then replaces it.
		holder.lgm_iv_main_photo.setImageResource(R.drawable.losegoodsmanager_uknown);
		// Resetting the image before this check matters because convertView may be a recycled row
		// still showing another record's bitmap.
		if (CharValidator.isValidate(photoPath)) {
			File imgFile = new File("/sdcard/csaircabin/lgm//" + photoPath);
			// File.length returns 0 for a missing file as well as an empty one, so both keep the
			// placeholder.
			if (imgFile.length() != 0) {
				Bitmap myBitmap = null;
				Bitmap pngBitmap = BitmapUtiles.getBitmapFromFile(imgFile, -1, 96 * 96);
				// 圆角处理
				if (pngBitmap != null) {
					myBitmap = BitmapUtiles.getRoundedCornerBitmap(pngBitmap);
				}
				// If decoding or rounding yields null, the placeholder set earlier stays.
				if (myBitmap != null) {
					holder.lgm_iv_main_photo.setImageBitmap(myBitmap);
				}
			}
		} else {
			holder.lgm_iv_main_photo.setImageResource(R.drawable.losegoodsmanager_uknown);
		}

		holder.lgm_tv_main_title.setText(lgmlist.get(position).description);
		holder.lgm_tv_main_flightinfo.setText(lgmlist.get(position).fltInfo);

		// Unboxes the Boolean at this position, so isSelect needs at least as many entries as
		// lgmlist.
		if (isSelect.get(position)) {
			holder.lgm_iv_sync.setBackgroundResource(R.drawable.upload_check);
		} else {
			holder.lgm_iv_sync.setBackgroundResource(R.drawable.upload_no_check);
		}

		return convertView;
	}

	static class ViewHolder {

		ImageView lgm_iv_sync;
		ImageView lgm_iv_main_photo;

		TextView lgm_tv_main_title;
		TextView lgm_tv_main_flightinfo;
	}
}
