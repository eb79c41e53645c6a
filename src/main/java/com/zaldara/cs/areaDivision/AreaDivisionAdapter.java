/*
 * Binds a list of distribution records to rows that show each record's flight numbers and flight
 * date. Inflated rows are reused through a ViewHolder kept in the view's tag. setDataList replaces
 * the backing list, held by reference, and redraws.
 */
package com.zaldara.cs.areaDivision;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.DistributionConditionShowVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * @description 区域分配 适配器
 * */
public class AreaDivisionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<DistributionConditionShowVO> list;
	
	public AreaDivisionAdapter(Context context, ArrayList<DistributionConditionShowVO> list) {
		this.list = list;
		mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDataList(ArrayList<DistributionConditionShowVO> list)
	{
		this.list = list;
		this.notifyDataSetChanged();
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
		ViewHolder holder ;
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.area_division_item, null);
			holder = new ViewHolder();
			holder.tv_flight_nums = (TextView) convertView.findViewById(R.id.tv_flight_nums);
			holder.tv_flight_time = (TextView) convertView.findViewById(R.id.tv_flight_time);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final DistributionConditionShowVO vo = list.get(position);
		// 航班号以逗号分隔，改为斜杠并去掉末尾的分隔符
		String flightnum = vo.getFltNum().replace(",", "/");
		// Expects at least one character, normally a trailing separator: "101,102," becomes
		// "101/102/" after the replace and then "101/102" here.
		flightnum = flightnum.substring(0, flightnum.length()-1);
		holder.tv_flight_nums.setText(flightnum);

		//时间戳转时间（格式：yyyy-MM-dd）
		String res = "";
		// Formats epoch milliseconds in the device's default time zone. A null date makes format
		// throw; that is caught, so the field shows an empty string.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Long time = vo.getFltDate();
		try{
			res = simpleDateFormat.format(time);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		holder.tv_flight_time.setText(res);
		return convertView;
	}
	static class ViewHolder{ 
	    TextView tv_flight_nums ;
	    TextView tv_flight_time ;
	}

}
