/*
 * Shows a list of choices for one field of a lost-property entry and hands the tapped choice back
 * through a callback. Before the view is created, the caller sets the label and the callback, and
 * for airports also the segment info. onCreateView reads these to fill the data list, gives that
 * list to the inner adapter, and relabels the activity's shared title-bar buttons. A tap passes
 * the label and the chosen text to the callback, then pops this fragment.
 */
package com.zaldara.cs.losegoodsmanage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.LostPropertySegmentInfo;

import java.util.ArrayList;

public class LoseGoodsManagerItmSelectFragment extends Fragment {

	private NavigationActivity navigationActivity = null;
	private Button left;
	private ListView listview = null;
	private LostPropertySegmentInfo lostPropertySegmentInfo;
	private String label;
	/**
	 * Rows on screen; the adapter gets this same list, so the tapped position indexes straight
	 * into it.
	 */
	private ArrayList<String> data = new ArrayList<String>();
	private Context context;
	/**
	 * Must be set before any row is tapped, because the item listener calls it with no null check.
	 */
	private LGMCallBackInterface LGMcallBack = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (navigationActivity == null) {
			navigationActivity = (NavigationActivity) this.getActivity();
		}
		if (context == null) {
			context = navigationActivity.getApplicationContext();
		}
		// The title-bar buttons belong to the activity and are shared between fragments, so this
		// screen sets its own text, listener and visibility on each view creation.
		left = navigationActivity.leftButton;
		left.setText("返回");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				navigationActivity.popFragment();
			}
		});
		navigationActivity.rightButton.setVisibility(View.GONE);
		View view = inflater.inflate(R.layout.losegoodsmanagerlist, null);
		listview = (ListView) view.findViewById(R.id.lgm_item_list);
		// label must not be null here. Only "arrPort" (when segment info is stored) and
		// "position" fill the list; any other label shows an empty list.
		if (label.equals("arrPort") && lostPropertySegmentInfo != null) {
			// Codes and names are slash-separated lists that are paired by index, e.g. codes
			// "AAA/BBB" with names "X/Y" give rows "X-AAA" and "Y-BBB".
			String[] airPortsArray = lostPropertySegmentInfo.airPorts
					.split("/");
			String[] airPortsCNArray = lostPropertySegmentInfo.airPortsCN
					.split("/");
			int airPortsArray_length = airPortsArray.length;
			int airPortsCNArray_length = airPortsCNArray.length;

			for (int i = 0; i < airPortsArray_length; i++) {
				// Every code gets its name only when both lists have the same length and more than
				// one entry.
				if (airPortsCNArray_length == airPortsArray_length
						&& airPortsCNArray_length > 1) {
					data.add(airPortsCNArray[i] + "-" + airPortsArray[i]);
				} else {
					// Otherwise a name is used only where its index exists and the first name is
					// non-empty, e.g. codes "A/B/C" with the single name "N" give "N-A", "B", "C".
					if (i < airPortsCNArray_length && airPortsCNArray[0].length() > 0) {
						data.add(airPortsCNArray[i] + "-" + airPortsArray[i]);
					} else {
						data.add(airPortsArray[i]);
					}
				}
			}
		} else if (label.equals("position")) {
			// Fixed choices for where the item was found.
			data.add("飞机客舱");
			data.add("出发区域");
			data.add("到达区域");
			data.add("其他区域");
		}

		LGMItemSelectAdapter adapter = new LGMItemSelectAdapter(context);
		adapter.data = data;
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int positon, long id) {
				// Reports the field and its chosen text, then returns to the caller's screen.
				LGMcallBack.doSomething(label, data.get(positon));
				navigationActivity.popFragment();
			}
		});
		return view;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Adapter over a public string list that the owner assigns after construction.
	 */
	public class LGMItemSelectAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		public ArrayList<String> data = new ArrayList<String>();

		public LGMItemSelectAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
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

			// A row's id is its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// A new row view is inflated only when there is none to recycle; its child views are
			// cached in the tag so later binds skip findViewById.
			if (view == null) {
				view = inflater.inflate(R.layout.losegoodsmanagerlist_item,
						null);
				holder = new ViewHolder();
				holder.linearlayout = (LinearLayout) view
						.findViewById(R.id.lgm_textview_linearlayout);
				holder.textview = (TextView) view
						.findViewById(R.id.lgm_textview_listitem);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			int size = data.size();
			// The first row gets rounded top corners and the last gets rounded bottom corners. A
			// single row counts as both, and the top shape wins because that branch is checked
			// first.
			if (position == 0) {
				holder.linearlayout
						.setBackgroundResource(R.drawable.shape_top_corner_no_bottom_line);
			} else if (position == size - 1) {
				holder.linearlayout
						.setBackgroundResource(R.drawable.shape_bottom_corner_no_top_line);
			} else {
				holder.linearlayout
						.setBackgroundResource(R.drawable.shape_no_corner_without_bottom);
			}
			// Only on this one device model are the row height and text size overridden.
			if ("GT-P6200".equals(Build.MODEL)) {
				holder.textview.setHeight(50);
				holder.textview.setTextSize(20);
			}
			holder.textview.setText(data.get(position));
			return view;
		}
	}

	public void setLGMcallBack(LGMCallBackInterface lGMcallBack) {
		LGMcallBack = lGMcallBack;
	}

	/**
	 * Static, so a holder keeps no reference to the fragment.
	 */
	static class ViewHolder {
		LinearLayout linearlayout;
		TextView textview;
	}

	/**
	 * Read only by the "arrPort" branch; if it is null there, the list is left empty.
	 */
	public void setLostPropertySegmentInfo(
			LostPropertySegmentInfo lostPropertySegmentInfo) {
		this.lostPropertySegmentInfo = lostPropertySegmentInfo;
	}

}
