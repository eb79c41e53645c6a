/*
 * Shows two checkboxes and a note field for one log type, loads their state from the first
 * matching CabinLogInfo record, and writes them back as a single text line. Saved text has the
 * form "1.…:<是>2.…:(是)备注:note"; on load, finding "<是>" and "(是)" sets the two boxes and the text
 * after the last "备注:" fills the note. The save button requires every unchecked item to be covered
 * by a non-empty note, then updates the matching database row.
 */
package com.zaldara.cs.daily;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinLogInfo;
import com.zaldara.cs.util.CharValidator;

import java.util.ArrayList;

/**
 * 每日反馈_长航班日志
 */
@SuppressLint("ValidFragment")
public class LongHaulFltFeedbackFragment extends Fragment
{

	private CheckBox cbClaimHoliday;
	private CheckBox cbFulfillRule;
	private EditText etSpecialNote;

	private Button btnSave;
	// 记录默认分组的关键字
	private String logKey;
	private Context context;
	/**
	 * Names the database row this fragment reads and updates; only the one-argument constructor
	 * sets it.
	 */
	private String typeName;
	NavigationActivity navigationActivity;

	public String info = "";
	/**
	 * Markers written into the saved text; angle brackets belong to the first checkbox and
	 * parentheses to the second, so loading can tell them apart.
	 */
	public String cb1 = "<否>";
	public String cb2 = "(否)";
	/**
	 * Label that separates the note from the checkbox part of the saved text.
	 */
	public String et1 = "备注:";

	public LongHaulFltFeedbackFragment()
	{
	}

	public LongHaulFltFeedbackFragment(String typeName)
	{
		this.typeName = typeName;
	}

	public void setNavigationActivity(NavigationActivity mnavigationActivity)
	{
		this.navigationActivity = mnavigationActivity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		View view = inflater.inflate(R.layout.daily_longhaulfltfeedback, null);
		// 初始化
		cbClaimHoliday = (CheckBox) view.findViewById(R.id.cb_fb1);
		cbFulfillRule = (CheckBox) view.findViewById(R.id.cb_fb2);
		etSpecialNote = (EditText) view.findViewById(R.id.et_fb);
		btnSave = (Button) view.findViewById(R.id.btn_fb);
		// 获取数据
		logKey = "typeName='" + typeName + "'";
		getCabinLogInfo(logKey);
		// 事件监听
		btnSave.setOnClickListener(dailyLogClickListener);

		return view;
	}

	/**
	 * 从数据库获取日志信息
	 * 
	 * @param where
	 *            where条件
	 * */

	private void getCabinLogInfo(String where)
	{
		// 获取数据库数据
		ArrayList<CabinLogInfo> cabinLogInfos = CabinLogInfo.query(getActivity(), CabinLogInfo.class, null, where);
		// Only the first matching record is used; with no match the views keep their layout state.
		if (cabinLogInfos != null && cabinLogInfos.size() > 0)
		{
			// 赋值
			CabinLogInfo cabinLogInfo = cabinLogInfos.get(0);
			if (cabinLogInfo.getInfo() != null && !cabinLogInfo.getInfo().equals(""))
			{
				String temp = cabinLogInfo.getInfo().toString();
				// 判断
				if (temp.indexOf("<是>") != -1)
					cbClaimHoliday.setChecked(true);
				else
					cbClaimHoliday.setChecked(false);
				if (temp.indexOf("(是)") != -1)
					cbFulfillRule.setChecked(true);
				else
					cbFulfillRule.setChecked(false);
				// 获取备注
				temp = temp.substring(temp.lastIndexOf("备注:") + 3);
				etSpecialNote.setText(temp);

			}
			else
			{// 默认提示
				// An empty or missing info value shows this hint instead of filling the views.
				etSpecialNote.setHint("如有特殊情况，无需勾选相应栏目，但请在这里备注栏进行详细说明。");
			}
		}
	}

	// 保存数据到数据库
	public void saveData(String type, String Loginfo)
	{
		// Both modifyFlag and status are set to "Y" on every save.
		ContentValues values = new ContentValues();
		values.put("info", Loginfo);
		values.put("modifyFlag", "Y");
		values.put("status", "Y");
		String where = "typeName=?";
		// context is assigned in onCreateView, so this must run after the view is created.
		Application mApplication = (Application) context.getApplicationContext();
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		// Updates every row whose typeName equals type; no row is inserted when none match.
		database.update("CabinLogInfo", values, where, new String[] { String.valueOf(type) });
		database.close();
	}

	// 保存
	View.OnClickListener dailyLogClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Passes when each item is either checked or covered by a non-blank note. Example:
			// first box checked, second unchecked, note empty fails and shows the dialog; any
			// non-blank note passes whatever the boxes show.
			if ((cbClaimHoliday.isChecked() || !etSpecialNote.getText().toString().trim().equals(""))
					&& (cbFulfillRule.isChecked() || !etSpecialNote.getText().toString().trim().equals("")))
			{
				// 拼接3条组成info值
				if (cbClaimHoliday.isChecked())
				{
					cb1 = "<是>";
				}
				else
				{
					cb1 = "<否>";
				}

				if (cbFulfillRule.isChecked())
				{
					cb2 = "(是)";
				}
				else
				{
					cb2 = "(否)";
				}

				CharValidator.isHaveSpecialchar(etSpecialNote.getText().toString().trim(), context);
				// The note field is replaced with the filtered, trimmed text before it is read
				// into the saved line, so what is shown matches what is stored.
				etSpecialNote.setText(CharValidator.StringFilter(etSpecialNote.getText().toString().trim()));
				String loginfo = "1.驻外期间全组人员均已执行请销假制度:" + cb1 + "2.驻外期间全组人员遵守承诺书要求,无违规违纪事件:" + cb2
						+ et1 + etSpecialNote.getText().toString().trim();

				if (loginfo != null && !loginfo.equals(""))
				{
					// 保存
					saveData(typeName, loginfo);
					// 提示
					Toast toast = Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				}
			}
			else
			{
				// Shown when an unchecked item has no note; nothing is saved.
				new AlertDialog.Builder(getActivity()).setMessage("请为未勾选的项目添加备注").setPositiveButton("确定",
						null).show();
			}

		}
	};

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

}
