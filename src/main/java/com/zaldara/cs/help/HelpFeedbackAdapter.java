/*
 * Backs a checkbox list of stored FeedBack records. Each row shows opDate and title. Selections
 * live in the checked array, indexed by position, and in map, which maps fileUuid to opDate.
 * Tapping a row or its text pushes a HelpFeedbackAddFragment for that record onto
 * navigationActivity. delete removes the checked records from storage together with their image
 * folders.
 */
package com.zaldara.cs.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FeedBack;
import com.zaldara.cs.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HelpFeedbackAdapter extends BaseAdapter {
	private ArrayList<FeedBack> feedbacks;
	private int size;
	private boolean checked[];
	private Context context;
	private ViewHolder holder;
	private NavigationActivity navigationActivity; 
	public HashMap<String, String> map = new HashMap<String, String>();
	
	HelpFeedbackAdapter(ArrayList<FeedBack> feedbacks, Context context, NavigationActivity navigationActivity)
	{
		this.feedbacks = feedbacks;
		this.context = context;
		this.navigationActivity = navigationActivity;
		// The count and checked array are fixed here, so items added to feedbacks later are not
		// counted by getCount.
		size = feedbacks.size();
		checked = new boolean[size];
	}
	
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return feedbacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			convertView = LinearLayout.inflate(context, R.layout.help_feedback_manage_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) (convertView.findViewById(R.id.help_feedback_item_textView));
			holder.checkBox = (CheckBox) (convertView.findViewById(R.id.help_feedback_item_checkBox));
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setText(feedbacks.get(i).opDate+"      "+feedbacks.get(i).title);
		
		// Restores the checkbox from checked[i], because a recycled row still shows the previous
		// position's state.
		holder.checkBox.setChecked(checked[i]);
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.Help_feedback_linearlayout);
		// The background depends on position. A single row gets listview_style. Otherwise the
		// first row is flight_up, the last is flight_down and the rest are flight_middle; for
		// example, with size 3 the rows are up, middle, down.
		if(i == 0 && i == (size-1))
		{
			linearLayout.setBackgroundResource(R.drawable.listview_style);
		}
		else if(i == 0)
		{
			linearLayout.setBackgroundResource(R.drawable.flight_up);
		}
		else if(i > 0 && i < size-1)
		{
			linearLayout.setBackgroundResource(R.drawable.flight_middle);
		}
		else if(i == size-1)
		{
			linearLayout.setBackgroundResource(R.drawable.flight_down);
		}
		// Listeners are set again on each call, so a recycled row acts on its current position i.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggling keeps map in step with checked. Two records with the same fileUuid
				// would share one map entry.
				if(checked[i])
				{
					checked[i] = false;
					map.remove(feedbacks.get(i).fileUuid);
				}
				else
				{
					checked[i] = true;
					map.put(feedbacks.get(i).fileUuid, feedbacks.get(i).opDate);
				}
					
				notifyDataSetChanged();
			}
		});
		
		holder.content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpFeedbackAddFragment feedbackEditFrag = new HelpFeedbackAddFragment(feedbacks.get(i));
				feedbackEditFrag.setNavigationActivity(navigationActivity);
				navigationActivity.pushFragment("", feedbackEditFrag);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpFeedbackAddFragment feedbackEditFrag = new HelpFeedbackAddFragment(feedbacks.get(i));
				feedbackEditFrag.setNavigationActivity(navigationActivity);
				navigationActivity.pushFragment("", feedbackEditFrag);
			}
		});
		return convertView;
	}
	
	class ViewHolder
	{
		TextView content;
		CheckBox checkBox;
	}

	/**
	 * Walks every position and, for each checked one, deletes the stored record by id and its
	 * image folder. Only storage and files change; feedbacks, checked and map keep their contents.
	 * The toast appears only if at least one record was deleted.
	 */
	public void  delete()
	{
		boolean deleted = false;
		for (int i = 0; i < size;i++)
		{
			if(checked[i])
			{
				FeedBack.delete(context, FeedBack.class, feedbacks.get(i).getId().longValue());
				deleteImageFile(feedbacks.get(i).opDate);
				deleted = true;
			}
		}	
		
		if(deleted){
			Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Passes where straight to FeedBack.delete, which removes the matching stored records.
	 */
	public  void upload(String where) {
			FeedBack.delete(context, FeedBack.class, where);
	}
	public void deleteImageFile(String fileName){
		if(fileName==null||"".equals(fileName))
			return ;
		// The folder name is opDate with colons changed to hyphens; for example, "10:30:05"
		// becomes "10-30-05". A null or empty name returns before any path is built.
		File imageUploadDir = new File("/sdcard/csaircabin/feedback/upload/temp/"+fileName.replaceAll(":", "-")+"/");
		if(imageUploadDir.exists())
			FileUtils.deleteFile(imageUploadDir);
	}
}
