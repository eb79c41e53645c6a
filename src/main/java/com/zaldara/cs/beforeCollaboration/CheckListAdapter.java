/*
 * Renders BC_ItemContent entries as rows of bc_item_dynamic. Each row has a heading from dataType,
 * an attachment area when hadattachment is set, and a vertical stack of TextViews built at runtime
 * from each sub-item's title and description. Recycled rows keep a ViewHolder tag, and their
 * dynamic container is emptied before it is rebuilt. Attachment clicks go to a
 * BCAnnexDialogListener built with the collected annexes, the activity, this adapter and
 * openEBookCallBackInterface. That callback must be assigned before getView runs for it to be
 * passed on.
 */
package com.zaldara.cs.beforeCollaboration;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.beforeCollaboration.object.BCAnnexDialogListener;
import com.zaldara.cs.beforeCollaboration.object.BC_ItemContent;
import com.zaldara.cs.beforeCollaboration.object.CallBackOpenEBookInterface;
import com.zaldara.cs.domain.BCAnnex;
import com.zaldara.cs.util.CharValidator;

import java.util.ArrayList;

public class CheckListAdapter extends BaseAdapter {

	public ArrayList<BC_ItemContent> data = new ArrayList<BC_ItemContent>();

	private FragmentActivity activity;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Assigned by the owner after construction; CheckListFragment sets it to its activity. It is
	 * read on each bind when the listener is built.
	 */
	public CallBackOpenEBookInterface openEBookCallBackInterface;

	public CheckListAdapter(Context context, FragmentActivity activity) {
		this.context = context;
		this.activity = activity;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.bc_item_dynamic, parent, false);
			holder = new ViewHolder();
			holder.bc_item_dynamic_tv = (TextView) view
					.findViewById(R.id.bc_item_dynamic_tv);
			holder.bc_item_attachment_ll = (LinearLayout) view
					.findViewById(R.id.bc_item_attachment_ll);
			holder.bc_item_dynamic_ll = (LinearLayout) view
					.findViewById(R.id.bc_item_dynamic_ll);
			view.setTag(holder);
		} else {
			// Without clearing the container first, each rebind of a recycled row would append
			// another set of title and description views to the old ones.
			resetDynamicView(view);
			holder = (ViewHolder) view.getTag();
		}

		BC_ItemContent bc_itemContent = data.get(position);
		holder.bc_item_dynamic_tv.setText(bc_itemContent.dataType);
		if (bc_itemContent.hadattachment) {
			holder.bc_item_attachment_ll.setVisibility(View.VISIBLE);
			int size = bc_itemContent.itemSub.size();
			// Annexes from every sub-item that pass isValidate are merged into one list for the
			// dialog. A new listener replaces the previous one on each bind.
			ArrayList<BCAnnex> list = new ArrayList<BCAnnex>();
			for (int i = 0; i < size; i++) {
				if (CharValidator.isValidate(bc_itemContent.itemSub.get(i).annexList)) {
					list.addAll(bc_itemContent.itemSub.get(i).annexList);
				}
			}
			holder.bc_item_attachment_ll.setOnClickListener(new BCAnnexDialogListener(
					bc_itemContent.dataType, list, activity,this,
					context,openEBookCallBackInterface));
		} else {
			// The area is only hidden here; any listener from an earlier bind stays attached to
			// the hidden view.
			holder.bc_item_attachment_ll.setVisibility(View.GONE);
		}

		addTitleAndDescription(holder.bc_item_dynamic_ll, bc_itemContent);

		return view;
	}

	private void addTitleAndDescription(LinearLayout bc_item_dynamic_ll,
			BC_ItemContent bc_itemContent) {
		bc_item_dynamic_ll.setOrientation(LinearLayout.VERTICAL);
		// The arrays are sized from the item's title_number and description_number. These must be
		// at least the number of sub-items whose title or description passes isValidate, or the
		// indexing below goes out of bounds.
		TextView[] textViews_title = new TextView[bc_itemContent.title_number];
		TextView[] textViews_description = new TextView[bc_itemContent.description_number];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A single LayoutParams object is shared by all views created for this row. The margins
		// are in pixels: 30 on the left and 5 above and below.
		layoutParams.setMargins(30, 5, 0, 5);
		int title_number = 0;
		int description_number = 0;
		int size = bc_itemContent.itemSub.size();
		// Views are added per sub-item, title before description, so they interleave. For
		// sub-items A (title, description) and B (description only), the order is A title, A
		// description, B description.
		for (int i = 0; i < size; i++) {
			if (CharValidator.isValidate(bc_itemContent.itemSub.get(i).title)) {
				textViews_title[title_number] = new TextView(context);
				textViews_title[title_number].setLayoutParams(layoutParams);
				textViews_title[title_number].setGravity(Gravity.LEFT);
				textViews_title[title_number].setTextColor(Color.BLACK);
				textViews_title[title_number].setTextSize(18.0f);
				textViews_title[title_number]
						.setText(bc_itemContent.itemSub.get(i).title);
				// Fake bold is the only styling that sets titles apart from descriptions.
				textViews_title[title_number].getPaint().setFakeBoldText(true);
				bc_item_dynamic_ll.addView(textViews_title[title_number]);
				title_number++;
			}
			if (CharValidator.isValidate(bc_itemContent.itemSub.get(i).description)) {
				textViews_description[description_number] = new TextView(
						context);
				textViews_description[description_number]
						.setLayoutParams(layoutParams);
				textViews_description[description_number]
						.setGravity(Gravity.LEFT);
				textViews_description[description_number]
						.setTextColor(Color.BLACK);
				textViews_description[description_number].setTextSize(18.0f);
				textViews_description[description_number]
						.setText(bc_itemContent.itemSub.get(i).description);
				bc_item_dynamic_ll
						.addView(textViews_description[description_number]);
				description_number++;
			}
		}
	}

	/**
	 * 当convertView不为null时，重置convertView内container控件
	 */
	private View resetDynamicView(View convertView) {
		LinearLayout bc_item_dynamic_ll = (LinearLayout) convertView
				.findViewById(R.id.bc_item_dynamic_ll);
		// Clears only the dynamic container; the heading and attachment views are rebound in
		// getView.
		bc_item_dynamic_ll.removeAllViews();
		return convertView;
	}

	/**
	 * Caches the three lookups of a row and is stored as the row view's tag.
	 */
	static class ViewHolder {
		TextView bc_item_dynamic_tv;
		LinearLayout bc_item_attachment_ll;
		LinearLayout bc_item_dynamic_ll;
	}

}
