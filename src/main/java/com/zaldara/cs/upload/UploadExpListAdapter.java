/*
 * Backs an ExpandableListView of upload groups whose children carry a selection flag (0 shows the
 * uncheckable icon, 1 checked, 2 unchecked) plus upload result fields. Each time a group row is
 * drawn, getGroupView recounts its children's flags and writes the group's flag and selectnumber
 * back into the model, so group state follows the children. The click listeners kept in the view
 * holders record positions at bind time. On a click they toggle flags in the shared dataArray and
 * mirror the change between the groups named "服务单", "旅客信息" and "快速入会", matching items by childid2.
 * They then call notifyDataSetChanged so every row, and every derived group flag, is redrawn.
 */
package com.zaldara.cs.upload;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.SCCServiceOrderItem;
import com.zaldara.cs.util.CharValidator;

import java.util.ArrayList;

/**
 * 说明：上传列表的适配器类
 */
public class UploadExpListAdapter extends BaseExpandableListAdapter implements
		OnChildClickListener {

	/**
	 * Obtained once in the constructor from the Context's layout inflater service and reused for
	 * every row inflation.
	 */
	private LayoutInflater inflater;
	private ExpandableListView exList;
	/**
	 * The same list the caller passed in; both listeners mutate its flags in place, so the caller
	 * sees every selection change.
	 */
	public ArrayList<UploadGroup> dataArray;
	/**
	 * Scratch value only: getGroupView sets it first from the group's isupload and later from the
	 * group's expansion state, so it carries no meaning between calls.
	 */
	private boolean groupUploaded;
	private Context context;

	/**
	 * exList is kept only so getGroupView can ask whether a group is expanded when choosing the
	 * arrow icon.
	 */
	public UploadExpListAdapter(Context context,
			ArrayList<UploadGroup> dataArray, ExpandableListView exList) {
		this.dataArray = dataArray;
		this.context = context;
		this.exList = exList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 返回孩子对象
	public Object getChild(int groupPosition, int childPosition) {
		return dataArray.get(groupPosition).childData.get(childPosition);
	}

	// 返回孩子对象ID
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just the child's index within its group.
		return childPosition;
	}

	// 孩子节点视图
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// Standard holder pattern: the three child views are looked up once per inflated row and
		// cached in the row's tag.
		final ChildViewHolder childHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.upload_child_item, null);
			childHolder = new ChildViewHolder();
			childHolder.upload_childcheckbox = (ImageView) convertView
					.findViewById(R.id.upload_childcheckbox);
			childHolder.upload_childtextview = (TextView) convertView
					.findViewById(R.id.upload_childtextview);
			childHolder.upload_childflag = (TextView) convertView
					.findViewById(R.id.upload_childflag);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}

		// 将位置信息和响应者传递给响应监听类
		if (childHolder.childOnClickListener == null) {
			childHolder.childOnClickListener = new ChildOnClickListener();
		}
		childHolder.childOnClickListener.setData(groupPosition, childPosition);
		childHolder.upload_childcheckbox
				.setOnClickListener(childHolder.childOnClickListener);

		// 填充孩子节点视图
		String childname = dataArray.get(groupPosition).childData
				.get(childPosition).childname;
		childHolder.upload_childtextview.setText(childname);

		// 根据字数和机型的不同，分别重置上传子项的布局
		int length = childname.length();
		// Names longer than this many characters get a wrap-content height instead of a fixed one.
		// The default is 90, and the checks below lower it for specific Build.MODEL values, later
		// matches overriding earlier ones; e.g. on GT-I9220 the limit is 18, so a 20-character
		// name takes the wrap-content branch.
		int charscount = 90;
		if ("GT-P1000".equals(Build.MODEL)) {
			charscount = 60;
		}
		if ("GT-I9220".equals(Build.MODEL)) {
			charscount = 18;
		}
		if ("GT-N7100".equals(Build.MODEL)) { // galaxy note 2
			charscount = 18;
		}
		
		if(Build.MODEL.startsWith("SM-N90")||Build.MODEL.startsWith("NX503A")){
			charscount = 20; //note3
		}

		// The two branches differ only in height. A non-blank name within the limit gets a fixed
		// 80 px height; a longer or blank name gets WRAP_CONTENT so it can grow to several lines.
		// For example, "abc" on a default device has length 3 ≤ 90 and gets 80 px.
		boolean blank = CharValidator.isBlank(childname);
		if (length <= charscount && !blank) {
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
		} else {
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
		}
		
		// 控制子节点上传成功和失败的View
		int i = dataArray.get(groupPosition).childData.get(childPosition).uploadflag;
		int uploadnumber = dataArray.get(groupPosition).childData
				.get(childPosition).uploadnumber;
		// Visibility and color are reset on every bind because a recycled row still carries the
		// previous item's badge state.
		childHolder.upload_childflag.setVisibility(View.VISIBLE);
		childHolder.upload_childflag.setBackgroundColor(Color
				.parseColor("#42AD37")); // 成功字的背景色
		if (uploadnumber == 1) {
			if (i == 2) {
				childHolder.upload_childflag.setVisibility(View.GONE);
			} else {
				childHolder.upload_childflag.setVisibility(View.VISIBLE);
				if (i == 0) {
					childHolder.upload_childflag.setText("失败");
					childHolder.upload_childflag.setBackgroundColor(Color
							.parseColor("#EB4747")); // 失败字的背景色
				} else {
					childHolder.upload_childflag.setText("成功");
					childHolder.upload_childflag.setBackgroundColor(Color
							.parseColor("#42AD37")); // 成功字的背景色
				}
			}
		} else if (uploadnumber > 1) {
			if (i == 0) {
				childHolder.upload_childflag.setText("失败");
				childHolder.upload_childflag.setBackgroundColor(Color
						.parseColor("#EB4747")); // 失败字的背景色
			} else {
				childHolder.upload_childflag.setText("成功");
				childHolder.upload_childflag.setBackgroundColor(Color
						.parseColor("#42AD37")); // 成功字的背景色
			}
		} else {
			childHolder.upload_childflag.setVisibility(View.INVISIBLE);
		}

		// 根据子节点点选状态，分别设置子节点的点选框图标
		i = dataArray.get(groupPosition).childData.get(childPosition).flag;
		if (i == 1) {
			childHolder.upload_childcheckbox
					.setImageResource(R.drawable.upload_check);
		} else if (i == 2) {
			childHolder.upload_childcheckbox
					.setImageResource(R.drawable.upload_no_check);
		} else if (i == 0) {
			childHolder.upload_childcheckbox
					.setImageResource(R.drawable.upload_uncheckable);
		}

		return convertView;
	}

	// 返回孩子总数目
	public int getChildrenCount(int groupPosition) {
		// Precondition for all position-based getters: groupPosition and childPosition must lie
		// within dataArray and childData, or the list get throws.
		return dataArray.get(groupPosition).childData.size();
	}

	// 返回父对象
	public Object getGroup(int groupPosition) {
		return dataArray.get(groupPosition);
	}

	// 返回父对象总数目
	public int getGroupCount() {
		return dataArray.size();
	}

	// 返回父对象ID
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 父节点视图
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Same holder pattern as the child rows, caching the seven group views in the row's tag.
		GroupViewHolder groupHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.upload_group_item, null);
			groupHolder = new GroupViewHolder();
			groupHolder.upload_groupcheckbox = (ImageView) convertView
					.findViewById(R.id.upload_groupcheckbox);
			groupHolder.upload_groupmain = (TextView) convertView
					.findViewById(R.id.upload_groupmain);
			groupHolder.upload_groupcount = (TextView) convertView
					.findViewById(R.id.upload_groupcount);
			groupHolder.upload_groupchoice = (TextView) convertView
					.findViewById(R.id.upload_groupchoice);
			groupHolder.upload_groupsuccess = (TextView) convertView
					.findViewById(R.id.upload_groupsuccess);
			groupHolder.upload_groupfail = (TextView) convertView
					.findViewById(R.id.upload_groupfail);
			groupHolder.upload_image = (ImageView) convertView
					.findViewById(R.id.upload_image);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}

		// 将位置信息传递给父节点响应监听类
		if (groupHolder.groupOnClickListener == null) {
			groupHolder.groupOnClickListener = new GroupOnClickListener();
		}
		groupHolder.groupOnClickListener.setData(groupPosition);
		groupHolder.upload_groupcheckbox
				.setOnClickListener(groupHolder.groupOnClickListener);

		// 填充父节点视图
		String s = dataArray.get(groupPosition).groupname;
		groupHolder.upload_groupmain.setText(s);

		// 子节点总数
		int childsize = dataArray.get(groupPosition).childData.size();

		// i is reused below for the loop index, then the success count, then the fail count, then
		// the group flag.
		int i = 0;
		// 子节点中默认图标和未填写内容的图标的个数
		int m = 0;
		// 子节点中已选图标的个数
		int j = 0;
		// 子节点中未选图标的个数
		int k = 0;
		int flag;
		// Children whose flag is outside 0–2 fall into none of the three counters.
		for (i = 0; i < childsize; i++) {
			flag = dataArray.get(groupPosition).childData.get(i).flag;
			if (flag == 0) {
				m++;
			} else if (flag == 1) {
				j++;
			} else if (flag == 2) {
				k++;
			}
		}

		// 已上传的组不计入不可选的子节点，再根据已选和未选个数确定组群的flag
		groupUploaded = dataArray.get(groupPosition).isupload;
		// For an uploaded group the uncheckable children are dropped from the total before
		// comparing. Example: 5 children with m=2 and j=3 give childsize 3, and j==3 sets flag 1;
		// with j=1, k=2 the flag becomes 3 (partial). If no condition matches, the group keeps its
		// previous flag.
		if (groupUploaded) {
			childsize = childsize - m;
			if (childsize == 0) {
				dataArray.get(groupPosition).flag = 0;
			}
			if (j == childsize && childsize > 0) {
				dataArray.get(groupPosition).flag = 1;
			}
			if (k == childsize && childsize > 0) {
				dataArray.get(groupPosition).flag = 2;
			}
			if (j < childsize && j > 0) {
				dataArray.get(groupPosition).flag = 3;
			}
		} else {
			// Later checks override earlier ones. For an empty group m, j and k all equal 0, so
			// the flag ends as 2. A mix such as m=1, k=3 with j=0 matches nothing and leaves the
			// old flag.
			if (m == childsize) {
				dataArray.get(groupPosition).flag = 0;
			}
			if (j == childsize) {
				dataArray.get(groupPosition).flag = 1;
			}
			if (k == childsize) {
				dataArray.get(groupPosition).flag = 2;
			}
			if (j < childsize && j > 0) {
				dataArray.get(groupPosition).flag = 3;
			}
		}
		// 总数图标
		groupHolder.upload_groupcount.setText("总数:" + String.valueOf(childsize));

		// 已选图标
		dataArray.get(groupPosition).selectnumber = j;
		groupHolder.upload_groupchoice.setText("已选:" + String.valueOf(j));

		// 控制父节点中已选上传成功个数的显示
		groupUploaded = dataArray.get(groupPosition).isupload;
		if (groupUploaded) {

			// 成功个数
			groupHolder.upload_groupsuccess.setVisibility(View.VISIBLE);
			i = dataArray.get(groupPosition).successnumber;
			groupHolder.upload_groupsuccess.setText("成功:" + String.valueOf(i));

			// 失败个数
			groupHolder.upload_groupfail.setVisibility(View.VISIBLE);
			i = dataArray.get(groupPosition).failnumber;
			if (i > 0) {
				s = "失败:<font color='red'>" + String.valueOf(i) + "</font>";
			} else {
				s = "失败:0";
			}
			groupHolder.upload_groupfail.setText(Html.fromHtml(s));

		} else {
			groupHolder.upload_groupsuccess.setVisibility(View.GONE);
			groupHolder.upload_groupfail.setVisibility(View.GONE);
		}

		// 对父节点图标进行初始化设置
		i = dataArray.get(groupPosition).flag;
		if (i == 1) {
			groupHolder.upload_groupcheckbox
					.setImageResource(R.drawable.upload_check);
		} else if (i == 2) {
			groupHolder.upload_groupcheckbox
					.setImageResource(R.drawable.upload_no_check);
		} else if (i == 3) {
			groupHolder.upload_groupcheckbox
					.setImageResource(R.drawable.upload_part_check);
		} else if (i == 0) {
			groupHolder.upload_groupcheckbox
					.setImageResource(R.drawable.upload_uncheckable);
		}

		// 父Item上的展开图标的资源文件
		groupUploaded = exList.isGroupExpanded(groupPosition);
		if (groupUploaded) {
			groupHolder.upload_image.setBackgroundResource(R.drawable.group_icon_down);
		} else {
			groupHolder.upload_image.setBackgroundResource(R.drawable.group_icon_up);
		}

		return convertView;
	}

	// 是否稳定ID
	public boolean hasStableIds() {
		// Reports ids as stable even though they are plain positions.
		return true;
	}

	// 孩子节点是否可选
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false means the list itself does not treat child rows as selectable; selection
		// happens only through the checkbox listener.
		return false;
	}

	/**
	 * Returning false leaves the click unconsumed; no work is done here.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	// 服务单中是否还有指定类型的已选项
	private boolean isSCCSelect(ArrayList<UploadGroup> dataArray, String sccType) {
		int groupsize = dataArray.size();
		for (int i = 0; i < groupsize; i++) {
			if (dataArray.get(i).groupname.equals("服务单")) {
				int chlidsize = dataArray.get(i).childData.size();
				for (int j = 0; j < chlidsize; j++) {
					SCCServiceOrderItem sccitem = (SCCServiceOrderItem) dataArray
							.get(i).childData.get(j).list.get(0);
					if (dataArray.get(i).childData.get(j).flag == 1
							&& sccType.equals(sccitem.orderName)) {
						return true;
					}
				}
				break;
			}
		}
		return false;
	}

	// (子类)孩子节点响应方法
	class ChildOnClickListener implements View.OnClickListener {

		/**
		 * Set by getChildView on each bind; these are positions at bind time, not stable item
		 * references.
		 */
		private int groupPosition;
		private int childPosition;

		public void setData(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			// Toggle rules: 1 becomes 2, 2 becomes 1, and 0 becomes 1 unless the item already
			// uploaded successfully (uploadflag 1 with uploadnumber ≥ 1), in which case the click
			// does nothing.
			int flag = 0;
			String groupname = "";
			String childid2 = "";
			int childflag = 0;

			childflag = dataArray.get(groupPosition).childData.get(childPosition).flag;
			int uploadnumber = dataArray.get(groupPosition).childData
					.get(childPosition).uploadnumber;
			int uploadflag = dataArray.get(groupPosition).childData
					.get(childPosition).uploadflag;

			// 根据子节点点选状态值，分别进行改变
			if (childflag == 1) { // 选中状态，取消
				dataArray.get(groupPosition).childData.get(childPosition).flag = 2;
			} else if (childflag == 2) { // 未选中状态，选中
				dataArray.get(groupPosition).childData.get(childPosition).flag = 1;
			} else if (childflag == 0) { // 不可选状态
				if (uploadflag == 1 && uploadnumber >= 1) {
					// 什么也不做
					return;
				} else {
					dataArray.get(groupPosition).childData.get(childPosition).flag = 1;
				}
			}

			// 不同的图标设置参数值
			flag = dataArray.get(groupPosition).childData.get(childPosition).flag;

			// 对服务单与旅客信息、快速入会的联动选择进行处理
			groupname = dataArray.get(groupPosition).groupname;
			// Linking only runs for the three named groups and only when the new flag is 1 or 2; a
			// child holding any other flag value is left as it was and nothing is linked.
			if ((groupname.equals("服务单") || groupname.equals("旅客信息")
					|| groupname.equals("快速入会")) && (flag == 1 || flag == 2)) {
				if (groupname.equals("服务单")) {
					// 如果是服务单的点选，那么需要拿到服务单的sccType
					SCCServiceOrderItem sccitem = (SCCServiceOrderItem) dataArray
							.get(groupPosition).childData.get(childPosition).list
							.get(0);
					// A "潜在会员" order controls the "快速入会" children with the same childid2. Checking
					// sets them to 1, but children at 0 are never changed. Unchecking clears them
					// only if isSCCSelect finds no other checked "潜在会员" order; the clicked item is
					// already 2 by then, so it no longer counts.
					if ("潜在会员".equals(sccitem.orderName)) {
						childid2 = dataArray.get(groupPosition).childData
								.get(childPosition).childid2;
						int sccsize = dataArray.size();
						for (int i = 0; i < sccsize; i++) {
							if (dataArray.get(i).groupname.equals("快速入会")) {
								int chlidsize = dataArray.get(i).childData
										.size();
								for (int j = 0; j < chlidsize; j++) {
									if (childid2.equals(dataArray.get(i).childData
											.get(j).childid2)) {
										if (flag == 1) {
											// 针对点选情况，点选全选未选，未填写置0
											if (dataArray.get(i).childData.get(j).flag != 0) {
												dataArray.get(i).childData
														.get(j).flag = flag;
											}
										} else if (flag == 2) {
											// 去掉在服务单中左右的未选也会被联动成未选的情况
											boolean select = isSCCSelect(
													dataArray, "潜在会员");
											if (!select) {
												if (dataArray.get(i).childData
														.get(j).flag != 0) {
													dataArray.get(i).childData
															.get(j).flag = flag;
												}
											}
										}
									}
								}
								break;
							}
						}
					}
					// Same rule as above for "信息维护" orders and the "旅客信息" group.
					if ("信息维护".equals(sccitem.orderName)) {
						childid2 = dataArray.get(groupPosition).childData
								.get(childPosition).childid2;
						int sccsize = dataArray.size();
						for (int i = 0; i < sccsize; i++) {
							if (dataArray.get(i).groupname.equals("旅客信息")) {
								int chlidsize = dataArray.get(i).childData
										.size();
								for (int j = 0; j < chlidsize; j++) {
									if (childid2.equals(dataArray.get(i).childData
											.get(j).childid2)) {
										if (flag == 1) {
											if (dataArray.get(i).childData.get(j).flag != 0) {
												dataArray.get(i).childData
														.get(j).flag = flag;
											}
										} else if (flag == 2) {
											boolean select = isSCCSelect(
													dataArray, "信息维护");
											if (!select) {
												if (dataArray.get(i).childData
														.get(j).flag != 0) {
													dataArray.get(i).childData
															.get(j).flag = flag;
												}
											}
										}
									}
								}
								break;
							}
						}
					}
				}
				// Reverse direction: a click in "快速入会" or "旅客信息" copies the new flag onto the
				// "服务单" orders with the same childid2 and the linked orderName. Orders at 0 are
				// skipped, and there is no check for other linked selections as in the forward
				// direction.
				if (groupname.equals("快速入会") || groupname.equals("旅客信息")) {
					childid2 = dataArray.get(groupPosition).childData
							.get(childPosition).childid2;
					int sccsize = dataArray.size();
					for (int i = 0; i < sccsize; i++) {
						if (dataArray.get(i).groupname.equals("服务单")) {
							int chlidsize = dataArray.get(i).childData.size();
							for (int j = 0; j < chlidsize; j++) {
								SCCServiceOrderItem sccitem = (SCCServiceOrderItem) dataArray.get(i).childData
										.get(j).list.get(0);
								String linkedOrderName = "";
								if (groupname.equals("快速入会")) {
									linkedOrderName = "潜在会员";
								} else if (groupname.equals("旅客信息")) {
									linkedOrderName = "信息维护";
								}
								// Within this branch groupname is always one of the two names
								// above, so linkedOrderName has been set.
								if (CharValidator.isValidate(linkedOrderName)) {
									if (childid2.equals(dataArray.get(i).childData
											.get(j).childid2)
											&& linkedOrderName.equals(sccitem.orderName)) {
										if (dataArray.get(i).childData.get(j).flag != 0) {
											dataArray.get(i).childData.get(j).flag = flag;
										}
									}
								}
							}
							break;
						}
					}
				}
			}
			// 刷新列表
			notifyDataSetChanged();
		}

	}

	/**
	 * Holds the three child views plus the listener that is reused across binds of this row.
	 */
	static class ChildViewHolder {
		ImageView upload_childcheckbox;
		TextView upload_childtextview;
		TextView upload_childflag;
		ChildOnClickListener childOnClickListener; // 点击位置信息
	}

	// (子类)父节点响应方法
	class GroupOnClickListener implements View.OnClickListener {

		/**
		 * Set on each bind by getGroupView.
		 */
		private int groupPosition;
		public void setData(int groupPosition) {
			this.groupPosition = groupPosition;
		}
		@Override
		public void onClick(View v) {
			// Group toggle: 1 becomes 2, 2 or 3 becomes 1, and 0 returns at once. Other values
			// fall through unchanged and skip both the child update and linking.
			int flag = 0;
			flag = dataArray.get(groupPosition).flag;
			int childsize = dataArray.get(groupPosition).childData.size();
			if (flag == 1) {
				// 变未选，即无风格选中
				dataArray.get(groupPosition).flag = 2;
			} else if (flag == 2) {
				// 变全选，即选中
				dataArray.get(groupPosition).flag = 1;
			} else if (flag == 3) {
				// 变全选，即选中
				dataArray.get(groupPosition).flag = 1;
			} else if (flag == 0) {
				// 无效按钮，不可选择
				return;
			}
			// Only children at 1 or 2 follow the group; uncheckable children stay at 0. Example: a
			// partial group (3) with children [1, 2, 0] becomes 1 with children [1, 1, 0].
			flag = dataArray.get(groupPosition).flag;

			int m = 0;
			// 由父节点的选择状态影响子节点的选择状态
			if (flag == 1 || flag == 2) {
				for (m = 0; m < childsize; m++) {
					int n = dataArray.get(groupPosition).childData.get(m).flag;
					if (n == 1 || n == 2) {
						dataArray.get(groupPosition).childData.get(m).flag = flag;
					}
				}
			}
			
			String groupname = "";
			String childid2 = "";
			groupname = dataArray.get(groupPosition).groupname;
			if ((groupname.equals("服务单") || groupname.equals("旅客信息")
					|| groupname.equals("快速入会")) && (flag == 1 || flag == 2)) {
				// Every "服务单" child is visited, whatever its own flag. Its childid2 is used to set
				// matching "旅客信息" or "快速入会" children, at 1 or 2, to the group's new flag.
				if (groupname.equals("服务单")) {
					// 1、点击服务单的选择框，对应的快速入会和旅客信息中的记录也要联动
					int sccsize = dataArray.get(groupPosition).childData
							.size();
					for (m = 0; m < sccsize; m++) {
						SCCServiceOrderItem sccitem = (SCCServiceOrderItem) dataArray
								.get(groupPosition).childData.get(m).list
								.get(0);
						childid2 = dataArray.get(groupPosition).childData
								.get(m).childid2;
						if ("信息维护".equals(sccitem.orderName)) {
							int groupsize = dataArray.size();
							for (int i = 0; i < groupsize; i++) {
								if (dataArray.get(i).groupname.equals("旅客信息")) {
									int chlidsize = dataArray.get(i).childData
											.size();
									for (int j = 0; j < chlidsize; j++) {
										if (childid2.equals(dataArray
												.get(i).childData.get(j).childid2)) {
											if (dataArray.get(i).childData
													.get(j).flag != 0) {
												dataArray.get(i).childData
														.get(j).flag = flag;
											}
										}
									}
									break;
								}
							}
						}
						if ("潜在会员".equals(sccitem.orderName)) {
							int groupsize = dataArray.size();
							for (int i = 0; i < groupsize; i++) {
								if (dataArray.get(i).groupname.equals("快速入会")) {
									int chlidsize = dataArray.get(i).childData
											.size();
									for (int j = 0; j < chlidsize; j++) {
										if (childid2.equals(dataArray
												.get(i).childData.get(j).childid2)) {
											if (dataArray.get(i).childData
													.get(j).flag != 0) {
												dataArray.get(i).childData
														.get(j).flag = flag;
											}
										}
									}
									break;
								}
							}
						}
					}
				}
				// Every "快速入会" child's childid2 is matched against the "潜在会员" orders in "服务单", and
				// those not at 0 take the group's new flag.
				if (groupname.equals("快速入会")) {
					// 2、点击快速入会的选择框，对应的服务单中潜在会员也要联动
					int sccsize = dataArray.get(groupPosition).childData
							.size();
					for (m = 0; m < sccsize; m++) {
						childid2 = dataArray.get(groupPosition).childData
								.get(m).childid2;
						int groupsize = dataArray.size();
						for (int i = 0; i < groupsize; i++) {
							if (dataArray.get(i).groupname.equals("服务单")) {
								int chlidsize = dataArray.get(i).childData
										.size();
								for (int j = 0; j < chlidsize; j++) {
									SCCServiceOrderItem sccitem = (SCCServiceOrderItem) dataArray
											.get(i).childData.get(j).list
											.get(0);
									if ("潜在会员".equals(sccitem.orderName)) {
										if (childid2
												.equals(dataArray.get(i).childData
														.get(j).childid2)) {
											if (dataArray.get(i).childData
													.get(j).flag != 0) {
												dataArray.get(i).childData
														.get(j).flag = flag;
											}
										}
									}
								}
								break;
							}
						}
					}
				}
				// Same as the "快速入会" case, but linking to the "信息维护" orders.
				if (groupname.equals("旅客信息")) {
					int sccsize = dataArray.get(groupPosition).childData
							.size();
					for (m = 0; m < sccsize; m++) {
						childid2 = dataArray.get(groupPosition).childData
								.get(m).childid2;
						int groupsize = dataArray.size();
						for (int i = 0; i < groupsize; i++) {
							if (dataArray.get(i).groupname.equals("服务单")) {
								int chlidsize = dataArray.get(i).childData
										.size();
								for (int j = 0; j < chlidsize; j++) {
									SCCServiceOrderItem sccitem = (SCCServiceOrderItem) dataArray
											.get(i).childData.get(j).list
											.get(0);
									if ("信息维护".equals(sccitem.orderName)) {
										if (childid2
												.equals(dataArray.get(i).childData
														.get(j).childid2)) {
											if (dataArray.get(i).childData
													.get(j).flag != 0) {
												dataArray.get(i).childData
														.get(j).flag = flag;
											}
										}
									}
								}
								break;
							}
						}
					}
				}
			}

			// The redraw makes getGroupView recount every group, so linked groups update their own
			// flags and counts.
			notifyDataSetChanged();
		}

	}

	/**
	 * Cached group row views plus the listener reused across binds of this row.
	 */
	static class GroupViewHolder {
		ImageView upload_groupcheckbox; // 父节点中的选择框图标
		TextView upload_groupmain; // 父节点中的标题
		ImageView upload_image; // 父节点中的展开图标
		TextView upload_groupcount; // 父节点中的总数
		TextView upload_groupchoice; // 父节点中的已选
		TextView upload_groupsuccess; // 父节点中的成功
		TextView upload_groupfail; // 父节点中的失败
		GroupOnClickListener groupOnClickListener; // 点击位置信息
	}

}
