/*
 * Lists the CabinNoInfo records in a list view through NumberAdapter and turns the activity's
 * shared title-bar button into a save button for them. On save, the adapter's changed records are
 * checked for length and format, at least one must pass CharValidator.isValidate, and then each
 * record's num and modifyFlag are written to its cabinNoInfo row by id. A toast or dialog reports
 * each outcome.
 */
package com.zaldara.cs.daily;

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
import android.widget.ListView;
import android.widget.Toast;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.cabinlog.NumberAdapter;
import com.zaldara.cs.domain.CabinNoInfo;
import com.zaldara.cs.util.CharValidator;
import com.zaldara.cs.util.IdcardValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能:每日反馈——货舱装机号位
 */
public class NumberFragment extends Fragment
{
	// 声明界面显示和数据
	ListView numberListView;
	/**
	 * Raw list holding each CabinNoInfo followed by an empty string, in query order; this is what
	 * NumberAdapter receives.
	 */
	ArrayList datas;
	NavigationActivity navigationActivity;
	private Context context;
	private boolean flag = true;
	ViewGroup dailyLayout;
	View view;

	public void setNavigationActivity(NavigationActivity mnavigationActivity)
	{
		this.navigationActivity = mnavigationActivity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		// 获取数据显示
		datas = new ArrayList();
		// Rebinds the activity's right button to this fragment each time its view is created.
		getRightButton(context);
		// 连接数据库
		ArrayList<CabinNoInfo> items = CabinNoInfo.query(getActivity(), CabinNoInfo.class);
		if (items != null)
		{
			int len = items.size();
			for (int i = 0; i < len; i++)
			{
				datas.add(items.get(i));
				// Every record is followed by an empty string entry, so the list has twice as many
				// entries as records.
				datas.add("");
				String number;
				if ((items.get(i).getNum()) == null)
				{
					number = "";
				}
				else
				{
					number = items.get(i).getNum();
				}
				if ("".equals(number))
				{
					flag = false;
				}
			}
			flag = true;
		}

		// 显示数据
		view = inflater.inflate(R.layout.daily_number, null);

		numberListView = (ListView) view.findViewById(R.id.number_id);
		NumberAdapter numberAdapter = new NumberAdapter(datas, getActivity());
		numberListView.setAdapter(numberAdapter);

		return view;
	}

	// 保存修改的号位，遇到标记为"X"的记录即停止并返回false
	public Boolean saveData(List updatas)
	{
		Boolean flag = true;
		for (int i = 0; i < updatas.size(); i++)
		{
			// First pass: if any record is flagged "X", nothing is written and false is returned.
			if (((CabinNoInfo) updatas.get(i)).getModifyFlag().equals("X"))
			{
				return false;
			}
		}
		Application mApplication = (Application) context.getApplicationContext();
		// Each call opens and closes its own database handle.
		SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
		for (int i = 0; i < updatas.size(); i++)
		{
			CabinNoInfo info = (CabinNoInfo) updatas.get(i);
			if (info.getModifyFlag().equals("X"))
			{
				flag = false;
				break;
			}
			ContentValues values = new ContentValues();
			values.put("num", info.num);
			values.put("modifyFlag", info.modifyFlag);
			String where = "id=?";
			// One update per record, matched by id; num and modifyFlag are written as held in the
			// object.
			database.update("cabinNoInfo", values, where, new String[] { String.valueOf(info.getId()) });
		}
		database.close();
		return flag;
	}

	// 验证输入的号位是否合法
	public Boolean inValidatorNumber(List datas)
	{
		Boolean flag = false;
		// A null or empty list counts as valid.
		if (datas != null && datas.size() > 0)
		{
			for (int i = 0; i < datas.size(); i++)
			{
				CabinNoInfo cabinNoInfo = (CabinNoInfo) datas.get(i);
				String num = cabinNoInfo.num;
				// Entries over 10 characters fail at once. Example: "12345678901" has 11
				// characters, so the method returns false.
				if (num.length() > 10)
				{
					flag = false;
					break;
				}
				// Otherwise an entry passes if IdcardValidator.isNumberic accepts it or it is
				// empty; the first failure stops the loop with false.
				if (IdcardValidator.isNumberic(num) || (num == null || num.equals("")))
				{
					flag = true;
				}
				else
				{
					flag = false;
					break;
				}
			}
		}
		else
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * @功能:获取标题栏右键事件触发
	 */
	public Button getRightButton(Context context)
	{
		NavigationActivity activity = (NavigationActivity) getActivity();
		Button rightButton = activity.rightButton;
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("保存");
		rightButton.setOnClickListener(new ClickLisenter());
		// The shared button's id is set to 1 on every call.
		rightButton.setId(1);
		return rightButton;
	}

	/** 事件监听 */
	class ClickLisenter implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			NumberAdapter adapter = (NumberAdapter) numberListView.getAdapter();
			// Only the records the adapter reports in its update list are checked and saved.
			List<CabinNoInfo> updataList = adapter.getUpdataList();
			// 判断号位输入内容
			if (inValidatorNumber(updataList))
			{
				// allEmpty stays true only when no entry passes CharValidator.isValidate. In that case
				// the user is asked for a number and nothing is saved.
				boolean allEmpty = true;
				int size = updataList.size();
				for (int i = 0; i < size; i++)
				{
					CabinNoInfo c = updataList.get(i);
					if (CharValidator.isValidate(c.num))
					{
						allEmpty = false;
						break;
					}
				}
				if (allEmpty)
				{
					new AlertDialog.Builder(getActivity()).setMessage("请输入号位").setPositiveButton("OK", null)
							.show();
					return;
				}
				// A false result from saveData means a record was flagged "X" and nothing was
				// written.
				if (saveData(updataList))
				{
					// 提示
					Toast saveOK = Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT);
					saveOK.setGravity(Gravity.CENTER, 0, 0);
					saveOK.show();
				}
				else
				{
					Toast saveInvalidatro = Toast.makeText(getActivity(), "修改后不能为空", Toast.LENGTH_SHORT);
					saveInvalidatro.setGravity(Gravity.CENTER, 0, 0);
					saveInvalidatro.show();
				}
			}
			else
			{
				// Shown when inValidatorNumber rejects the list; nothing is saved.
				Toast inValidator = Toast.makeText(getActivity(), "号位输入必须小于十位数字或字母", Toast.LENGTH_SHORT);
				inValidator.setGravity(Gravity.CENTER, 0, 0);
				inValidator.show();
			}
		}

	}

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
