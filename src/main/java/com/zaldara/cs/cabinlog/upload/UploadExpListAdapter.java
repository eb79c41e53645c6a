/*
 * Backs an ExpandableListView in which each group is an UploadGroup and each child an UploadChild,
 * and lets the user tick children or whole groups. The adapter and its click listeners share
 * dataArray and edit its flag fields directly. A checkbox click changes flags and calls
 * notifyDataSetChanged, and the redraw in getGroupView then recomputes each group's flag and
 * selectnumber from its children's flags. Child rows also show upload status from uploadnumber and
 * uploadflag, and group rows show counts plus, in upload mode, success and fail totals. Recycled
 * row views keep their holder and listener, which are rebound to the current positions on every
 * draw.
 */
package com.zaldara.cs.cabinlog.upload;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.util.CharValidator;

import java.util.ArrayList;

public class UploadExpListAdapter extends BaseExpandableListAdapter implements
		OnChildClickListener {

	/**
	 * Public and shared by reference with the caller, so flags written here by clicks and redraws
	 * are visible to whoever holds the list.
	 */
	public ArrayList<UploadGroup> dataArray;
	/**
	 * Used only to ask whether a group is expanded, which picks its arrow icon.
	 */
	private ExpandableListView exList;

	private LayoutInflater inflater;

	/**
	 * Scratch value set inside getGroupView: first from the group's isupload, and later from the
	 * list's expanded state.
	 */
	private boolean isUploadMode;

	public UploadExpListAdapter(Context pContext,
			ArrayList<UploadGroup> pUploadFilghtArray, ExpandableListView exList) {
		this.dataArray = pUploadFilghtArray;
		this.exList = exList;
		inflater = (LayoutInflater) pContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Object getChild(int groupPosition, int childPosition) {

		return dataArray.get(groupPosition).childData.get(childPosition);
	}

	/**
	 * Ids are just positions, so they stay stable only while groups and children keep their order.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Binds one child row: it rebinds the click listener to these positions, sizes the text, shows
	 * the upload status and sets the checkbox image from the child's flag.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// 初始化每一层的item
		View v = convertView;
		final ChildViewHolder childHolder;
		if (v == null) {
			v = inflater.inflate(R.layout.upload_child_item, null);

			childHolder = new ChildViewHolder();
			childHolder.upload_childcheckbox = (ImageView) v
					.findViewById(R.id.upload_childcheckbox);
			childHolder.upload_childtextview = (TextView) v
					.findViewById(R.id.upload_childtextview);
			childHolder.upload_childflag = (TextView) v
					.findViewById(R.id.upload_childflag);
			v.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) v.getTag();
		}

		// Each recycled row has one listener, and setData must run on every bind because the same
		// view may now show a different child.
		if (childHolder.childOnClickListener == null) {
			childHolder.childOnClickListener = new ChildOnClickListener();
		}
		childHolder.childOnClickListener.setData(groupPosition, childPosition);
		childHolder.upload_childcheckbox
				.setOnClickListener(childHolder.childOnClickListener);

		String childname = dataArray.get(groupPosition).childData
				.get(childPosition).childname;
		// 设置子目录
		childHolder.upload_childtextview.setText(childname);
		int length = childname.length();

		// Text length above which the row is treated as wrapping; it defaults to 90 characters and
		// is lowered for particular device models.
		int charscount = 90;
		if ("GT-P1000".equals(Build.MODEL))
			charscount = 60;
		if ("GT-I9220".equals(Build.MODEL))
			charscount = 18;
		if ("GT-N7100".equals(Build.MODEL))
			charscount = 18;
		if (Build.MODEL.startsWith("SM-N90") || Build.MODEL.startsWith("NX503A"))
			charscount = 20;

		boolean blank = CharValidator.isBlank(childname);
		// Example: a 95-character name with the default limit of 90 gets WRAP_CONTENT height,
		// while a 40-character name gets a fixed height of 80 pixels. Apart from height, both
		// branches set the same rules, margin, gravity and padding.
		if (length > charscount || blank) // 文字过长或为空时高度自适应，否则固定高度
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.RIGHT_OF,
					childHolder.upload_childcheckbox.getId());
			lp.addRule(RelativeLayout.LEFT_OF,
					childHolder.upload_childflag.getId());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.setMargins(0, 0, 30, 0);
			childHolder.upload_childtextview.setLayoutParams(lp);
			childHolder.upload_childtextview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			childHolder.upload_childtextview.setPadding(15, 0, 0, 0);
		} else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 80);
			lp.addRule(RelativeLayout.RIGHT_OF,
					childHolder.upload_childcheckbox.getId());
			lp.addRule(RelativeLayout.LEFT_OF,
					childHolder.upload_childflag.getId());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.setMargins(0, 0, 30, 0);
			childHolder.upload_childtextview.setLayoutParams(lp);
			childHolder.upload_childtextview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			childHolder.upload_childtextview.setPadding(15, 0, 0, 0);
		}

		int uploadflag = dataArray.get(groupPosition).childData.get(
				childPosition).uploadflag; // 2:未上传过；0上传失败；1：上传成功
		int uploadnumber = dataArray.get(groupPosition).childData.get(
				childPosition).uploadnumber;
		// Visibility and the success color are reset first because the view may be recycled from a
		// row that hid the badge or showed the fail color.
		childHolder.upload_childflag.setVisibility(View.VISIBLE);

		childHolder.upload_childflag.setBackgroundColor(Color
				.parseColor("#42AD37")); // 设置成功的背景色
		// When uploadnumber is 1 and uploadflag is 2, the badge is hidden and its space removed.
		// Above 1 the badge always shows, and any uploadflag other than 0 reads as success. At 0
		// or below, the badge keeps its space but is not shown.
		if (uploadnumber == 1) {
			if (uploadflag == 2) {
				childHolder.upload_childflag.setVisibility(View.GONE);
			} else {
				childHolder.upload_childflag.setVisibility(View.VISIBLE);
				if (uploadflag == 0) {
					childHolder.upload_childflag.setText("失败"); // 设置上传标记
					childHolder.upload_childflag.setBackgroundColor(Color
							.parseColor("#EB4747")); // 设置失败的背景色
				} else {
					childHolder.upload_childflag.setText("成功"); // 设置上传标记
					childHolder.upload_childflag.setBackgroundColor(Color
							.parseColor("#42AD37")); // 设置成功的背景色
				}
			}
		} else if (uploadnumber > 1) {
			if (uploadflag == 0) {
				childHolder.upload_childflag.setText("失败");
				childHolder.upload_childflag.setBackgroundColor(Color
						.parseColor("#EB4747")); // 设置失败的背景色
			} else {
				childHolder.upload_childflag.setText("成功");
				childHolder.upload_childflag.setBackgroundColor(Color
						.parseColor("#42AD37")); // 设置成功的背景色
			}
		} else {
			childHolder.upload_childflag.setVisibility(View.INVISIBLE);
		}

		// A flag other than 0, 1 or 2 leaves the image from the recycled view unchanged.
		int flag = dataArray.get(groupPosition).childData.get(childPosition).flag;

		// 根据flag来设置checkbox的状态
		if (flag == 1) {
			childHolder.upload_childcheckbox
					.setImageResource(R.drawable.upload_check);
		} else if (flag == 2) {
			childHolder.upload_childcheckbox
					.setImageResource(R.drawable.upload_no_check);
		} else if (flag == 0) {
			childHolder.upload_childcheckbox
					.setImageResource(R.drawable.upload_uncheckable);
		}
		return v;
	}

	/**
	 * Keeps the positions of the row it was last bound to, and toggles that child's flag when the
	 * row's checkbox is clicked.
	 */
	class ChildOnClickListener implements OnClickListener {
		private int childPosition;

		private int groupPosition;

		public void setData(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		/**
		 * Flags 1 and 2 swap. Flag 0 becomes 1 unless the child has uploaded successfully at least
		 * once (uploadflag 1 and uploadnumber at least 1); in that case the click is ignored and
		 * no redraw happens. The redraw also recomputes the flag of the group that owns the child.
		 */
		public void onClick(View v) {
			int childflag = dataArray.get(groupPosition).childData
					.get(childPosition).flag;
			int uploadnumber = dataArray.get(groupPosition).childData
					.get(childPosition).uploadnumber;
			int uploadflag = dataArray.get(groupPosition).childData
					.get(childPosition).uploadflag;
			if (childflag == 1) {
				// 从选中到取消
				dataArray.get(groupPosition).childData.get(childPosition).flag = 2;
			} else if (childflag == 2) {
				// 从未选中到选中
				dataArray.get(groupPosition).childData.get(childPosition).flag = 1;

			} else if (childflag == 0) {
				// 上传成功的数据不能编辑
				if (uploadflag == 1 && uploadnumber >= 1) {
					return;
				}
				// 从不可选到选中
				dataArray.get(groupPosition).childData.get(childPosition).flag = 1;

			}
			// 通知更新view
			notifyDataSetChanged();
		}
	}

	public int getChildrenCount(int groupPosition) {

		return dataArray.get(groupPosition).childData.size();
	}

	public Object getGroup(int groupPosition) {

		return dataArray.get(groupPosition);
	}

	public int getGroupCount() {

		return dataArray.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Binds one group row. Besides setting views, it writes the group's flag and selectnumber, so
	 * these model values are current only after the row has been drawn.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// 父级目录设置viewHolder
		View v = convertView;
		GroupViewHolder groupHolder;
		if (v == null) {
			v = inflater.inflate(R.layout.upload_group_item, null);
			groupHolder = new GroupViewHolder();
			groupHolder.upload_groupcheckbox = (ImageView) v
					.findViewById(R.id.upload_groupcheckbox);
			groupHolder.upload_groupmain = (TextView) v
					.findViewById(R.id.upload_groupmain);
			groupHolder.upload_groupcount = (TextView) v
					.findViewById(R.id.upload_groupcount);
			groupHolder.upload_groupchoice = (TextView) v
					.findViewById(R.id.upload_groupchoice);
			groupHolder.upload_groupsuccess = (TextView) v
					.findViewById(R.id.upload_groupsuccess);
			groupHolder.upload_groupfail = (TextView) v
					.findViewById(R.id.upload_groupfail);
			groupHolder.upload_image = (ImageView) v
					.findViewById(R.id.upload_image);
			v.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) v.getTag();
		}

		if (groupHolder.groupOnClickListener == null) {
			groupHolder.groupOnClickListener = new GroupOnClickListener();
		}
		groupHolder.groupOnClickListener.setData(groupPosition);
		groupHolder.upload_groupcheckbox
				.setOnClickListener(groupHolder.groupOnClickListener);

		String groupname = dataArray.get(groupPosition).groupname;
		// 设置父级目录
		groupHolder.upload_groupmain.setText(groupname);
		// 统计子目录各状态的数量

		int count = 0;
		int choosecount = 0;
		int facilitatedcount = 0;

		int childsize = dataArray.get(groupPosition).childData.size();
		int childflag = 1;
		// Counts children by flag: count for 0, choosecount for 1 and facilitatedcount for 2.
		// Other values are not counted.
		for (int i = 0; i < childsize; i++) {
			childflag = dataArray.get(groupPosition).childData.get(i).flag;
			if (childflag == 0) {
				count = count + 1;
			} else if (childflag == 1) {
				choosecount = choosecount + 1;
			} else if (childflag == 2) {
				facilitatedcount = facilitatedcount + 1;
			}
		}

		isUploadMode = dataArray.get(groupPosition).isupload;
		// Example in upload mode: child flags 0, 1, 1, 2 give count 1, choosecount 2 and
		// facilitatedcount 1. childsize then becomes 3 and only the partial check matches, giving
		// flag 3.
		if (isUploadMode)// 上传界面：总数中去掉不可选的条目
		{
			childsize = childsize - count;
			if (childsize == 0) {
				dataArray.get(groupPosition).flag = 0;
			}

			if (choosecount == childsize && childsize > 0) {
				dataArray.get(groupPosition).flag = 1;
			}
			if (facilitatedcount == childsize && childsize > 0) {
				dataArray.get(groupPosition).flag = 2;
			}
			if (choosecount < childsize && choosecount > 0) {
				dataArray.get(groupPosition).flag = 3;
			}
		} else {
			// Outside upload mode the checks have no size guard, so an empty group passes the
			// first three and ends with flag 2. In other cases the last matching check wins.
			if (count == childsize) {
				dataArray.get(groupPosition).flag = 0;
			}
			if (choosecount == childsize) {
				dataArray.get(groupPosition).flag = 1;
			}
			if (facilitatedcount == childsize) {
				dataArray.get(groupPosition).flag = 2;
			}
			if (choosecount < childsize && choosecount > 0) {
				dataArray.get(groupPosition).flag = 3;
			}

		}
		// In upload mode the total leaves out unselectable children, because childsize was reduced
		// above.
		groupHolder.upload_groupcount.setText("总数:" + String.valueOf(childsize));

		dataArray.get(groupPosition).selectnumber = choosecount;

		groupHolder.upload_groupchoice
				.setText("已选:" + String.valueOf(choosecount));

		isUploadMode = dataArray.get(groupPosition).isupload;
		if (isUploadMode) {
			groupHolder.upload_groupsuccess.setVisibility(View.VISIBLE);
			int successnumber = dataArray.get(groupPosition).successnumber;

			groupHolder.upload_groupsuccess.setText("成功:"
					+ String.valueOf(successnumber));
			groupHolder.upload_groupfail.setVisibility(View.VISIBLE);
			int failnumber = dataArray.get(groupPosition).failnumber;
			// 失败数大于0时用红色显示
			String failText = failnumber > 0 ? ("失败:<font color='red'>"
					+ String.valueOf(failnumber) + "</font>") : "失败:0";
			groupHolder.upload_groupfail.setText(Html.fromHtml(failText));
		} else {
			groupHolder.upload_groupsuccess.setVisibility(View.GONE);
			groupHolder.upload_groupfail.setVisibility(View.GONE);
		}

		// 根据flag来设置checkbox的状态
		if (dataArray.get(groupPosition).flag == 1) {
			groupHolder.upload_groupcheckbox
					.setImageResource(R.drawable.upload_check);
		} else if (dataArray.get(groupPosition).flag == 2) {
			groupHolder.upload_groupcheckbox
					.setImageResource(R.drawable.upload_no_check);

		} else if (dataArray.get(groupPosition).flag == 3) {
			groupHolder.upload_groupcheckbox
					.setImageResource(R.drawable.upload_part_check);

		} else if (dataArray.get(groupPosition).flag == 0) {
			groupHolder.upload_groupcheckbox
					.setImageResource(R.drawable.upload_uncheckable);
		}

		// The arrow icon follows the expanded state read from exList, not the isExpanded argument.
		isUploadMode = exList.isGroupExpanded(groupPosition);
		if (isUploadMode) {
			groupHolder.upload_image
					.setBackgroundResource(R.drawable.group_icon_down);
		} else {
			groupHolder.upload_image
					.setBackgroundResource(R.drawable.group_icon_up);
		}
		return v;
	}

	/**
	 * Applies a group checkbox click to the group and to its selectable children.
	 */
	class GroupOnClickListener implements OnClickListener {
		private int groupPosition;

		public void setData(int groupPosition) {
			this.groupPosition = groupPosition;

		}

		/**
		 * Flag 1 becomes 2, while 2 and 3 become 1, and 0 ignores the click. The new value is
		 * copied to each child whose flag is 1 or 2, and flag-0 children are left alone. For
		 * example, a partial group with children 0, 1, 2 becomes 1 with children 0, 1, 1. Without
		 * this copy, the next redraw would recompute the old group flag from the unchanged
		 * children.
		 */
		public void onClick(View v) {
			int groupflag = dataArray.get(groupPosition).flag;
			int childsize = dataArray.get(groupPosition).childData.size();
			if (groupflag == 1) {
				// 从选中到取消
				dataArray.get(groupPosition).flag = 2;
			} else if (groupflag == 2) {
				// 从未选中到选中
				dataArray.get(groupPosition).flag = 1;

			} else if (groupflag == 3) {
				// 从部分选中到选中
				dataArray.get(groupPosition).flag = 1;

			} else if (groupflag == 0) {
				// 不可选
				return;
			}

			groupflag = dataArray.get(groupPosition).flag;
			if (groupflag == 1 || groupflag == 2) {
				for (int i = 0; i < childsize; i++) {
					int childflag = dataArray.get(groupPosition).childData
							.get(i).flag;
					if (childflag == 1 || childflag == 2) {
						dataArray.get(groupPosition).childData.get(i).flag = groupflag;
					}
				}
			}
			// 通知更新view
			notifyDataSetChanged();
		}
	}

	/**
	 * Stores the child row's views and its listener in the view's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ChildViewHolder {
		ImageView upload_childcheckbox;
		TextView upload_childtextview;
		TextView upload_childflag;
		ChildOnClickListener childOnClickListener;
	}

	static class GroupViewHolder {
		ImageView upload_groupcheckbox;
		TextView upload_groupmain;
		TextView upload_groupcount;
		TextView upload_groupchoice;

		TextView upload_groupsuccess;
		TextView upload_groupfail;
		ImageView upload_image;
		GroupOnClickListener groupOnClickListener;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Children cannot be selected through the list itself, so ticking them goes through the
	 * checkbox listeners.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Returns false, leaving the click unconsumed, and changes nothing.
	 */
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

}
