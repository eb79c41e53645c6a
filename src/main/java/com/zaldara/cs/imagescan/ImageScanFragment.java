package com.zaldara.cs.imagescan;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.sliding.BitmapUtiles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册选取第一页：按文件夹列出手机中的图片（媒体库，新的在前），每个文件夹显示最新一张、文件夹名和张数；
 * 点文件夹进入 ShowImageFragment 选一张。
 */
public class ImageScanFragment extends Fragment {

	/** 文件夹路径 → 其中的图片路径（新的在前） */
	private HashMap<String, ArrayList<String>> groups = new HashMap<String, ArrayList<String>>();
	private ArrayList<ImageBean> list = new ArrayList<ImageBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_scan_fragment, null);
		// 从选图页返回时收起它的“确定”
		((NavigationActivity) getActivity()).rightButton.setVisibility(View.GONE);
		if (list.isEmpty()) {
			scanImages();
		}
		if (list.isEmpty()) {
			Toast.makeText(getActivity(), "没有找到图片", Toast.LENGTH_SHORT).show();
		}
		GridView gridView = (GridView) view.findViewById(R.id.main_grid);
		gridView.setAdapter(new GroupAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ImageBean bean = list.get(position);
				ShowImageFragment showImageFragment = new ShowImageFragment();
				showImageFragment.setList(groups.get(bean.folderName));
				((NavigationActivity) getActivity()).pushFragment(new File(bean.folderName).getName(), showImageFragment);
			}
		});
		return view;
	}

	private void scanImages() {
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			String folder = new File(path).getParent();
			ArrayList<String> paths = groups.get(folder);
			if (paths == null) {
				paths = new ArrayList<String>();
				groups.put(folder, paths);
				ImageBean bean = new ImageBean();
				bean.folderName = folder;
				bean.topImagePath = path;
				list.add(bean);
			}
			paths.add(path);
		}
		cursor.close();
		for (ImageBean bean : list) {
			bean.imageCounts = groups.get(bean.folderName).size();
		}
	}

	class GroupAdapter extends BaseAdapter {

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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.image_scan_group_item, parent, false);
			}
			ImageBean bean = list.get(position);
			((ImageView) convertView.findViewById(R.id.group_image))
					.setImageBitmap(BitmapUtiles.getBitmapFromFile(new File(bean.topImagePath), -1, 160 * 160));
			((TextView) convertView.findViewById(R.id.group_title)).setText(new File(bean.folderName).getName());
			((TextView) convertView.findViewById(R.id.group_count)).setText(bean.imageCounts + "张");
			return convertView;
		}
	}
}
