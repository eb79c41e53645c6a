/*
 * Lists the cabins found in the seat table as menu entries in a SeatNavigationAdapter, whose
 * clicks go to the listener given at construction. cabin_type chooses the deck filter: TYPE_UPPER
 * keeps rows with cabin_type 1, TYPE_DOWN keeps rows with cabin_type 2, and any other value, such
 * as the default ALL, keeps all decks. Cabin letters become display names, which
 * SeatActivity.onNavigation maps back to letters.
 */
package com.zaldara.cs.seat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activeandroid.Application;
import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.R;
import com.zaldara.cs.passenger.adapter.LeftNavigationListener;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;

public class SeatMenuFragment extends Fragment {
	LayoutInflater  inflater;
	private ArrayList<String> seatItemList;
	Context context; 
	String groupString;
	private LeftNavigationListener listener;
	String cabin_type;

	public SeatMenuFragment(LeftNavigationListener listener,String cabin_type) {
		this.listener = listener;
		this.cabin_type = cabin_type;
	}

	/**
	 * The no-arg form shows all decks and leaves listener null.
	 */
	public SeatMenuFragment() {
		this.cabin_type = "ALL";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		NavigationActivity navigationActivity = (NavigationActivity) getActivity();
		// The host must be a NavigationActivity; its right button is hidden while this menu shows.
		navigationActivity.rightButton.setVisibility(View.GONE);
		
		setHasOptionsMenu(true);
		this.inflater = inflater;
		this.context = this.getActivity();
		return getView2();
	}

	/**
	 * 按数据库中的舱位生成座位图菜单列表
	 */
	private View getView2() {
		View view = inflater.inflate(R.layout.highservice_menu_list, null);
		ListView listView = (ListView) view
				.findViewById(R.id.highmenu_menu_list);
		seatItemList = new ArrayList<String>();
		
		Application mApplication = (Application) context
				.getApplicationContext();
		SQLiteDatabase db = mApplication.getDatabaseManager().openDB();
		
		
		StringBuilder sb = new StringBuilder(); 
		sb.append("select distinct cabin from seat where (type='0' or type = '2') and length(cabin) > 0"); // 去掉seat中cabin字段为空的舱位
		sb.append(" order by cabin asc");
		// Deck filters replace the base query instead of appending to it, because the base query
		// already ends with its order by clause.
		if(cabin_type.equals("TYPE_UPPER")){
			sb = new StringBuilder();
			sb.append("select distinct cabin from seat where (type='0' or type = '2') and length(cabin) > 0 and cabin_type = '1'");
			sb.append(" order by cabin asc");
		}else if(cabin_type.equals("TYPE_DOWN")){
			sb = new StringBuilder();
			sb.append("select distinct cabin from seat where (type='0' or type = '2') and length(cabin) > 0 and cabin_type = '2'");
			sb.append(" order by cabin asc");
		}
		Cursor cursor = db.rawQuery(sb.toString(), null);
		
		// 座位全图 is listed first only when some cabin row exists, even if that row's letter gets no
		// entry below.
		if(cursor.getCount() > 0){
			seatItemList.add("座位全图");
		}
		
		while (cursor.moveToNext()) {
			String cabin = cursor.getString(cursor.getColumnIndex("cabin"));
			LogUtil.i("seat","cabin " + cabin);
			
			// Only A, F, W, J and Y produce entries; with the ascending sort, cabins A, F, J, W, Y
			// list as 明珠头等舱, 头等舱, 公务舱, 明珠经济舱, 经济舱.
			if("A".equals(cabin)){
				seatItemList.add("明珠头等舱");
			}else if("F".equals(cabin)){
				seatItemList.add("头等舱");
			}else if("W".equals(cabin)){
				seatItemList.add("明珠经济舱");
			}else if("J".equals(cabin)){
				seatItemList.add("公务舱");
			}else if("Y".equals(cabin)){
				seatItemList.add("经济舱");
			}
		}
		
		// The names are already copied into seatItemList, so the cursor and database can close
		// before the adapter is built.
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}

		if (db.isOpen()) {
			db.close();
		}
		
		SeatNavigationAdapter adapter = new SeatNavigationAdapter(context, listener,seatItemList);
		listView.setAdapter(adapter);
		listView.setDividerHeight(30);
		return view;
	}
	
}
