/*
 * Screen for entering numbers against a list of CabinNoInfo entries. onCreateView sets the host's
 * right button to open UploadFragment, builds sample data and binds it to a NumberAdapter in a
 * ListView. initData puts an empty String spacer after each entry and ends the list with the
 * Integer 1, which the adapter shows as a save button. saveData and inValidatorNumber each take a
 * list of changed entries, such as getUpdataList returns. The first writes num and modifyFlag to
 * the cabinNoInfo table; the second checks each number's length and format.
 */
package com.zaldara.cs.cabinlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.cabinlog.upload.UploadFragment;
import com.zaldara.cs.domain.CabinNoInfo;
import com.zaldara.cs.util.IdcardValidator;

import java.util.ArrayList;
import java.util.List;

public class NumberFragment extends Fragment {
	ListView numberListView;

	ArrayList datas;

	View view;

	private Context context;
	
	ViewGroup dailyLayout;

	NavigationActivity navigationActivity; // 用于跳转 到下一个fragment

	private String fltNoSeries;
	private String fltSeriesDate;
	
	/**
	 * initData sets this to false when an entry has no number, then sets it back to true at the
	 * end.
	 */
	private boolean flag = true; // 判定 输入数据是否有问题， 为false则数据无法通过

	public NumberFragment() {

	}

	public NumberFragment(String fltNoSeries,String fltSeriesDate) {
		this.fltNoSeries=fltNoSeries;
		this.fltSeriesDate=fltSeriesDate;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		navigationActivity = (NavigationActivity) getActivity();
		// The right button is configured before the view exists, so this requires the host to be a
		// NavigationActivity.
		getRightButton(context);
		// initData must run before initView, because the adapter is built over datas.
		initData(); // 初始化 数据
		initView(inflater); // 初始化控件
		return view;
	}

	private void initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.daily_number, null);
		numberListView = (ListView) view.findViewById(R.id.number_id);
		NumberAdapter adapter = new NumberAdapter(datas, getActivity());
		numberListView.setAdapter(adapter);
	}

	private void initData() {// 已进行 判 非空
		datas = new ArrayList();
		// 这里 直接构造假数据
		List<CabinNoInfo> results = new ArrayList<CabinNoInfo>();
		// Creates ten entries with noId 0 to 9 and names made by appending i*100000 to a fixed
		// prefix. num keeps whatever the CabinNoInfo constructor set.
		for (int i = 0; i < 10; i++) {
			CabinNoInfo info = new CabinNoInfo(context);
			info.noId = i + "";
			info.name = "张三" + i * 100000;
			results.add(info);
		}

		if (results != null) {
			int size = results.size();
			for (int i = 0; i < size; i++) {
				// Each entry is followed by an empty String spacer. Ten entries give 20 items,
				// plus the trailing Integer makes 21.
				datas.add(results.get(i));
				datas.add("");

				String number;
				if (results.get(i).getNum() == null)
					number = "";
				else
					number = results.get(i).getNum();
				if ("".equals(number)) {
					flag = false;
				}

			}
			// The trailing Integer is where NumberAdapter places its save button.
			datas.add(1);
			flag = true;
		}
	}

	/**
	 * 进行保存操作
	 */
	public Boolean saveData(List updatas) {
		Boolean flag = true;
		for (int i = 0; i < updatas.size(); i++) {
			// Any entry flagged X fails the whole save before the database is opened. Entries need
			// a non-null modifyFlag, which holds for every entry getUpdataList returns.
			if (((CabinNoInfo) updatas.get(i)).getModifyFlag().equals("X")) {
				return false; // 如果被设置为X则不能提交数据进行修整
			}
		}

		// For this cast to succeed, the application context must be the imported ActiveAndroid
		// Application.
		Application mApplication = (Application) context
				.getApplicationContext();// 连接数据库操作
		SQLiteDatabase db = mApplication.getDatabaseManager().openDB();

		for (int i = 0; i < updatas.size(); i++) {
			CabinNoInfo cabinNoInfo = (CabinNoInfo) updatas.get(i);
			if (cabinNoInfo.getModifyFlag().equals("X")) {
				flag = false; // 如果被设置为X则不能提交数据进行修整
				break;
			}
			// Each row is matched by its id, and only num and modifyFlag are written.
			ContentValues values = new ContentValues();
			values.put("num", cabinNoInfo.num);
			values.put("modifyFlag", cabinNoInfo.modifyFlag);
			String where = "id=?"; // id is notnull
			db.update("cabinNoInfo", values, where,
					new String[] { String.valueOf(cabinNoInfo.getId()) }); // 这里更新指定某一行

		}
		// The database is closed after all updates, and true is returned once every row has been
		// written.
		db.close();
		return flag;

	}

	/**
	 * 验证 录入的座牌号 是否合法
	 */
	public Boolean inValidatorNumber(List datas) {
		// Entries are checked in order, and the first failure returns false at once. A number
		// fails if it is longer than 10 characters or is neither accepted by
		// IdcardValidator.isNumberic nor empty; for example, "123" and "" pass while "12a" does
		// not. An empty or null list returns true.
		Boolean flag = false;
		if (datas != null && datas.size() > 0)
		{
			for (int i = 0; i < datas.size(); i++) {
				CabinNoInfo cabinNoInfo = (CabinNoInfo) datas.get(i);
				String number = cabinNoInfo.num;
				if (number.length() > 10) { // 座牌最大位数为10
					flag = false;
					return flag;
				}
				if (IdcardValidator.isNumberic(number)) {
					flag = true;
				} else {
					if ((number == null) || (number.equals(""))) {
						flag = true;
					} else {
						flag = false;
						return flag;
					}
				}

			}
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * Reconfigures the host's shared right button as the submit button. setId(1) also changes that
	 * button's view id.
	 */
	public Button getRightButton(Context context) {
		Button rb = ((NavigationActivity) getActivity()).rightButton;
		rb.setVisibility(View.VISIBLE);
		rb.setText("提交");
		rb.setOnClickListener(new ClickLisenter());
		rb.setId(1);
		return rb;
	}

	class ClickLisenter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Submit only navigates to UploadFragment; it does not call saveData or
			// inValidatorNumber.
			UploadFragment uploadFragment = new UploadFragment();
			navigationActivity.pushFragment("数据上传", uploadFragment);
		}

	}

}
