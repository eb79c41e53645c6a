/*
 * Shows the stored score items in an editable list and saves them through the activity's right
 * button. onCreateView loads every CabinScoreInfo, gives the same list to GradeListAdapter and
 * installs the button handler, so the edits made through the adapter are what the handler checks
 * and saveData writes.
 */
package com.zaldara.cs.daily;

import android.app.AlertDialog;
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
import android.widget.Toast;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.CabinScoreInfo;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

public class DailyGradeFragment extends Fragment {
	private Context context;
	NavigationActivity navigationActivity;

	public void setNavigationActivity(NavigationActivity navigationActivity) {
		this.navigationActivity = navigationActivity;
	}

	private ArrayList<CabinScoreInfo> cabinScoreInfos;

	private GradeListAdapter gradeAdapter = null;

	ListView dailyListView;
	boolean isDemo ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context = getActivity();
		
		// Reads the demo-mode preference, defaulting to false when it is unset.
		isDemo = context.getSharedPreferences("DEMONSTRATE_NAME",  
		Context.MODE_PRIVATE).getBoolean("isDemon", false);  
		cabinScoreInfos = new ArrayList<CabinScoreInfo>();
		// This list object is shared with the adapter; the save handler and saveData read the
		// user's edits through it.
		cabinScoreInfos = CabinScoreInfo.query(getActivity(), CabinScoreInfo.class);
		
		
		View view = inflater.inflate(R.layout.daily_grade, null);
		
		/* 右上角“保存”按钮 */
		getRightButton(getActivity());
		
		dailyListView = (ListView) view.findViewById(R.id.grade_listview);
		gradeAdapter = new GradeListAdapter(getActivity(), cabinScoreInfos);
		dailyListView.setAdapter(gradeAdapter);
		
		return view;
	}


	/**
	 * Writes back only items whose modifyFlag is Y, updating description, score, detail and the
	 * flag by scoreId; an item with a null flag is set to N and skipped. It iterates the
	 * cabinScoreInfos field.
	 */
	private void saveData(ArrayList<CabinScoreInfo> cabinScoreInfos2) {
		
		Application mApplication=(Application) context.getApplicationContext();
	    SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
	    
		for (CabinScoreInfo cabinScoreInfo : cabinScoreInfos) {
			if (null==cabinScoreInfo.getModifyFlag()) {
				cabinScoreInfo.setModifyFlag("N");
			}
			if (cabinScoreInfo.getModifyFlag().equals("Y")) {
				
				ContentValues values = new ContentValues();
				values.put("description", cabinScoreInfo.getDescription() );
				values.put("score", cabinScoreInfo.getScore());
				values.put("detail", cabinScoreInfo.getDetail());
				LogUtil.i("Young","保障评分保存时，detail="+cabinScoreInfo.getDetail());
				values.put("modifyFlag", cabinScoreInfo.getModifyFlag());
				db.update("CabinScoreInfo", values, "scoreId=?", new String[]{cabinScoreInfo.getScoreId().toString()});
			}
		}
		
		db.close();
	}
	/** 右上角按钮设置 */
	private Button getRightButton(Context context) {
		
		// The button is shared with other screens, so its visibility, text and listener are set
		// here each time the view is created.
		Button rBtn = ((NavigationActivity) getActivity()).rightButton;
		rBtn.setVisibility(View.VISIBLE);
		rBtn.setText("保存");
		rBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/* 如果数据有改变，才执行保存操作 */
				if(gradeAdapter.isDataChange()) {
					LogUtil.i("Young", "isDataChange = true");
					// Checks run only when the adapter reports a change: any score of 0 aborts at
					// once, and each score below 4 without a detail is collected; e.g. scores 5, 3
					// with no detail and 2 with a detail list only the second item.
					String errorInfo = "";
					for (CabinScoreInfo cabinScoreInfo : cabinScoreInfos) {
						if (cabinScoreInfo.getScore() == 0) {
							/* 弹出对话框 */
							new AlertDialog.Builder(getActivity()).setMessage("请完成所有评分项再保存").setPositiveButton("确定", null).show();
							return;
						}
						if (cabinScoreInfo.getScore() < 4) {
							/* 评分输入框为空 */
							if (cabinScoreInfo.getDetail() == null || cabinScoreInfo.getDetail().equals("")) {
								errorInfo += cabinScoreInfo.getDescription() + "<4分，";
							}
						}
					}
					if(!errorInfo.equals("")) {
						new AlertDialog.Builder(getActivity()).setMessage(errorInfo+"请描述原因\n").setPositiveButton("确定", null).show();
						return;
					}
					// Reached only after every item passed both checks; the toast follows the
					// database update.
					saveData(cabinScoreInfos);
					
					Toast.makeText(getActivity(), "保障评分保存成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return rBtn;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}

}
