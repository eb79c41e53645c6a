package com.zaldara.cs.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.List;

/**
 * 下载进度对话框（MyDialog）的步骤列表：每行一个 InfoModel，显示步骤名称。进度圈 widget108 和完成勾
 * checkbox_state 在布局中隐藏，由下载流程按行号（getChildAt）取出后显示；ListView 重新布局时会再调 getView，
 * 所以这里不改它们的可见性。
 */
public class LoginInfoListViewAdapter extends BaseAdapter {
	private List<Object> data;
	private LayoutInflater inflater;

	public LoginInfoListViewAdapter(List<Object> data, Context context) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.login_info_item, parent, false);
		}
		InfoModel model = (InfoModel) data.get(position);
		((TextView) convertView.findViewById(R.id.login_info_item_text)).setText(model.getDownDataInfo());
		return convertView;
	}
}
