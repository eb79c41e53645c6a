/*
 * Feeds a list view with two sections of fault rows (retained faults, then new faults) and, when a
 * new fault is still not uploaded, a final row holding an upload button. setDatas rebuilds both
 * internal lists, placing a header string at index 0 of each filled section, and recomputes the
 * flag that getCount, getItemViewType and getItem use to add the button row. getView picks a row
 * kind from getItemViewType, recycles views per kind, and sets a top, middle, bottom or single
 * background from the row's place inside its section.
 */
package com.zaldara.cs.femanager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.NewFaultInfo;
import com.zaldara.cs.domain.RetainFaultInfo;

import java.util.ArrayList;
import java.util.List;

public class FailureListAdapter extends BaseAdapter {
	
	private View.OnClickListener uploadButtonListener = null;
	
	// 保留故障
	private List<Object> reservedFailure = null;
	
	// 新出故障
	private List<Object> newFailure = null;
	
	/**
	 * Set by setDatas when any new fault has uploadFlag "N"; it adds the button row as the last
	 * position.
	 */
	private boolean hasUnuploadedNewFailure = false;
	
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;	// 没有可上传故障的航段无法上传
	
	private Context context = null;
	
	public FailureListAdapter(Context c){
		this.context = c;
		reservedFailure = new ArrayList<Object>();
		newFailure = new ArrayList<Object>();
	}
	
	public void setUploadButtonOnClickListener(View.OnClickListener l){
		uploadButtonListener = l;
	}

	public void setDatas(List<Object> _reservedFailure, List<Object> _newFailure){
		reservedFailure.clear();
		newFailure.clear();

		// 添加保留故障的话头
		if (_reservedFailure == null || _reservedFailure.size() == 0) {
			// An empty or null input still gives a one-row section, so position 0 is a header
			// after any setDatas call.
			reservedFailure.add(new String("该航班无遗留故障"));
		} else {		// 添加保留故障内容
			reservedFailure.add(new String("设备保留故障"));
			for(Object o : _reservedFailure)
				reservedFailure.add(o);
		}

		// Reset before the scan so a flag from earlier data cannot keep the button row.
		hasUnuploadedNewFailure = false;
		// 添加新出故障的话头和内容
		if (_newFailure != null && _newFailure.size() != 0) {
			newFailure.add(new String("新增设备故障"));
			for(Object o : _newFailure){
				// Each entry must be a NewFaultInfo, or the cast throws ClassCastException.
				NewFaultInfo nfi = (NewFaultInfo)o;
				newFailure.add(o);
				if(!hasUnuploadedNewFailure && "N".equals(nfi.uploadFlag))
					hasUnuploadedNewFailure = true;
			}
		}
	}
	
	@Override
	public int getCount() {
		// 保留故障与新出故障（含话头），有未上传的新出故障时再加上传按钮
		return hasUnuploadedNewFailure ? reservedFailure.size() + newFailure.size() + 1 : reservedFailure.size() + newFailure.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Example: retained list of size 3 (header plus two), new list of size 3 and the flag set
		// give a count of 7. Positions 0 and 3 are headers, 6 is the button, and the rest are
		// fault rows.
		return (hasUnuploadedNewFailure && position == getCount() - 1) ? TYPE_3 : ((position == 0 || position == reservedFailure.size()) ? TYPE_1 : TYPE_2);
	}
	
	@Override
	public int getViewTypeCount() {
		return 1 + 1 + 1;
	}
	
