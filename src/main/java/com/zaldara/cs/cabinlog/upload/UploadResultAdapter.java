/*
 * Adapter that shows one row per failed upload entry, inflating the uploadresult layout with a
 * category-and-name text view and a failure-reason text view. getView recycles rows through a
 * ViewHolder kept as the view tag and restores the layout params captured at inflation. It then
 * sets both texts and calls customHeight, which gives a text view wrap-content size when its text
 * is longer than a character threshold; a few device models read from Build.MODEL get tighter
 * thresholds.
 */
package com.zaldara.cs.cabinlog.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;

import java.util.ArrayList;

/**
 * 上传结果界面的适配器
 */
public class UploadResultAdapter extends BaseAdapter {
	/**
	 * Kept as the reference passed to the constructor; getCount, getItem and getView all read it,
	 * so it must not be null.
	 */
	private ArrayList<UploadFailMessage> list = null;
	private Context context;
	private LayoutInflater mInflater;

	public UploadResultAdapter(Context context,
			ArrayList<UploadFailMessage> list) {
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
		return position;
	}
	static class ViewHolder {
		public TextView failItem;
		public TextView failMessage;
		/**
		 * Params from the freshly inflated layout, saved so a recycled row can be put back to them
		 * before customHeight may swap in wrap-content ones.
		 */
		public ViewGroup.LayoutParams failItemParams;
		public ViewGroup.LayoutParams failMessageParams;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.uploadresult, null);
			holder = new ViewHolder();
			holder.failItem = (TextView) convertView.findViewById(R.id.upload_result_item);
			holder.failMessage = (TextView) convertView.findViewById(R.id.upload_result_message);
			holder.failItemParams = holder.failItem.getLayoutParams();
			holder.failMessageParams = holder.failMessage.getLayoutParams();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Without this reset, a recycled row whose earlier text was long would keep
			// wrap-content size even for a short text.
			holder.failItem.setLayoutParams(holder.failItemParams);
			holder.failMessage.setLayoutParams(holder.failMessageParams);
		}
		// For groupcategory "A" and groupname "B" the text is "[A]   B", length 7, below every
		// threshold, so the inflated params stay.
		String failitem = "[" + list.get(position).groupcategory + "]   " + list.get(position).groupname;
		int length = failitem.length();
		int charscount = 30;
		holder.failItem.setText(failitem);
		// The default threshold of 30 is checked first; on the listed models a second check at 20
		// can only add wrap-content, never undo it, so a 25-character text wraps there but not
		// elsewhere.
		customHeight(length, charscount, holder.failItem);
		if("GT-P1000".equals(android.os.Build.MODEL)) {
			charscount = 20;
			customHeight(length, charscount, holder.failItem);
		}
		if("GT-I9220".equals(android.os.Build.MODEL)){
			charscount = 20;
			customHeight(length, charscount, holder.failItem);
		}
		if(android.os.Build.MODEL.startsWith("SM-N90")||android.os.Build.MODEL.startsWith("NX503A")){
			charscount = 20;
			customHeight(length, charscount, holder.failItem);
		}
		failitem = "[失败原因]   " + list.get(position).message;
		holder.failMessage.setText(failitem);
		// The reason line allows longer text before wrapping: 90 by default, then 40, 18 or 30
		// depending on model.
		charscount = 90;
		length = failitem.length();
		customHeight(length, charscount, holder.failMessage);
		if("GT-P1000".equals(android.os.Build.MODEL)) {
			charscount = 40;
			customHeight(length, charscount, holder.failMessage);
		}
		if("GT-I9220".equals(android.os.Build.MODEL)){
			charscount = 18;
			customHeight(length, charscount, holder.failMessage);
		}
		if(android.os.Build.MODEL.startsWith("SM-N90")||android.os.Build.MODEL.startsWith("NX503A")){
			charscount = 30;
			customHeight(length, charscount, holder.failMessage);
		}
		return convertView;
	}
	/**
	 * 适配平板：文字超过指定长度时改为自适应宽高
	 */
	private void customHeight(int length,int charscount,TextView textView) {

		// Strictly greater: a text exactly at the threshold keeps its current params.
		if( length > charscount){

			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(para);
		}
	}
	private void customHeight(int length,int charscount,ViewHolder holder) {

		if( length > charscount){
			LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.failItem.setLayoutParams(para1);
			LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.failMessage.setLayoutParams(para2);
		}
	}

}
