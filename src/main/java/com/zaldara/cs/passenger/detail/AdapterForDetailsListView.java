/*
 * Builds one row per CheckedData and shows either a check box or a radio button, depending on the
 * mode string given to the constructor. Row controls write directly into the entries of itemList,
 * so the caller's list holds the selection state. In radio mode a click marks only the clicked
 * entry and redraws the list; in check-box mode a click toggles just that entry. TEXT is static,
 * so the mode from the most recent constructor call applies to every instance.
 */
package com.zaldara.cs.passenger.detail;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterForDetailsListView extends BaseAdapter {

	/**
	 * The same list object the caller passes in; the adapter changes its checked flags in place.
	 */
	private List<CheckedData> itemList = new ArrayList<CheckedData>();
	List<CheckedData> checkDatas;
	private Context context;
	LayoutInflater inflater;
	List<String> moreStrings = new ArrayList<String>();
	List<Object> object = new ArrayList<Object>();
	/**
	 * Static, so a single mode is shared by all instances and each constructor call overwrites it.
	 * Only "RADIOBUTTON" and "CHECKBOX" select a control.
	 */
	static String TEXT="CHECKBOX";

	public AdapterForDetailsListView() {
	}

	public AdapterForDetailsListView(Context context, List<CheckedData> itemList,String text) {
		super();
		this.context = context;
		this.itemList = itemList;
		this.inflater = LayoutInflater.from(this.context);
		checkDatas = new ArrayList<CheckedData>(this.itemList.size());
		this.TEXT=text;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each call inflates a new row and ignores convertView, so every listener is bound to the
		// current position.
		View mView = LayoutInflater.from(context).inflate(
				R.layout.passenger_checkbox, null);
		TextView tView = (TextView) mView
				.findViewById(R.id.tview1_psg_details_checkbox);
		tView.setText(itemList.get(position).checkText);
		if("GT-I9220".equals(Build.MODEL)){
			tView.setTextSize(16);
		}else if("GT-P1000".equals(Build.MODEL)){
			tView.setTextSize(14);
		}else{
			tView.setTextSize(20);
		}

		final CheckBox checkBox = (CheckBox) mView.findViewById(R.id.checkbox_psg_details);
		final RadioGroup radioGroup=(RadioGroup)mView.findViewById(R.id.radiogroup1_psg_details);
		final RadioButton radioButton=(RadioButton)mView.findViewById(R.id.radiobtn1_psg_details);
		// A mode other than the two known strings keeps the layout's default visibility and binds
		// no listener.
		if(TEXT.equals("RADIOBUTTON")){
			checkBox.setVisibility(View.GONE);
			radioGroup.setVisibility(View.VISIBLE);
			radioButton.setVisibility(View.VISIBLE);
			if(itemList.get(position).checked) {
				radioButton.setChecked(true);
			} else if(!itemList.get(position).checked) {
				radioButton.setChecked(false);	
			}
			radioButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					radioButton.setChecked(true);
					// Clears every other entry so that exactly one stays checked. Clicking row 1
					// of three leaves the flags false, true, false.
					for (int i = 0; i < itemList.size(); i++) {
						if (i != position) {
							itemList.get(i).checked = false;
						} else if (i == position) {
							itemList.get(i).checked = true;
						}
					}
					// Redraws so that the other rows' radio buttons reflect their cleared flags.
					notifyDataSetChanged();
				}

				
			});
		}else if(TEXT.equals("CHECKBOX")){
			checkBox.setVisibility(View.VISIBLE);
			radioGroup.setVisibility(View.GONE);
			radioButton.setVisibility(View.GONE);
			if(itemList.get(position).checked) {
				checkBox.setChecked(true);
			} else if(!itemList.get(position).checked) {
				checkBox.setChecked(false);
			}
			
			checkBox.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Toggles only this row's flag and box; no redraw is made because no other row
					// changes.
					if (itemList.get(position).checked) {
						itemList.get(position).checked = false;
						checkBox.setChecked(false);
					} else if (!itemList.get(position).checked) {
						itemList.get(position).checked = true;
						checkBox.setChecked(true);
					}
				}
			});
		
		}
		return mView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