	@Override
	public Object getItem(int position) {
		// The button row has no data object, so a placeholder string is returned.
		return (hasUnuploadedNewFailure && position == getCount() - 1) ? new String("button") : (position < reservedFailure.size() ? reservedFailure.get(position) : newFailure.get(position - reservedFailure.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object obj = getItem(position);
		View cView = null;
		FailuerViewHolder vHolder = null;
		if (convertView == null) {
			switch(getItemViewType(position)){
			case TYPE_1:
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setText(obj.toString());
				tv.setTextSize(20);
				tv.setPadding(5, 10, 5, 10);
				tv.setTextColor(Color.GRAY);
				tv.setEnabled(false);
				tv.setClickable(false);
				cView = tv;
				// Header rows return early: they have no view holder and skip the background logic
				// below.
				return cView;
				
			case TYPE_2:
				cView = LayoutInflater.from(context).inflate(R.layout.fe_failure_list_item, parent, false);
				vHolder = new FailuerViewHolder();
				vHolder.up = (TextView)cView.findViewById(R.id.fe_failurelist_up);
				vHolder.down = (TextView)cView.findViewById(R.id.fe_failurelist_down);
				vHolder.flag = (ImageView)cView.findViewById(R.id.fe_failurelist_uploadflag);
				cView.setTag(vHolder);
				break;
				
			case TYPE_3:
				cView = LayoutInflater.from(context).inflate(R.layout.fe_uploadbutton, parent, false);
				Button uploadButton = (Button)cView.findViewById(R.id.fe_uploadbutton);
				uploadButton.setOnClickListener(uploadButtonListener);
				// The listener is attached only when the button view is created; a recycled button
				// row keeps it.
				return cView;
			}
		} else {
			switch(getItemViewType(position)){
			case TYPE_1:
				TextView tv = (TextView)convertView;
				tv.setText(obj.toString());
				return tv;

			case TYPE_2:
				cView = convertView;
				vHolder = (FailuerViewHolder) cView.getTag();
				break;
				
			case TYPE_3:
				return convertView;
			}
		}
		// A section of size 2 holds one fault, which gets the single-row style. Otherwise its
		// first fault gets the top style and its last the bottom style, so with a retained size of
		// 3, position 1 is top and 2 is bottom.
		if((position == 1 && reservedFailure.size() == 2) || (position == reservedFailure.size() + 1 && newFailure.size() == 2))
			cView.setBackgroundResource(R.drawable.listview_style);
		else {
			if(position == 1 || position == reservedFailure.size() + 1)
				cView.setBackgroundResource(R.drawable.flight_up);
			else {
				if(position == reservedFailure.size() - 1 || position == reservedFailure.size() + newFailure.size() - 1)
					cView.setBackgroundResource(R.drawable.flight_down);
				else
					cView.setBackgroundResource(R.drawable.flight_middle);
			}
		}
		vHolder.up.setTextColor(Color.BLACK);
		// Positions below the retained list's size are retained faults, since the headers have
		// already returned.
		if(position < reservedFailure.size()){
			//保留故障
			RetainFaultInfo rfi = (RetainFaultInfo)getItem(position);	
			vHolder.up.setText(rfi.description);
			vHolder.down.setVisibility(View.GONE);
			vHolder.flag.setVisibility(View.GONE);
		} else {
			//新出故障
			NewFaultInfo nfi = (NewFaultInfo)getItem(position);
			vHolder.down.setVisibility(View.VISIBLE);
			vHolder.up.setText(nfi.faultType);
			vHolder.down.setText(nfi.description);
			// The upload icon shows only when canEdit is "N"; uploadFlag then picks its image.
			if("N".equals(nfi.canEdit)){	//可以编辑
				vHolder.flag.setVisibility(View.VISIBLE);
				if("N".equals(nfi.uploadFlag)){
					vHolder.flag.setBackgroundResource(R.drawable.fe_upload_false);
				} else {
					vHolder.flag.setBackgroundResource(R.drawable.fe_upload_true);
				}
			} else {    //不可以编辑
				vHolder.flag.setVisibility(View.GONE);
			}
		}
		return cView;
	}
	
	/**
	 * Positions inside the retained list give TYPE_1, later ones give TYPE_2, and TYPE_3 comes
	 * only when pos equals getCount() while an unuploaded new fault exists.
	 */
	public int getListType(int pos){
		return (hasUnuploadedNewFailure && pos == getCount()) ? TYPE_3 : (pos < reservedFailure.size() ? TYPE_1 : TYPE_2);
	}
}
