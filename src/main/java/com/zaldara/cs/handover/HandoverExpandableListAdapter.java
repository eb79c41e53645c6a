/*
 * Backs an expandable list of supply goods: each group is a HandoverTravelerObject and each child
 * is a FltSupplyGoodsDTO row showing name, pack and unit, plan count and, when the op type
 * contains "R", a recycle count. The recycle count is either editable through plus, minus and a
 * number field, or read-only text. The list_edittext table mirrors the children with the same
 * group and child indexes as mListData, so it is rebuilt from that list in the constructor.
 * Listeners are attached once per inflated row and find their item through the "group#child" tag
 * that every bind rewrites on the EditText. Clicks and edits write the new count into the table,
 * the DTO and the database, in that shared path.
 */
package com.zaldara.cs.handover;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.FltSupplyGoodsDTO;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HandoverExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<HandoverTravelerObject> mListData;
	private LayoutInflater mInflater;
	/**
	 * One map per child, indexed like mListData: "recover" holds the current count text, and
	 * "isupdate" becomes "1" once the row is changed through this adapter.
	 */
	public ArrayList<ArrayList<HashMap<String, String>>> list_edittext;
	private String mRole;
	/**
	 * Only substrings are tested: "V" or "C" seeds counts from the plan, and "R" enables the
	 * recycle column and database writes. It must be non-null because contains is called on it.
	 */
	public String mOpType = null;
	private String mIsRecycled;

	public HandoverExpandableListAdapter(Context context, ArrayList<HandoverTravelerObject> listData, String opType, String role, String isRecycled) {
		this.mContext = context;
		this.mListData = listData;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mRole = role;
		mOpType = opType;
		mIsRecycled = isRecycled;
		// Must run after mListData is assigned, since it sizes the table from that list.
		initEditview(opType);
	}

	@Override
	public int getGroupCount() {
		return mListData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// An out-of-range group yields zero children instead of an exception.
		if (groupPosition < mListData.size()) {
			HandoverTravelerObject travelerObject = mListData.get(groupPosition);
			count = travelerObject.getChildSize();
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mListData.get(groupPosition).getChild(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so the stable-ids promise below only holds while the list is
		// not reordered.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HandoverTravelerObject groupObject = (HandoverTravelerObject) getGroup(groupPosition);
		String strGroupName = groupObject.getGroupName();
		// A fresh group view is inflated on every call, so convertView is never reused here.
		View view = mInflater.inflate(R.layout.handover_traveler_item, parent, false);
		// head 添加内容
		TextView tv_groupName = (TextView) view.findViewById(R.id.tv_group_name);
		tv_groupName.setText(strGroupName);
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		FltSupplyGoodsDTO fsg = ((FltSupplyGoodsDTO) getChild(groupPosition, childPosition));
		View view;
		ViewHolder holder;
		view = convertView;
		// Listeners get the holder rather than a position, so one set can serve whatever row the
		// view is later recycled for.
		if (view == null) {
			view = mInflater.inflate(R.layout.handover_tableitem, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.handover_name);
			holder.specification = (TextView) view.findViewById(R.id.handover_specification);
			holder.plan = (TextView) view.findViewById(R.id.handover_plan);

			holder.input = (LinearLayout) view.findViewById(R.id.handover_recover_input);
			holder.recover = (EditText) view.findViewById(R.id.handover_recover);
			// 设置只可以编辑数字
			holder.recover.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			// 给EditText 设置一个tag值
			holder.recover.setTag(String.valueOf(groupPosition) + "#"
					+ String.valueOf(childPosition));

			holder.recover_text = (TextView) view.findViewById(R.id.handover_recover_text);

			holder.add = (TextView) view.findViewById(R.id.handover_recover_add);
			holder.reduce = (TextView) view.findViewById(R.id.handover_recover_reduce);
			holder.view = view.findViewById(R.id.handover_recover_table_view);

			MyOnClickListener myOnClickListener = new MyOnClickListener(holder);
			MyTextWatcher myTextWatcher = new MyTextWatcher(holder);
			view.setTag(holder);

			// Keyed tags keep the listener objects reachable from the row view.
			view.setTag(holder.add.getId(), myOnClickListener);
			view.setTag(holder.reduce.getId(), myTextWatcher);

			holder.recover.addTextChangedListener(myTextWatcher);
			holder.recover.setOnFocusChangeListener(new MyOnFocusChangeListener(holder));

			holder.reduce.setOnClickListener(myOnClickListener);
			holder.add.setOnClickListener(myOnClickListener);
		} else {
			holder = (ViewHolder) view.getTag();
			// The tag is not yet updated here, so a focus-loss callback fired by clearFocus reads
			// the old position.
			holder.recover.clearFocus();
			// 给EditText 设置一个tag值
			holder.recover.setTag(String.valueOf(groupPosition) + "#"
					+ String.valueOf(childPosition));
		}

		// Replaced on every bind because it captures the positions directly instead of reading the
		// tag.
		holder.recover.setOnEditorActionListener(new MyOnEditorActionListener(groupPosition, childPosition));

		// There are three layouts. Not-yet-recycled rows let a role containing "DA" use plus,
		// minus and the field, while other roles see read-only text. Already-recycled rows are
		// always read-only. Rows whose op type lacks "R" hide the recovery column entirely.
		if (mOpType.contains("R")) {

			if ("N".equals(mIsRecycled)) {

				holder.name.setText(fsg.getSupplyName());
				holder.specification.setText(fsg.getSupplyPack() + "\\" + fsg.getSupplyUnit());
				holder.plan.setText(fsg.getSupplyCount());

				// 回收数量为空时显示计划数量
				String recycleCount = fsg.getRecycleCount();
				// An empty recycle count shows the plan instead; for example, plan "5" with
				// recycle "" displays "5". The watcher that the next setText triggers does not
				// save this case.
				if ("".equals(recycleCount)) {
					recycleCount = fsg.getSupplyCount();
				}
				
				// This setText fires MyTextWatcher right away, after the tag already points at the
				// new position.
				holder.recover.setText(recycleCount);
				holder.recover_text.setText(recycleCount);
				int layoutHight = -1;

				// 按机型设置行高
				if ("GT-P6200".equals(Build.MODEL)) {
					layoutHight = 60;
				} else if ("GT-P1000".equals(Build.MODEL)) {
					layoutHight = 60;
				} else if ("GT-I9220".equals(Build.MODEL)) {
					layoutHight = ViewGroup.LayoutParams.FILL_PARENT;
				} else {
					layoutHight = ViewGroup.LayoutParams.FILL_PARENT;
				}

				// A width of 0 with weights splits the row 0.3, 0.3, 0.1 and 0.3 between name,
				// specification, plan and input.
				holder.name.setLayoutParams(new LinearLayout.LayoutParams(
						0, layoutHight, 0.3f));
				holder.specification.setLayoutParams(new LinearLayout.LayoutParams(
						0, layoutHight, 0.3f));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(
						0, layoutHight, 0.1f));
				holder.input.setLayoutParams(new LinearLayout.LayoutParams(
						0, layoutHight, 0.3f));

				// Without "DA" in the role, only the text copy of the count is shown and the plus,
				// minus and field are hidden.
				if (!mRole.contains("DA")) {
					holder.input.setVisibility(View.VISIBLE);
					holder.reduce.setVisibility(View.GONE);
					holder.add.setVisibility(View.GONE);
					holder.recover.setVisibility(View.GONE);
					holder.recover_text.setVisibility(View.VISIBLE);

					holder.recover_text.setLayoutParams(new LinearLayout.LayoutParams(
							0, layoutHight, 0.25f));

				} else {
					holder.input.setVisibility(View.VISIBLE);
					holder.reduce.setVisibility(View.VISIBLE);
					holder.add.setVisibility(View.VISIBLE);
					holder.recover.setVisibility(View.VISIBLE);
					holder.recover_text.setVisibility(View.GONE);
				}

			} else {

				holder.name.setText(fsg.getSupplyName());
				holder.specification.setText(fsg.getSupplyPack()
						+ "\\" + fsg.getSupplyUnit());
				holder.plan.setText(fsg.getSupplyCount());

				String recycleCount = fsg.getRecycleCount();
				if ("".equals(recycleCount)) {
					recycleCount = fsg.getSupplyCount();
				}
				holder.recover.setText(recycleCount);
				holder.recover_text.setText(recycleCount);

				int layoutHight = -1;

				// 按机型设置行高
				if ("GT-P6200".equals(Build.MODEL)) {
					layoutHight = 60;
				} else if ("GT-P1000".equals(Build.MODEL)) {
					layoutHight = 60;
				} else if ("GT-I9220".equals(Build.MODEL)) {
					layoutHight = ViewGroup.LayoutParams.FILL_PARENT;
				} else {
					layoutHight = ViewGroup.LayoutParams.FILL_PARENT;
				}

				holder.name.setLayoutParams(new LinearLayout.LayoutParams(
						0, layoutHight, 0.3f));
				holder.specification.setLayoutParams(new LinearLayout.LayoutParams(
						0, layoutHight, 0.3f));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(
						0, layoutHight, 0.1f));
				holder.input.setLayoutParams(new LinearLayout.LayoutParams(
						0, layoutHight, 0.3f));

				holder.input.setVisibility(View.VISIBLE);
				holder.reduce.setVisibility(View.GONE);
				holder.add.setVisibility(View.GONE);
				holder.view.setVisibility(View.VISIBLE);
				holder.recover.setVisibility(View.GONE);
				holder.recover_text.setVisibility(View.VISIBLE);

			}

		} else {

			// Without "R" only three columns remain, weighted 0.5, 0.35 and 0.15, and the row
			// height depends on the device model.
			holder.name.setText(fsg.getSupplyName());
			holder.specification.setText(fsg.getSupplyPack()
					+ "\\" + fsg.getSupplyUnit());
			holder.plan.setText(fsg.getSupplyCount());

			// 非回收时按机型设置行高和宽度比例
			
			if ("GT-P6200".equals(Build.MODEL)) {
				holder.name.setLayoutParams(new LinearLayout.LayoutParams(
						0, 60, 0.5f));
				holder.specification.setLayoutParams(new LinearLayout.LayoutParams(
						0, 60, 0.35f));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(
						0, 60, 0.15f));
			} else if ("GT-P1000".equals(Build.MODEL)) {
				holder.name.setLayoutParams(new LinearLayout.LayoutParams(
						0, 90, 0.5f));
				holder.specification.setLayoutParams(new LinearLayout.LayoutParams(
						0, 90, 0.35f));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(
						0, 90, 0.15f));
			} else if ("GT-I9220".equals(Build.MODEL)) {
				holder.name.setLayoutParams(new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.FILL_PARENT, 0.5f));
				holder.specification.setLayoutParams(new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.FILL_PARENT, 0.35f));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.FILL_PARENT, 0.15f));
			} else {
				holder.name.setLayoutParams(new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.FILL_PARENT, 0.5f));
				holder.specification.setLayoutParams(new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.FILL_PARENT, 0.35f));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.FILL_PARENT, 0.15f));
			}

			holder.recover.setVisibility(View.GONE);
			holder.recover_text.setVisibility(View.GONE);
			holder.input.setVisibility(View.GONE);
			holder.reduce.setVisibility(View.GONE);
			holder.add.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
		}
		

		//回收数量超过计划数量时变色
		int supplyCount = Integer.parseInt(holder.plan.getText().toString());
		String result = holder.recover_text.getText().toString();
		if("".equals(result)){
			result = "0";
		}
		int  recycleCount = Integer.parseInt(result);
		
		if(supplyCount<recycleCount){
			holder.recover_text.setTextColor(Color.parseColor("#2C9EE4")); //超过计划数量颜色变为#2C9EE4
		}else{
			holder.recover_text.setTextColor(Color.parseColor("#000000")); 
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * For "V" or "C" each row's "recover" starts at the plan count. For "R" it starts at the
	 * recycle count, falling back to the plan when that is null or empty, with "isupdate" set to
	 * "0". "V"/"C" is tested first, and any other type leaves the outer list empty.
	 */
	public void initEditview(String type) {
		int groupSize = mListData.size();
		list_edittext = new ArrayList<ArrayList<HashMap<String, String>>>();
		if (type.contains("V") || type.contains("C")) {
			for (int i = 0; i < groupSize; i++) {
				ArrayList<HashMap<String, String>> child = new ArrayList<HashMap<String, String>>();
				for (int j = 0; j < mListData.get(i).getChildSize(); j++) {
					HashMap<String, String> map = new HashMap<String, String>();
					String s = mListData.get(i)
							.getChild(j)
							.getSupplyCount();
					map.put("recover", s);
					child.add(map);

				}
				list_edittext.add(child);
			}
		} else if (type.contains("R")) {
			for (int i = 0; i < groupSize; i++) {
				ArrayList<HashMap<String, String>> child = new ArrayList<HashMap<String, String>>();
				for (int j = 0; j < mListData.get(i).getChildSize(); j++) {
					HashMap<String, String> map = new HashMap<String, String>();
					String s = mListData.get(i)
							.getChild(j)
							.getRecycleCount();
					if (s == null || "".equals(s)) {
						s = mListData.get(i)
								.getChild(j)
								.getSupplyCount();
					}
					map.put("recover", s);
					map.put("isupdate", "0");
					child.add(map);

				}
				list_edittext.add(child);
			}
		}

	}

	// 保存回收物品数量到数据库
	private void saveRecycleCountToDB(String recycleCount, String id) {
		Application mApplication = ((Application) mContext.getApplicationContext());
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		
		try {
			// Opens the database again if the first open returned a closed handle.
			if (!database.isOpen()) {
				database = mApplication.getDatabaseManager().openDB();
			}
			database.beginTransaction();
			if (mOpType.contains("R")) {
				database.execSQL(
						"update FltSupplyGoodsDTO set recycleCount = ?,isUpload = ? where id = ?",
						new Object[] { recycleCount, "Y", id });
			}
			database.setTransactionSuccessful();
		} finally {
			// Ending the transaction without the success mark rolls it back, so an exception from
			// execSQL leaves the row unchanged. The database is closed after every call.
			database.endTransaction();
			if (database.isOpen()) {
				database.close();
			}
		}

	}

	/**
	 * Shared by the plus and minus buttons of one row, and distinguishes them by the clicked view
	 * id.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private ViewHolder mHolder;

		public MyOnClickListener(ViewHolder holder) {
			super();
			this.mHolder = holder;
		}

		@Override
		public void onClick(View view) {
			int id = view.getId();
			// 输入框的tag存着"groupPosition#childPosition"
			String[] pos = ((String) mHolder.recover.getTag()).split("#");
			int groupPosition = Integer.parseInt(pos[0]);
			int childPosition = Integer.parseInt(pos[1]);
			String s = list_edittext.get(groupPosition).get(childPosition).get("recover");
			// An empty count ignores the click, so the user has to type a number first.
			if (null == s || "".equals(s)) {
				return;
			}
			int recoverCount = Integer.valueOf(s);

			if (id == R.id.handover_recover_reduce) {
				// With "1", minus gives 0 and disables minus. It sets the text and saves 0; that
				// setText has already run MyTextWatcher, which can save the same value first.
				--recoverCount;

				if (recoverCount == 0) {// 当为0的时候，不可点击减号
					mHolder.reduce.setEnabled(false);
				}

				int supplyCount = Integer.parseInt(mListData.get(groupPosition).getChild(childPosition).getSupplyCount());

				if (recoverCount <= supplyCount) {
					mHolder.recover.setTextColor(Color.parseColor("#000000"));
				}

				// A result of -1 shows a notice and returns before the database, table and DTO are
				// touched.
				if (recoverCount < 0) {
					Toast.makeText(mContext, "不能为负数", Toast.LENGTH_SHORT).show();
					return;
				}
				mHolder.recover.setText("" + recoverCount);

				// 保存物品数量到DB
				saveRecycleCountToDB(String.valueOf(recoverCount), String.valueOf(mListData.get(groupPosition).getChild(childPosition)
						.getId()));
				LogUtil.i("text", "-----");
			} else if (id == R.id.handover_recover_add) {
				// With "5" and plan 5, plus gives 6, turns the field the highlight color and
				// re-enables minus.
				++recoverCount;

				mHolder.recover.setText("" + recoverCount);

				if (recoverCount > 0) {
					mHolder.reduce.setEnabled(true);
				}

				// 判断恢复数量和计划数量——提示变色

				int supplyCount = Integer.parseInt(mListData.get(groupPosition).getChild(childPosition).getSupplyCount());
				if (recoverCount > supplyCount) {
					mHolder.recover.setTextColor(Color.parseColor("#2C9EE4"));
				}

				// 保存物品数量到DB
				saveRecycleCountToDB(String.valueOf(recoverCount), String.valueOf(mListData.get(groupPosition).getChild(childPosition)
						.getId()));

				LogUtil.i("text", "++++++");

			}

			// Both buttons end here, so the table holds the new count and is flagged as updated
			// even if the watcher has already done so.
			list_edittext.get(groupPosition).get(childPosition)
					.put("recover", String.valueOf(recoverCount));
			list_edittext.get(groupPosition).get(childPosition)
					.put("isupdate", "1");
			LogUtil.i("text", "是否改动=" + list_edittext.get(groupPosition).get(childPosition)
					.get("isupdate"));

			// Keeps the DTO in line with the table so that a later bind shows the clicked value.
			if (mOpType.contains("R")) {
				// 保存下来
				FltSupplyGoodsDTO fsg = mListData.get(groupPosition).getChild(childPosition);
				fsg.setRecycleCount(String.valueOf(recoverCount));
				mListData.get(groupPosition).setChild(childPosition, fsg);
				LogUtil.i("text", "回收");
			}

		}

	}

	/**
	 * Caches the row's child views so that a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView name; // 物品名称
		TextView specification; // 物品规格
		TextView plan; // 计划数量

		LinearLayout input; // 实际数量输入框
		EditText recover; // 实际回收数量
		TextView recover_text;
		TextView add;
		TextView reduce;
		View view;
	}

	/**
	 * Reacts to every text change of a row's field, including programmatic setText during binding.
	 */
	class MyTextWatcher implements TextWatcher {
		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder mHolder) {
			super();
			this.mHolder = mHolder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String temp = s.toString();
			String[] pos = ((String) mHolder.recover.getTag()).split("#");
			int groupPosition = Integer.parseInt(pos[0]);
			int childPosition = Integer.parseInt(pos[1]);

			// Empty text is stored as "0" on one API level (FROYO) and as "" elsewhere.
			// MyOnFocusChangeListener later turns "" into "0".
			if (s == null || "".equals(temp)) {
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
					list_edittext.get(groupPosition).get(childPosition)
							.put("recover", "0");
				} else {
					list_edittext.get(groupPosition).get(childPosition)
							.put("recover", "");
				}

			} else {

				list_edittext.get(groupPosition).get(childPosition)
						.put("recover", temp);

				int supplyCount = Integer.parseInt(mListData.get(groupPosition).getChild(childPosition).getSupplyCount());
				int inputCount = Integer.parseInt(temp);

				if (inputCount > supplyCount) {
					mHolder.recover.setTextColor(Color.parseColor("#2C9EE4")); // 超过计划数量时变色
				} else {
					mHolder.recover.setTextColor(Color.parseColor("#000000")); // 没有超过时变回黑色
				}

				// 限制负值
				if (inputCount > 0) {
					mHolder.reduce.setEnabled(true);
				} else {
					mHolder.reduce.setEnabled(false);
				}
			}

			String count = s.toString();
			if (mOpType.contains("R")) {

				FltSupplyGoodsDTO fsg = mListData.get(groupPosition).getChild(childPosition);
				String recycleCount = fsg.getRecycleCount();
				if (recycleCount == null) {
					recycleCount = "";
				}
				String supplyCount = fsg.getSupplyCount();
				LogUtil.i("text", "temp = " + recycleCount + " s = " + count + " temp_" + supplyCount);
				LogUtil.i("text", " .equals(temp) = " + "".equals(recycleCount) + " temp.equals(s) = " + recycleCount.equals(count)
						+ " temp_.equals(s) = " + supplyCount.equals(count));
				// The row is saved when the text differs from the stored recycle count, except the
				// plan shown in place of an empty one. An empty string can be saved too. A null
				// stored recycle count is compared as empty.
				if (!recycleCount.equals(count)
						&& !("".equals(recycleCount) && supplyCount.equals(count))) {
					fsg.setRecycleCount(count);
					mListData.get(groupPosition).setChild(childPosition, fsg);

					// 同时更新到修改表格
					list_edittext.get(groupPosition).get(childPosition)
							.put("recover", count);
					list_edittext.get(groupPosition).get(childPosition)
							.put("isupdate", "1");

					saveRecycleCountToDB(count, String.valueOf(fsg.getId()));

				} else {
					LogUtil.i("text", "没有变化---回收");
				}

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	/**
	 * When the field loses focus, an empty or "0" count is stored as "0" and flagged as updated.
	 * It writes no database row itself; setting the field to "0" goes through MyTextWatcher.
	 */
	class MyOnFocusChangeListener implements View.OnFocusChangeListener {
		private ViewHolder mHolder;

		public MyOnFocusChangeListener(ViewHolder holder) {
			super();
			this.mHolder = holder;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			String[] pos = ((String) mHolder.recover
					.getTag()).split("#");
			int groupPosition = Integer.parseInt(pos[0]);
			int childPosition = Integer.parseInt(pos[1]);

			if (!hasFocus) {// 当输入框失去焦点的时候保存数据
				LogUtil.i("text",
						"无焦点 view.id = " + v.getId() + " groupPosition = "
								+ groupPosition + " childPosition = "
								+ childPosition);

				String s = list_edittext.get(groupPosition).get(childPosition)
						.get("recover");
				LogUtil.i("text", "s = " + s);
				if (null == s || "".equals(s)) {

					// The table gets "0" even when the field still shows text, because only an
					// empty field is overwritten.
					s = "0";
					String str = mHolder.recover.getText().toString();// 输入框上输入的内容
					if ("".equals(str)) {
						mHolder.recover.setText("0");
					}

					list_edittext.get(groupPosition).get(childPosition)
							.put("recover", s);
					list_edittext.get(groupPosition).get(childPosition)
							.put("isupdate", "1");

				} else if ("0".equals(s)) {
					list_edittext.get(groupPosition).get(childPosition)
							.put("recover", "0");
					list_edittext.get(groupPosition).get(childPosition)
							.put("isupdate", "1");
				}

			}
		}

	}

	/**
	 * Closes the keyboard only for the last child of the last group and consumes that action.
	 */
	class MyOnEditorActionListener implements TextView.OnEditorActionListener {
		private int gIndex;
		private int cIndex;

		public MyOnEditorActionListener(int groupIndex, int childIndex) {
			super();
			this.gIndex = groupIndex;
			this.cIndex = childIndex;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;

			if (gIndex == (mListData.size() - 1)
					&& cIndex == (mListData.get(mListData.size() - 1))
							.getChildSize() - 1) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				flag = true;
			}

			// Returning false elsewhere leaves the editor action to its default handling.
			return flag;
		}

	}

}
