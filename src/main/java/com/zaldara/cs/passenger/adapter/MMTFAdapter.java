package com.zaldara.cs.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldara.cs.R;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;

import java.io.File;
import java.util.ArrayList;

/**
 * Thumbnails of the photos named in list, read from mmtfDirectory. state true is the normal mode;
 * false is the delete mode, where every photo shows a delete mark and the add-photo button
 * (mmtf_addphoto_iv) shows the mark that ends it. The callers put the add picture back on leaving it.
 */
public class MMTFAdapter extends BaseAdapter {

	public boolean state = true;
	public String mmtfDirectory;
	public ImageView mmtf_addphoto_iv;
	private Context context;
	private ArrayList<String> list = new ArrayList<String>();

	public MMTFAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mmtf_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.mmtf_item_image);
		ImageView delete = (ImageView) convertView.findViewById(R.id.mmtf_delete_image);
		File file = new File(mmtfDirectory, list.get(position));
		image.setImageBitmap(file.exists() ? BitmapUtiles.getBitmapFromFile(file, 200, 260 * 200) : null);
		delete.setVisibility(state ? View.GONE : View.VISIBLE);
		if (!state && mmtf_addphoto_iv != null) {
			mmtf_addphoto_iv.setBackgroundResource(R.drawable.cancel);
		}
		return convertView;
	}
}
