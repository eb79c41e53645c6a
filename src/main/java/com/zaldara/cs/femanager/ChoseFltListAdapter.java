/*
 * Feeds a ListView whose first row is a fixed header string and whose other rows are Task records.
 * setDatas rebuilds the list and a Task-to-flag map, running one NewFaultInfo query per task to
 * find rows still marked uploadFlag N, and it ends with notifyDataSetChanged. getView uses the
 * position to choose between the header and a task row, sets the row's background, and colours the
 * text from the map.
 */
package com.zaldara.cs.femanager;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.NewFaultInfo;
import com.zaldara.cs.domain.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *故障设备管理选择航班列表适配器
 */
public class ChoseFltListAdapter extends BaseAdapter {
	
	List<Object> datas = null;
	Context context = null;

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    /**
     * Maps each Task object to "Y" when it has NewFaultInfo rows with uploadFlag N, and to "N"
     * otherwise.
     */
    private HashMap<Object, String> map = null;
    private String workNo = null;
 
    public int getViewTypeCount() {
        return 2;
    }
 
    /**
     * The type depends only on the position: 0 is the header and every other position is a task
     * row. The ListView passes back only recycled views of the same type.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_1;
        } else {
            return TYPE_2;
        }
    }
	
	public ChoseFltListAdapter(Context context, String workNo)
	{
		this.context = context;
		this.workNo = workNo;
		datas = new ArrayList<Object>();
		map = new HashMap<Object, String>();
	}
	
	public void setDatas(List<Object> datas, String errorMsg)
	{
		if (datas != null && datas.size() != 0)
		{
			this.datas.clear();
			this.datas.add(new String("航班选择"));
			this.map.clear();
			for (Object o : datas)
			{
				Task t = (Task) o;
				// Example: workNo W1, flightNo F9, flightDate D, depPort AAA and arrPort BBB give
				// the key W1F9DAAABBB; a null part appears as the text null.
				String UUID = workNo + t.flightNo + t.flightDate + t.depPort + t.arrPort;
				// sqlEscapeString quotes the key so that its characters can't break the WHERE
				// clause.
				ArrayList<NewFaultInfo> notUpload = NewFaultInfo.query(context, NewFaultInfo.class, null, "UUID = " + DatabaseUtils.sqlEscapeString(UUID) + " and uploadFlag = \"N\"");
				if (notUpload.size() == 0)
					this.map.put(o, "N");
				else
					this.map.put(o, "Y");
			}
			this.datas.addAll(datas);
		}
		else
		{
			this.datas.clear();
			// errorMsg must not be null here. An empty errorMsg shows the notice and a non-empty
			// one shows nothing; map keeps its old entries either way.
			if (errorMsg.length() == 0)
			{
				AlertDialog notice = new AlertDialog.Builder(context)
						.setTitle("提示").setMessage("24小时内暂时没有飞行任务")
     						.setNegativeButton("好的", null).create();
				notice.setCanceledOnTouchOutside(false);
				notice.show();
			}
			
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object data = datas.get(position);
		FLtChoseViewHolder holder = null;
		if (convertView == null)
		{
			switch (getItemViewType(position)) {
			case TYPE_1:
				TextView title = new TextView(context);
                title.setGravity(android.view.Gravity.CENTER_VERTICAL);
                title.setText(data.toString());
                title.setTextSize(20);
                title.setPadding(5,5,5,5);
                title.setTextColor(Color.GRAY);
                title.setEnabled(false);
                title.setClickable(false);
                convertView = title;
                return convertView;
			case TYPE_2:
				convertView = LayoutInflater.from(context).inflate(R.layout.fe_fltchose_list_item, parent, false);
				holder = new FLtChoseViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.fe_fltlist_fltno);
				holder.date = (TextView) convertView.findViewById(R.id.fe_fltlist_date);
				convertView.setTag(holder);
			}
		} else {
			switch (getItemViewType(position)) {
			case TYPE_1:
				return convertView;
			case TYPE_2:
				holder = (FLtChoseViewHolder) convertView.getTag();
			}
		}
		Task task = (Task) data;
		// With one task (a count of 2, counting the header) the row gets listview_style; otherwise
		// the first task gets flight_up, the last gets flight_down and the rest get flight_middle.
		// For example, three tasks at positions 1, 2 and 3 get up, middle and down.
		if (position == 1 && getCount() == 2)
		{
			convertView.setBackgroundResource(R.drawable.listview_style);
		}
		else if (position == 1)
		{
			convertView.setBackgroundResource(R.drawable.flight_up);
		}
		else if (position == this.getCount() - 1)
		{
			convertView.setBackgroundResource(R.drawable.flight_down);
		}
		else
		{
			convertView.setBackgroundResource(R.drawable.flight_middle);
		}
		if ("N".equals(this.map.get(data)))
		{
			holder.title.setTextColor(Color.BLACK);
			holder.date.setTextColor(Color.GRAY);
		}
		else
		{
			// The date colour is not set here, so a recycled row keeps whatever date colour it had
			// before.
			holder.title.setTextColor(Color.RED);
		}
		holder.title.setText(Html.fromHtml("<b>" + task.alnCd + task.flightNo + "</b>" + "  " + task.depPort + "-" + task.arrPort));
		holder.date.setText(task.flightDate);
		return convertView;
	}
}
