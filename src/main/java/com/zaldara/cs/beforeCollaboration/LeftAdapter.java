/*
 * Supplies the rows of a flight-leg list, pairing each text in data with a style code at the same
 * index in statusList. getView reuses row views through a ViewHolder kept in the view tag, then
 * sets the text and picks background, icon and text color from the code. Callers fill both public
 * lists, and statusList must have at least as many entries as data.
 */
package com.zaldara.cs.beforeCollaboration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.ArrayList;

/**
 * 左侧航段列表的adapter，根据statusList中的状态值设置每一行的显示样式
 */
public class LeftAdapter extends BaseAdapter
{
	public Context context;
	private LayoutInflater mInflater;
	/**
	 * Row labels; getCount returns the size of this list alone, so it sets the number of rows.
	 */
	public ArrayList<String> data = new ArrayList<String>();
	/**
	 * Style code for each row, read at the same index as data; codes 1 to 5 are handled.
	 */
	public ArrayList<Integer> statusList = new ArrayList<Integer>();
	public LeftAdapter(Context context){
		this.context=context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder;
		// 獲取ListView對應的行對象
		if (convertView == null)
		{
			// Inflating with attachToRoot false lets the ListView attach the row itself.
			convertView = mInflater.inflate(R.layout.bc_leftitem, parent, false);
			holder = new ViewHolder();
			holder.bc_leftitme_ll = (LinearLayout) convertView.findViewById(R.id.bc_leftitme_ll);
			holder.bc_leftitme_imageview = (ImageView) convertView.findViewById(R.id.bc_leftitme_imageview);
			holder.bc_leftitme_textview = (TextView) convertView.findViewById(R.id.bc_leftitme_textview);
			convertView.setTag(holder);// 通過setTag將ViewHolder和convertView綁在一起
		}
		else
		{// 通過getTag將ViewHolder和converView重新綁在一起
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.bc_leftitme_textview.setText(data.get(position));
		// Codes 1 and 3 use the selected background, and 2, 4 and 5 the unselected one. Codes 1
		// and 2 show the point icon, and 3 to 5 the empty one. Code 4 alone has gray text. Any
		// other code keeps whatever styling a recycled row had before.
		if(statusList.get(position) == 1){
			holder.bc_leftitme_ll.setBackgroundResource(R.drawable.bc_left_status_selected);
			holder.bc_leftitme_imageview.setBackgroundResource(R.drawable.bc_left_point);
			holder.bc_leftitme_textview.setTextColor(0xffffffff);
		} else if (statusList.get(position) == 2){
			holder.bc_leftitme_ll.setBackgroundResource(R.drawable.bc_left_status_unselected);
			holder.bc_leftitme_imageview.setBackgroundResource(R.drawable.bc_left_point);
			holder.bc_leftitme_textview.setTextColor(0xffffffff);
		} else if (statusList.get(position) == 3){
			holder.bc_leftitme_ll.setBackgroundResource(R.drawable.bc_left_status_selected);
			holder.bc_leftitme_imageview.setBackgroundResource(R.drawable.bc_dialog_empty);
			holder.bc_leftitme_textview.setTextColor(0xffffffff);
		} else if (statusList.get(position) == 4){
			holder.bc_leftitme_ll.setBackgroundResource(R.drawable.bc_left_status_unselected);
			holder.bc_leftitme_imageview.setBackgroundResource(R.drawable.bc_dialog_empty);
			holder.bc_leftitme_textview.setTextColor(0xff888888);
		} else if (statusList.get(position) == 5){
			holder.bc_leftitme_ll.setBackgroundResource(R.drawable.bc_left_status_unselected);
			holder.bc_leftitme_imageview.setBackgroundResource(R.drawable.bc_dialog_empty);
			holder.bc_leftitme_textview.setTextColor(0xffffffff);
		}
		
		return convertView;

	}

	/**
	 * Caches the row's three child views, so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder
	{
		LinearLayout bc_leftitme_ll;
		ImageView bc_leftitme_imageview;
		TextView bc_leftitme_textview;
		
	}
}
