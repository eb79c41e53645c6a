package com.zaldara.cs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.DatabaseHelper;

public class CSDatabaseHelper extends DatabaseHelper{

	public CSDatabaseHelper(Context context) {
		super(context);
	}
	public CSDatabaseHelper(Context context, String dbNmae) {
		super(context,dbNmae);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		String sqlstr ="create index p_seatNo on passenger(seatNo)";
		db.execSQL(sqlstr);
		sqlstr="create index s_seatNo on Seat(seatNo)";
		db.execSQL(sqlstr);
	}
	

}
