/*
 * Feeds a list view with one row per failed upload, showing "[category]   name" above "[失败原因]
 * reason". Rows are recycled through ViewHolder, which keeps the layout params each TextView had
 * when inflated, so a reused row is reset before its text length is checked. When a text is longer
 * than a limit, that TextView is switched to wrap-content so it can grow. The limits are lower on
 * a few device models read from Build.MODEL.
 */
package com.zaldara.cs.upload;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.ArrayList;

/**
 * 
 * @ClassName: UploadResultAdapter
 * @Description: 显示上传失败后哪个任务上传失败及失败原因
 * 
 */
public class UploadResultAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Must not be null, since getCount and getView read it directly; row order follows the list.
	 */
	private ArrayList<UploadFailMessage> list = null;

	static class ViewHolder {

		public TextView failItem;
		public TextView failMessage;
		/**
		 * Params captured right after inflation from the XML layout, kept so they can be put back
		 * when the row is recycled.
		 */
		public ViewGroup.LayoutParams failItemParams;
		public ViewGroup.LayoutParams failMessageParams;

	}

	public UploadResultAdapter(Context context, ArrayList<UploadFailMessage> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row id is just the position, so ids shift if the list changes.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		String message = null;
		int maxLength = 0;
		// Default limits: 30 characters for the title line here, and 90 for the reason line
		// further down.
		int lengthLimit = 30;
		
		if (view == null) {
			view = mInflater.inflate(R.layout.uploadresult, null);
			viewHolder = new ViewHolder();
			viewHolder.failItem = (TextView) view
					.findViewById(R.id.upload_result_item);
			viewHolder.failMessage = (TextView) view
					.findViewById(R.id.upload_result_message);
			viewHolder.failItemParams = viewHolder.failItem.getLayoutParams();
			viewHolder.failMessageParams = viewHolder.failMessage.getLayoutParams();

			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
			// A previous row may have switched these views to wrap-content, and customHeight never
			// switches back, so without this a short item would keep the earlier row's sizing.
			viewHolder.failItem.setLayoutParams(viewHolder.failItemParams);
			viewHolder.failMessage.setLayoutParams(viewHolder.failMessageParams);
		}
		
		StringBuilder sbuilder=new StringBuilder();
		sbuilder.append("[").append(list.get(position).groupcategory)
				.append("]   ").append(list.get(position).groupname);			
				message=sbuilder.toString();
				
		maxLength = message.length();
		viewHolder.failItem.setText(message);
		// Example: a 4-character category and a 20-character name give 1 + 4 + 4 + 20 = 29
		// characters, which is not over 30, so the XML params stay; on the models below the limit
		// of 20 is exceeded and the view wraps.
		customHeight(maxLength,lengthLimit,viewHolder.failItem);
		
		// 部分机型(GT-P1000、GT-I9220、SM-N90*、NX503A)使用不同的长度界限
		// android.os.Build.MODEL 记录设备的名称
		if ((android.os.Build.MODEL).equals("GT-P1000")) {
			lengthLimit = 20;
			customHeight(maxLength, lengthLimit, viewHolder.failItem);
		}
		if ((android.os.Build.MODEL).equals("GT-I9220")) {
			lengthLimit = 20;
			customHeight(maxLength, lengthLimit, viewHolder.failItem);
		}
		// On these models the check runs a second time with the lower limit; since customHeight
		// can only widen to wrap-content, the lower limit decides.
		if ((Build.MODEL).startsWith("SM-N90")||(Build.MODEL).startsWith("NX503A")) {
			lengthLimit = 20;
			customHeight(maxLength, lengthLimit, viewHolder.failItem);
		}
		// The prefix is 9 characters, so the limit of 90 is passed once the reason exceeds 81
		// characters; a null reason shows as "null".
		message = "[失败原因]   " + list.get(position).message;
		maxLength=message.length();
		viewHolder.failMessage.setText(message);
		lengthLimit = 90;
		customHeight(maxLength, lengthLimit, viewHolder.failMessage);

		if ((android.os.Build.MODEL).equals("GT-P1000")) {
			lengthLimit = 40;
			customHeight(maxLength, lengthLimit, viewHolder.failMessage);
		}
		if ((android.os.Build.MODEL).equals("GT-I9220")) {
			lengthLimit = 18;
			customHeight(maxLength, lengthLimit, viewHolder.failMessage);
		}
		if ((Build.MODEL).startsWith("SM-N90")||(Build.MODEL).startsWith("NX503A")) {
			lengthLimit = 30;
			customHeight(maxLength, lengthLimit, viewHolder.failMessage);
		}

		return view;
	}

	/**
	 * 
	 * @Title: customHeight @Description: 内容超过界限长度时，让一个控件的宽高自适应内容
	 */
	private void customHeight(int length, int standardLength,TextView item) {
		
			// The new params replace the ones from the XML, so any margins or weight set there are
			// dropped for this view.
			if (length > standardLength) {
				item.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
	}
	
	
	/**
	 * 
	 * @Title: customHeight @Description: 内容超过界限长度时，让两个控件的宽高自适应内容
	 */
	private void customHeight(int length, int standardLength, ViewHolder viewHolder) {
		
			// Same rule as the single-view overload, but one length decides for both views of the
			// holder.
			if (length > standardLength) {
				viewHolder.failItem.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				viewHolder.failMessage.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
	}
	

}
