/*
 * Shows the checklist as a ListView backed by CheckListAdapter, using the list held in the shared
 * BeforeCollaborationInfo instance. newInstance stores an index argument. onCreateView reads that
 * argument and wires the views and adapter only when a container is supplied, returning null
 * otherwise. The host activity must be a BCMainActivity, because it is cast and then handed to the
 * adapter as the e-book callback.
 */
package com.zaldara.cs.beforeCollaboration;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.object.BC_ItemContent;

import java.util.ArrayList;

public class CheckListFragment extends Fragment {
	private ListView listview;
	private int index;
	private ArrayList<BC_ItemContent> itemData;
	private CheckListAdapter checkListadapter;
	private Context context;
	private BeforeCollaborationInfo cache;
	private BCMainActivity activity;

	public static CheckListFragment newInstance(int index) {
		CheckListFragment f = new CheckListFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;
		// With a null container no view is created, and every field stays unset.
		if (container != null) {
			index = getArguments().getInt("index", 0);
			view = inflater.inflate(R.layout.bc_checklist_listview, null);
			// The application context is what the adapter uses to inflate rows and create its text
			// views.
			context = getActivity().getApplicationContext();
			activity = (BCMainActivity) getActivity();
			cache = BeforeCollaborationInfo.newInstance();
			initViews(view);
			initDatas();
		}
		return view;
	}

	private void initDatas() {
		itemData = cache.CheckListItemData;
		checkListadapter = new CheckListAdapter(context, activity);
		// The adapter holds the cache's list itself rather than a copy, so changes to
		// CheckListItemData appear after notifyDataSetChanged.
		checkListadapter.data = itemData;
		// Set before setAdapter so that the first getView already passes the activity to each
		// attachment listener.
		checkListadapter.openEBookCallBackInterface = activity;
		listview.setAdapter(checkListadapter);
		checkListadapter.notifyDataSetChanged();
	}

	private void initViews(View v) {
		listview = (ListView) v.findViewById(R.id.bc_checklist_listview);
	}

}
