/*
 * Drives the row list of a supply handover screen. Each row shows a supply name, its pack and
 * unit, a planned count and, when opType contains "R", a recovered count. That count can be edited
 * with a number field and plus and minus buttons, or shown read-only. Per-row edit state lives in
 * list_edittext, which runs parallel to fsg_list by position; every listener reads that position
 * from the EditText's tag when it fires. In recycle mode, edits update the row's FltSupplyGoodsDTO
 * and are written to the FltSupplyGoodsDTO table, setting isUpload to "Y". The constructor builds
 * list_edittext once, so it must run before any row is bound.
 */
package com.zaldara.cs.handover;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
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

/**
 * BaseAdapter whose item ids are plain positions; getCount and getItem read fsg_list directly, so
 * the list and list_edittext must keep the same length and order.
 */
public class HandoverAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Rows shown, indexed by list position; the click and text listeners replace recycle counts on
	 * these entries in place.
	 */
	public ArrayList<FltSupplyGoodsDTO> fsg_list;
	// 记录设置参数
	public ArrayList<HashMap<String, String>> list_edittext;
	private Context context;
	/**
	 * Tested with contains for "R", "V" and "C", so a value may hold several letters; it must be
	 * non-null because the constructor calls contains on it.
	 */
	public String opType = null;
	private String role;
	/**
	 * Only "N" gives the editable recycle layout; any other value in recycle mode shows the count
	 * read-only.
	 */
	private String mIsRecycled;

	public HandoverAdapter(Context context,
			ArrayList<FltSupplyGoodsDTO> fsg_list, String option, String role,
			String isrecycled) {
		super();
		mInflater = LayoutInflater.from(context);
		this.fsg_list = fsg_list;
		this.context = context;
		this.opType = option;
		this.role = role;
		mIsRecycled = isrecycled;
		// Runs after fsg_list and opType are set, because it reads both.
		initEditview(opType);
	}

	@Override
	public int getCount() {
		return fsg_list.size();
	}

	@Override
	public Object getItem(int position) {
		return fsg_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Stays -1 in the non-recycle branch, which sets its heights inline.
		int layoutHight = -1;
		final int index = position;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.handover_tableitem, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.handover_name);
			holder.specification = (TextView) convertView
					.findViewById(R.id.handover_specification);
			holder.plan = (TextView) convertView
					.findViewById(R.id.handover_plan);
			holder.input = (LinearLayout) convertView
					.findViewById(R.id.handover_recover_input);
			holder.recover = (EditText) convertView
					.findViewById(R.id.handover_recover);
			holder.recover.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			// Initial position tag for a newly inflated row; recycled rows get theirs in the else
			// branch below.
			holder.recover.setTag(index);
			holder.recover_text = (TextView) convertView
					.findViewById(R.id.handover_recover_text);
			holder.add = (TextView) convertView
					.findViewById(R.id.handover_recover_add);
			holder.reduce = (TextView) convertView
					.findViewById(R.id.handover_recover_reduce);
			holder.view = convertView
					.findViewById(R.id.handover_recover_table_view);

			// These listeners hold the holder, not a position, so one set serves the row through
			// every rebind; the position comes from recover's tag at event time.
			final MyOnClickListener click = new MyOnClickListener(holder);
			final MyTextWatcher watcher = new MyTextWatcher(holder);

			convertView.setTag(holder);
			// Extra tags keyed by the button view ids, which are resource ids as setTag(int,
			// Object) requires.
			convertView.setTag(holder.add.getId(), click);
			convertView.setTag(holder.reduce.getId(), watcher);

			// Added only when the row is inflated; adding it on every bind would stack several
			// watchers on one EditText.
			holder.recover.addTextChangedListener(watcher);
			holder.recover.setOnFocusChangeListener(new MyOnFocusChangeListener(
					holder));
			holder.reduce.setOnClickListener(click);
			holder.add.setOnClickListener(click);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// This runs before the tag update, so a focus-loss callback triggered here writes into
			// the old row's entry in list_edittext.
			holder.recover.clearFocus();
			// The EditText tag carries the row position that every listener reads. A recycled row
			// gets its new position here.
			holder.recover.setTag(index);
		}
		// Replaced on every bind because this listener captures the position when it is
		// constructed, unlike the holder-based listeners.
		holder.recover.setOnEditorActionListener(new MyOnEditorActionListener(index));
		if (opType.contains("R")) {//回收操作刷新每一行条目
			if ("N".equals(mIsRecycled)) {
				holder.name.setText(fsg_list.get(index).getSupplyName());
				holder.specification.setText(fsg_list.get(index)
						.getSupplyPack() + "\\"
						+ fsg_list.get(index).getSupplyUnit());
				holder.plan.setText(fsg_list.get(index).getSupplyCount());
				// An empty recycle count falls back to the plan: recycleCount "" with supplyCount
				// "5" shows 5 in both the field and the read-only text.
				String str = fsg_list.get(index).getRecycleCount();
				if ("".equals(str)) {
					str = fsg_list.get(index).getSupplyCount();
				}
				holder.recover.setText(str);
				holder.recover_text.setText(str);

				float f1 = 0.3f;
				float f2 = 0.3f;
				float f3 = 0.1f;
				float f4 = 0.3f;
				if (("GT-P6200".equals(android.os.Build.MODEL))) {
					layoutHight = 60;
				} else if (("GT-P1000".equals(android.os.Build.MODEL))) {
					layoutHight = 60;
				} else if (("GT-I9220".equals(android.os.Build.MODEL))) {
					layoutHight = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					layoutHight = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				// Width 0 lets the weights split the row: 0.3 + 0.3 + 0.1 + 0.3 = 1.0. Height is
				// 60 px on the two listed models and MATCH_PARENT elsewhere.
				holder.name.setLayoutParams(new LinearLayout.LayoutParams(0,
						layoutHight, f1));
				holder.specification.setLayoutParams(new LinearLayout.LayoutParams(
						0, layoutHight, f2));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(0,
						layoutHight, f3));
				holder.input.setLayoutParams(new LinearLayout.LayoutParams(0,
						layoutHight, f4));

				// Only a role containing "DA" gets the editable field and the buttons; other roles
				// see the count as text.
				if (!role.contains("DA")) {
					holder.reduce.setVisibility(View.GONE);
					holder.add.setVisibility(View.GONE);
					holder.recover.setVisibility(View.GONE);
					holder.recover_text.setVisibility(View.VISIBLE);
				} else {
					holder.reduce.setVisibility(View.VISIBLE);
					holder.add.setVisibility(View.VISIBLE);
					holder.recover.setVisibility(View.VISIBLE);
					holder.recover_text.setVisibility(View.GONE);
				}
			} else {// 已回收，只读显示
				holder.name.setText(fsg_list.get(index).getSupplyName());
				holder.specification.setText(fsg_list.get(index)
						.getSupplyPack() + "\\"
						+ fsg_list.get(index).getSupplyUnit());
				holder.plan.setText(fsg_list.get(index).getSupplyCount());

				String str = fsg_list.get(index).getRecycleCount();
				if ("".equals(str)) {
					str = fsg_list.get(index).getSupplyCount();
				}
				holder.recover.setText(str);
				holder.recover_text.setText(str);

				float f1 = 0.3f;
				float f2 = 0.3f;
				float f3 = 0.1f;
				float f4 = 0.3f;
				if (("GT-P6200".equals(android.os.Build.MODEL))) {
					layoutHight = 60;
				} else if (("GT-P1000".equals(android.os.Build.MODEL))) {
					layoutHight = 60;
				} else if (("GT-I9220".equals(android.os.Build.MODEL))) {
					layoutHight = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					layoutHight = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				holder.name.setLayoutParams(new LinearLayout.LayoutParams(0,
						layoutHight, f1));
				holder.specification.setLayoutParams(new LinearLayout.LayoutParams(
						0, layoutHight, f2));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(0,
						layoutHight, f3));
				holder.input.setLayoutParams(new LinearLayout.LayoutParams(0,
						layoutHight, f4));

				// The read-only text takes weight 0.25 inside the input cell, in place of the
				// hidden field and buttons.
				float f = 0.25f;
				holder.reduce.setVisibility(View.GONE);
				holder.add.setVisibility(View.GONE);
				holder.recover.setVisibility(View.GONE);
				holder.recover_text.setVisibility(View.VISIBLE);
				holder.recover_text.setLayoutParams(new LinearLayout.LayoutParams(
						0, layoutHight, f));

			}

		} else {// 非回收操作，隐藏回收输入列
			holder.name.setText(fsg_list.get(index).getSupplyName());
			holder.specification.setText(fsg_list.get(index)
					.getSupplyPack() + "\\"
					+ fsg_list.get(index).getSupplyUnit());
			holder.plan.setText(fsg_list.get(index).getSupplyCount());

			// Without the recovered column the three remaining weights are 0.5 + 0.35 + 0.15 =
			// 1.0. Height is 60 px on GT-P6200, 90 px on GT-P1000 and MATCH_PARENT elsewhere.
			if (("GT-P6200".equals(android.os.Build.MODEL))) {
				holder.name.setLayoutParams(new LinearLayout.LayoutParams(0,
						60, 0.5f));
				holder.specification.setLayoutParams(new LinearLayout.LayoutParams(
						0, 60, 0.35f));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(0, 60,
						0.15f));

			} else if (("GT-P1000".equals(android.os.Build.MODEL))) {
				holder.name.setLayoutParams(new LinearLayout.LayoutParams(0,
						90, 0.5f));
				holder.specification.setLayoutParams(new LinearLayout.LayoutParams(
						0, 90, 0.35f));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(0,
						90, 0.15f));
			} else if (("GT-I9220".equals(android.os.Build.MODEL))) {
				holder.name
						.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
								0.5f));
				holder.specification
						.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
								0.35f));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.MATCH_PARENT, 0.15f));
			} else {
				holder.name
						.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
								0.5f));
				holder.specification
						.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
								0.35f));
				holder.plan.setLayoutParams(new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.MATCH_PARENT, 0.15f));
			}

			// Hides the whole recovered column, its separator view included.
			holder.input.setVisibility(View.GONE);
			holder.recover.setVisibility(View.GONE);
			holder.recover_text.setVisibility(View.GONE);
			holder.reduce.setVisibility(View.GONE);
			holder.add.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
		}
		// Plan text is parsed as an int, so supplyCount must be a numeric string here. In
		// non-recycle mode recover_text is never filled, so rcStr becomes "0".
		int planCount = Integer.parseInt(holder.plan.getText().toString());
		String rcStr = holder.recover_text.getText().toString();
		if ("".equals(rcStr)) {
			rcStr = "0";
		}
		int rcCount = Integer.parseInt(rcStr);
		// Recovered above plan is shown in blue: plan 5 and recovered 7 give #2C9EE4, while 5 or
		// below stays black.
		if (planCount < rcCount) {
			holder.recover_text.setTextColor(Color.parseColor("#2C9EE4"));
		} else {
			holder.recover_text.setTextColor(Color.parseColor("#000000"));
		}
		holder.specification
				.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
		return convertView;
	}

	/**
	 * Builds the per-row edit state from fsg_list. "V" or "C" seed each row with its supply count
	 * and no "isupdate" key. "R" seeds the recycle count, falling back to the supply count when it
	 * is null or empty, and sets "isupdate" to "0". The V/C test comes first, so an option holding
	 * both uses it, and an option with none leaves the list empty.
	 */
	public void initEditview(String option) {
		int lenth = fsg_list.size();
		HashMap<String, String> map;
		list_edittext = new ArrayList<HashMap<String, String>>();
		String recover;

		if (option.contains("V") || option.contains("C")) {
			for (int i = 0; i < lenth; i++) {
				map = new HashMap<String, String>();
				recover = fsg_list.get(i).getSupplyCount();
				map.put("recover", recover);
				list_edittext.add(map);
			}
		} else if (option.contains("R")) {
			for (int i = 0; i < lenth; i++) {
				map = new HashMap<String, String>();
				recover = fsg_list.get(i).getRecycleCount();
				if(recover == null || "".equals(recover)){
					recover = fsg_list.get(i).getSupplyCount();
				}
				map.put("recover", recover);
				map.put("isupdate", "0");//0未改动  1改动过
				list_edittext.add(map);
			}
		}

	}
	/**
	 * 回收操作(R)时保存回收数量并标记为待上传
	 */
	private void saveRecycleCountToDB(String recycleCount,  String id){
		Application application = ((Application)context.getApplicationContext());
		SQLiteDatabase db = application.getDatabaseManager().openDB();
		try {
			if(!db.isOpen()){
				db = application.getDatabaseManager().openDB();
			}
			db.beginTransaction();
			// With a non-recycle opType the transaction commits without changes.
			if(opType.contains("R")){
				db.execSQL("update FltSupplyGoodsDTO set recycleCount = ?,isUpload = ? where id = ?", new Object[]{recycleCount,"Y",id});
			}
		db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			if (db.isOpen()) {
	            db.close();
	        }
		}
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById; stored as convertView's
	 * plain tag.
	 */
	static class ViewHolder {
		TextView name;
		TextView specification;
		TextView plan;
		EditText recover;
		LinearLayout input;
		TextView recover_text;
		TextView add;
		TextView reduce;
		View view;
	}

	/**
	 * 点击事件处理
	 * 
	 */
	class MyOnClickListener implements OnClickListener {

		private ViewHolder mHolder;

		public MyOnClickListener(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void onClick(View v) {
			// A null or empty stored count makes the click do nothing, so an emptied field must
			// first get a value from the focus listener or a new entry.
			int viewId = v.getId();
			int index = (Integer) mHolder.recover.getTag();
			String str = list_edittext.get(index).get("recover");
			int count = 0;
			if (str != null && !"".equals(str)) {
				count = Integer.valueOf(str);
				if (viewId == R.id.handover_recover_reduce)// 如果减号按钮被单击
				{
					// Pre-decrement: from 1 the count reaches 0 and minus is disabled. From 0 it
					// would reach -1, which shows the toast and returns before the field, the map
					// or the database change.
					if (--count == 0) {
						mHolder.reduce.setEnabled(false);
					}
					int supplyCount = Integer.parseInt(fsg_list.get(index)
							.getSupplyCount());
					if (count <= supplyCount) {
						mHolder.recover.setTextColor(Color.parseColor("#000000"));
					}
					if (count < 0) {
						Toast.makeText(context, "不能为负数", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// setText runs the text watcher synchronously. That stores the text in
					// list_edittext and, in recycle mode, may already save it before the explicit
					// save below.
					mHolder.recover.setText(String.valueOf(count));
					saveRecycleCountToDB(String.valueOf(count), String.valueOf(fsg_list.get(index).getId()));
					LogUtil.i("text", "-----");
				} else if (viewId == R.id.handover_recover_add)// 如果加号按钮被单击
				{
					// Increment has no upper bound; going past the plan only turns the text blue,
					// and any count above 0 re-enables minus.
					mHolder.recover.setText(String.valueOf(++count));
					if (count > 0) {
						mHolder.reduce.setEnabled(true);
					}
					int supplyCount = Integer.parseInt(fsg_list.get(index)
							.getSupplyCount());
					if (count > supplyCount) {
						mHolder.recover.setTextColor(Color.parseColor("#2C9EE4"));
					}
					saveRecycleCountToDB(String.valueOf(count), String.valueOf(fsg_list.get(index).getId()));
					LogUtil.i("text", "++++++");
				}
				// Reached by both buttons, but not by the negative case, which returned; the edit
				// is marked with "isupdate" "1".
				list_edittext.get(index).put("recover", String.valueOf(count));
				list_edittext.get(index).put("isupdate", "1");
				LogUtil.i("text", "是否改动=" + list_edittext.get(index).get("isupdate"));
				// Mirrors the new count into the row's DTO, so a later getView shows it instead of
				// the old recycle count.
				if (opType.contains("R")) {
					FltSupplyGoodsDTO entity = fsg_list.get(index);
					entity.setRecycleCount(String.valueOf(count));
					fsg_list.set(index, entity);
					LogUtil.i("text", "回收");
				}
			}
		}
	}

	/**
	 * 焦点监听处理
	 * 
	 */
	class MyOnFocusChangeListener implements OnFocusChangeListener {

		private ViewHolder mHolder;

		public MyOnFocusChangeListener(ViewHolder v) {
			mHolder = v;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On focus loss, an empty stored count becomes "0" in the map and, if the field is
			// blank, in the EditText too. A stored "0" is also marked updated, and any other value
			// is left as it is.
			final int index = (Integer) mHolder.recover.getTag();
			if (!hasFocus) {// 没有焦点
				LogUtil.i("text", "无焦点 view.id = " + v.getId() + " position = "
						+ index);
				String str = list_edittext.get(index).get("recover");
				LogUtil.i("text", "s = " + str);
				if (str != null && !"".equals(str)) {
					if ("0".equals(str)) {
						list_edittext.get(index).put("recover", "0");
						list_edittext.get(index).put("isupdate", "1");
					}
				} else {
					str = "0";
					String s = mHolder.recover.getText().toString();
					if ("".equals(s)) {
						// Setting the text here runs the watcher, which stores "0" and may save it
						// in recycle mode.
						mHolder.recover.setText("0");
					}
					list_edittext.get(index).put("recover", str);
					list_edittext.get(index).put("isupdate", "1");
				}
			}

		}

	}

	/**
	 * Keeps list_edittext, text colour, the minus button's state and, in recycle mode, the DTO and
	 * database in step with every change to the row's count field.
	 */
	class MyTextWatcher implements TextWatcher {
		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			final int index = (Integer) mHolder.recover.getTag();
			if (s == null || "".equals(str)) {
				// An emptied field stores "0" on API level 8 (FROYO) and "" on others; the "" is
				// turned into "0" by the focus listener once the field loses focus.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
					list_edittext.get(index).put("recover", "0");
				} else {
					list_edittext.get(index).put("recover", "");
				}
			} else {
				list_edittext.get(index).put("recover", str);
				// Non-empty text is parsed as an int, which the number-only input type is set up
				// to supply; more than the planned count turns it blue, and minus is enabled only
				// above 0.
				int index_count = Integer.parseInt(fsg_list.get(index)
						.getSupplyCount());
				int inputCount = Integer.parseInt(str);
				if (inputCount > index_count) {
					mHolder.recover.setTextColor(Color.parseColor("#2C9EE4"));
				} else {
					mHolder.recover.setTextColor(Color.parseColor("#000000"));
				}
				mHolder.reduce.setEnabled(inputCount > 0);
			}
			String count = s.toString();
			if (opType.contains("R")) {//回收操作刷新
				FltSupplyGoodsDTO entity = fsg_list.get(index);
				String recycleCount = entity.getRecycleCount();
				if (recycleCount == null) {
					recycleCount = "";
				}
				String supplyCount = entity.getSupplyCount();
				LogUtil.i("text", "temp = " + recycleCount + " s = " + count + " temp_"
						+ supplyCount);
				LogUtil.i("text", " .equals(temp) = " + ("".equals(recycleCount))
						+ " temp.equals(s) = " + recycleCount.equals(count)
						+ " temp_.equals(s) = " + supplyCount.equals(count));
				// The value is saved when the text differs from the stored recycle count, except
				// the plan shown in place of an empty one. A null recycle count counts as empty.
				if (!recycleCount.equals(count) && !("".equals(recycleCount) && supplyCount.equals(count))) {
					// An emptied field reaches the DTO and the database as "0", though the map may
					// hold "".
					if ("".equals(count)) {
						count = "0";
					}
					fsg_list.get(index).setRecycleCount(count);
					saveRecycleCountToDB(count,  String.valueOf(entity.getId()));
				} else {
					LogUtil.i("text", "没有变化---回收");
				}
			}
		}

	}
	
	/**
	 * Handles the keyboard action key for one row. On the last row it hides the soft keyboard and
	 * consumes the action; on other rows it returns false, so the system's default action for the
	 * key is left to run.
	 */
	class MyOnEditorActionListener implements TextView.OnEditorActionListener{

		private int mIndex;
		public MyOnEditorActionListener(int mIndex) {
			this.mIndex = mIndex;
		}
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			//actionId:返回码 5常代表下一项
			if(mIndex == fsg_list.size()-1){//最后一行
				InputMethodManager manager = (InputMethodManager) HandoverAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				result = true;
			}
			return result;
		}
		
	}
}
