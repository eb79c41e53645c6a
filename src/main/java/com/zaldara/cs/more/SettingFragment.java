package com.zaldara.cs.more;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zaldara.cs.NavigationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置中心菜单：推送设置（PushSettingFragment）
 */
public class SettingFragment extends ListFragment implements OnItemClickListener {

	private List<Object> mData = new ArrayList<Object>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getListAdapter() == null) {
			mData.add(" ");
			mData.add(new ListItemModel(1, "推送设置", "ALL"));
			setListAdapter(new BaibaoxiangFragment.BaibaoxiangListViewAdapter(getActivity(), mData));
		}
		BaibaoxiangFragment.initListView(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListItemModel listItemModel = (ListItemModel) parent.getItemAtPosition(position);
		if (listItemModel.getId() == 1) {
			((NavigationActivity) getActivity()).pushFragment("推送设置", new PushSettingFragment(getActivity()));
		}
	}
}
