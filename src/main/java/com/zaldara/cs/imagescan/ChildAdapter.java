package com.zaldara.cs.imagescan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;

import java.io.File;
import java.util.ArrayList;

/**
 * 一个文件夹的图片网格，单选：点一张图选中它（filename 为其路径，显示勾），再点一次取消。
 */
public class ChildAdapter extends BaseAdapter {
	/** 选中图片的路径，未选为 null */
	public String filename;
	private NavigationActivity activity;
	private ArrayList<String> list;

	public ChildAdapter(NavigationActivity activity, ArrayList<String> list, GridView gridView) {
		this.activity = activity;
		this.list = list;
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = ChildAdapter.this.list.get(position);
				filename = path.equals(filename) ? null : path;
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.image_scan_child_item, parent, false);
		}
		String path = list.get(position);
		// 只在格子换了图片时重新解码缩略图
		if (!path.equals(convertView.getTag())) {
			((ImageView) convertView.findViewById(R.id.child_image))
					.setImageBitmap(BitmapUtiles.getBitmapFromFile(new File(path), -1, 160 * 160));
			convertView.setTag(path);
		}
		convertView.findViewById(R.id.child_checkbox).setVisibility(path.equals(filename) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
