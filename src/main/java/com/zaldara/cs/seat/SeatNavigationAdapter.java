/*
 * Builds the rows of a seat-map navigation list from a list of label strings, inflating each row
 * from R.layout.seatnavigation and reusing it through a ViewHolder kept in the view's tag. getView
 * picks one of three row shapes from the label: a single full-width entry, a left/right pair made
 * by appending aisle suffixes to the label, or the fixed pair "上舱"/"主舱". Tapping a visible entry
 * calls LeftNavigationListener.onNavigation with that entry's displayed text and an empty second
 * argument, so the listener receives the on-screen label as its navigation key.
 */
package com.zaldara.cs.seat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.passenger.adapter.LeftNavigationListener;

import java.util.ArrayList;

public class SeatNavigationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private LeftNavigationListener listener;

    /**
     * Held by reference from the constructor, so getCount and getView always read the caller's
     * current list contents.
     */
    private ArrayList<String> seatItemList;
    public SeatNavigationAdapter(Context context, LeftNavigationListener listener,
            ArrayList<String> functionItemList) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.seatItemList = functionItemList;
    }

    public int getCount() {
        return this.seatItemList.size();
    }

    public Object getItem(int position) {
        return seatItemList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row pays for inflation and the six findViewById lookups; recycled rows
        // reuse the holder stored in the tag below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.seatnavigation, null);
            holder = new ViewHolder();
            holder.linearLayout_all = (LinearLayout) convertView.findViewById(R.id.seatmap_all);
            holder.linearLayout_left = (LinearLayout) convertView.findViewById(R.id.seatmap_left);
            holder.linearLayout_right = (LinearLayout) convertView.findViewById(R.id.seatmap_right);
            holder.seatmap_all_textview = (TextView) convertView.findViewById(R.id.seatmap_all_textview);
            holder.seatmap_left_textview = (TextView) convertView.findViewById(R.id.seatmap_left_textview);
            holder.seatmap_right_textview = (TextView) convertView.findViewById(R.id.seatmap_right_textview);
            
            // The tag is what lets the else branch recover the holder when the list hands back a
            // recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        String seatItem = seatItemList.get(position);
        
        final String s_all = seatItem;
        final String s_left;
        final String s_right;

        // The full-map label shows only the single entry and hides both halves, so a recycled row
        // that last held a pair does not keep its old halves visible.
        if("座位全图".equals(seatItem)){
        	holder.seatmap_all_textview.setText(seatItem);
            holder.linearLayout_all.setVisibility(View.VISIBLE);
            holder.linearLayout_left.setVisibility(View.GONE);
            holder.linearLayout_right.setVisibility(View.GONE);
            
            // A new listener is set on each bind, replacing the one left from the row's previous
            // position.
            holder.linearLayout_all.setOnClickListener(new MyOnClickListener(holder,listener, s_all));
        }else if("明珠头等舱".equals(seatItem) || "头等舱".equals(seatItem) ||"明珠经济舱".equals(seatItem)||"公务舱".equals(seatItem)|| "经济舱".equals(seatItem)){
        	// Each of the five cabin labels becomes two aisle entries, e.g. "经济舱" gives "经济舱左通道"
        	// and "经济舱右通道", and those full strings are what the click listener passes on.
        	s_left = seatItem+"左通道";
        	s_right = seatItem+"右通道";
        	
        	holder.seatmap_left_textview.setText(s_left);
            holder.seatmap_right_textview.setText(s_right);
            holder.linearLayout_all.setVisibility(View.GONE);
            holder.linearLayout_left.setVisibility(View.VISIBLE);
            holder.linearLayout_right.setVisibility(View.VISIBLE);
            
            holder.linearLayout_left.setOnClickListener(new MyOnClickListener(holder,listener, s_left));
            holder.linearLayout_right.setOnClickListener(new MyOnClickListener(holder,listener, s_right));
        }else if("上舱主舱".equals(seatItem)){
        	// This combined label is split into two fixed names rather than suffixed, so the
        	// listener gets "上舱" or "主舱" alone.
        	s_left = "上舱";
        	s_right = "主舱";
        	holder.seatmap_left_textview.setText(s_left);
            holder.seatmap_right_textview.setText(s_right);
            holder.linearLayout_all.setVisibility(View.GONE);
            holder.linearLayout_left.setVisibility(View.VISIBLE);
            holder.linearLayout_right.setVisibility(View.VISIBLE);
            
            holder.linearLayout_left.setOnClickListener(new MyOnClickListener(holder,listener, s_left));
            holder.linearLayout_right.setOnClickListener(new MyOnClickListener(holder,listener, s_right));
        }
        return convertView;
    }

    /**
     * Caches the two-layout and three-text lookups per row; only the layouts' visibility and the
     * texts change between binds.
     */
    static class ViewHolder {
        public LinearLayout linearLayout_all;
        
        public LinearLayout linearLayout_left;
        
        public LinearLayout linearLayout_right;
        
        public TextView seatmap_all_textview;        
        
        public TextView seatmap_left_textview;
        
        public TextView seatmap_right_textview;        
        
    }
    
    /**
     * Each instance carries the exact string to report, so the left and right halves of one row
     * can send different keys.
     */
    class MyOnClickListener implements View.OnClickListener {
        private ViewHolder mHolder;
        private LeftNavigationListener listener;
        private String seatItem;
    
        public MyOnClickListener(ViewHolder mHolder,LeftNavigationListener listener, String seatItem){
            this.mHolder = mHolder;
            this.listener = listener;
            this.seatItem = seatItem;
        }
    
        public void onClick(View v) {
            // The second argument is always the empty string here.
            listener.onNavigation(seatItem,"");
        }
    }
}
