/*
 * Supplies the rows of a popup menu whose entries depend on a role string: setSync builds the
 * entry list, and getView renders each entry as a white text row with divider views. The list
 * exists only after setSync, so setSync must be called before the adapter is attached or counted.
 */
package com.zaldara.cs.losegoodsmanage;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.ArrayList;

public class LGMPopupWindowAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	public boolean isSync = false;

	public String role = "";
	public ArrayList<String> list;

	public void setSync(String roleStr, boolean isSyncG) {
		this.role = roleStr;
		this.isSync = isSyncG;
		list = new ArrayList<String>();
		// The checks run in order, so a role containing Leader gets only the refresh entry even if
		// it also contains DA; the sync entry is added only for DA roles with isSyncG true.
		if (this.role.contains("Leader")) {
			list.add("刷新");
		} else if (role.contains("DA")) {// 如果包含DA说明是DA角色
			if (isSync) {
				list.add("刷新");
				list.add("新增");
				list.add("同步到乘务日志");
			} else {
				list.add("刷新");
				list.add("新增");
			}
		} else if (role.contains("HA")) {// 如果包含HA说明是HA角色
			list.add("刷新");
			list.add("新增");

		} else {
			list.add("刷新");
			list.add("新增");
		}

	}

	public LGMPopupWindowAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);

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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.losegoodsmanager_filter_pop_item, null); // 引用条目的布局
			holder.name = (TextView) convertView.findViewById(R.id.textView_passengerfilter_pop_item);
			holder.viewlight = (View) convertView.findViewById(R.id.viewlight_passengerfilter_pop_item);
			holder.viewdark = (View) convertView.findViewById(R.id.viewdark_passengerfilter_pop_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 最后一项不显示分割线
		if (position == getCount() - 1) {
			// Visibility is set in both branches because a recycled convertView may carry the
			// previous row's divider state.
			holder.viewlight.setVisibility(View.GONE);
			holder.viewdark.setVisibility(View.GONE);
		} else {
			holder.viewlight.setVisibility(View.VISIBLE);
			holder.viewdark.setVisibility(View.VISIBLE);
		}
		holder.name.setText(list.get(position));
		holder.name.setTextColor(Color.WHITE);
		// Two specific device models get fixed text sizes of 14 and 22; every other model keeps
		// the size from the layout.
		if ("GT-I9220".equals(Build.MODEL)) {
			holder.name.setTextSize(14f);
		} else if ("GT-P6200".equals(Build.MODEL)) {
			holder.name.setTextSize(22f);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		View viewlight;
		View viewdark;
	}
}
