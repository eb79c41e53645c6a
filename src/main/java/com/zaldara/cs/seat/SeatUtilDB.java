/*
 * Reads and writes the seat map in the local SQLite database opened through the ActiveAndroid
 * Application's database manager. all() picks one of three queries by a cabin-type name,
 * left-joins Seat with passenger on seat number, counts each passenger's SCCServiceOrder rows, and
 * maps every result row into a Seat, turning stored sex, tier and name text into codes through the
 * private helpers. saveAll() bulk-inserts Seat rows in one transaction with a single reused
 * compiled statement. Each method opens the database itself and closes it before returning, so no
 * connection is held between calls.
 */
package com.zaldara.cs.seat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.Application;
import com.zaldara.cs.seat.parser.Seat;

import java.util.ArrayList;
import java.util.Arrays;

public class SeatUtilDB {

    /**
     * Returns one Seat per Seat-table row of the chosen cabin type, with passenger fields filled
     * where a passenger holds that seat number and left at the helpers' defaults otherwise.
     */
    public static ArrayList<Seat> all(Context context, String cabin_type){
    	String sql;
    	// Compares against the literal names "TYPE_UPPER" and "TYPE_DOWN", not the numeric
    	// constants; cabin_type must be non-null, and any other string selects cabin_type '0'.
    	if(cabin_type.equals("TYPE_UPPER")){
    		// The inner query prefixes every column with s_ or p_ and keeps the passenger's ticket
    		// number, and the outer query renames them back for the cursor reads below. Passengers
    		// with an empty seatNo never join, and seats without a passenger get NULL passenger
    		// columns.
    		sql = "select s_type as type, s_x as x, s_y as y, s_flag as flag, s_side as side, s_wing as wing, s_exit as exit, s_cabin as cabin, s_row as row, s_columnx as columnx, s_seatNo as seatNo, " +
                    "p_sex as sex, p_chineseName as chineseName, p_englishName as englishName, p_ffpTier as ffpTier, p_customerId as customerId, p_certificateId as certificateId, " +
                    "(select count(*) from SCCServiceOrder where ticketNo = sp.p_ticketNo) as scc " +
                    "FROM " +
                    "(SELECT s.type as s_type, s.x as s_x, s.y as s_y, s.flag as s_flag, s.side as s_side, s.wing as s_wing, s.exit as s_exit, s.cabin as s_cabin, s.row as s_row, s.columnx as s_columnx, s.seatNo as s_seatNo, " +
                    "p.sex as p_sex, p.chineseName as p_chineseName, p.englishName as p_englishName, p.ffpTier as p_ffpTier, p.customerId as p_customerId, p.certificateId as p_certificateId, p.ticketNo as p_ticketNo " +
                    "FROM Seat as s left outer join passenger as p on p.seatNo!='' and s.seatNo == p.seatNo where s.cabin_type='1') sp";
    	}else if(cabin_type.equals("TYPE_DOWN")){
    		// Same query as above; only the cabin_type filter differs ('2').
    		sql = "select s_type as type, s_x as x, s_y as y, s_flag as flag, s_side as side, s_wing as wing, s_exit as exit, s_cabin as cabin, s_row as row, s_columnx as columnx, s_seatNo as seatNo, " +
                    "p_sex as sex, p_chineseName as chineseName, p_englishName as englishName, p_ffpTier as ffpTier, p_customerId as customerId, p_certificateId as certificateId, " +
                    "(select count(*) from SCCServiceOrder where ticketNo = sp.p_ticketNo) as scc " +
                    "FROM " +
                    "(SELECT s.type as s_type, s.x as s_x, s.y as s_y, s.flag as s_flag, s.side as s_side, s.wing as s_wing, s.exit as s_exit, s.cabin as s_cabin, s.row as s_row, s.columnx as s_columnx, s.seatNo as s_seatNo, " +
                    "p.sex as p_sex, p.chineseName as p_chineseName, p.englishName as p_englishName, p.ffpTier as p_ffpTier, p.customerId as p_customerId , p.certificateId as p_certificateId, p.ticketNo as p_ticketNo " +
                    "FROM Seat as s left outer join passenger as p on p.seatNo!='' and s.seatNo == p.seatNo where s.cabin_type='2') sp";
    	}else{
    		// Same query again, filtered on cabin_type '0'.
    		sql = "select s_type as type, s_x as x, s_y as y, s_flag as flag, s_side as side, s_wing as wing, s_exit as exit, s_cabin as cabin, s_row as row, s_columnx as columnx, s_seatNo as seatNo, " +
                    "p_sex as sex, p_chineseName as chineseName, p_englishName as englishName, p_ffpTier as ffpTier, p_customerId as customerId, p_certificateId as certificateId, " +
                    "(select count(*) from SCCServiceOrder where ticketNo = sp.p_ticketNo) as scc " +
                    "FROM " +
                    "(SELECT s.type as s_type, s.x as s_x, s.y as s_y, s.flag as s_flag, s.side as s_side, s.wing as s_wing, s.exit as s_exit, s.cabin as s_cabin, s.row as s_row, s.columnx as s_columnx, s.seatNo as s_seatNo, " +
                    "p.sex as p_sex, p.chineseName as p_chineseName, p.englishName as p_englishName, p.ffpTier as p_ffpTier, p.customerId as p_customerId, p.certificateId as p_certificateId, p.ticketNo as p_ticketNo " +
                    "FROM Seat as s left outer join passenger as p on p.seatNo!='' and s.seatNo == p.seatNo where s.cabin_type='0') sp";
    	}
    	
    	// The application context must be an ActiveAndroid Application, otherwise this cast throws
    	// ClassCastException.
    	Application mApplication = ((Application)context.getApplicationContext());
    	SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
        Cursor cursor = database.rawQuery(sql, null);
        
        ArrayList<Seat> seatList = new ArrayList<Seat>();
        // The query has no ORDER BY, so the list follows whatever row order SQLite returns.
        while (cursor.moveToNext()) {
            Seat seat = new Seat(context);
            seat.type = cursor.getInt(cursor.getColumnIndex("type"));
            seat.x = cursor.getInt(cursor.getColumnIndex("x"));
            seat.y = cursor.getInt(cursor.getColumnIndex("y"));
            // Only the first character of flag, side, cabin and columnx is kept, so these columns
            // must hold non-empty text.
            seat.flag = cursor.getString(cursor.getColumnIndex("flag")).charAt(0);
            seat.side = cursor.getString(cursor.getColumnIndex("side")).charAt(0);
            // Any nonzero stored value means true, matching the 1/0 that saveAll writes.
            seat.wing = cursor.getInt(cursor.getColumnIndex("wing"))==0?false:true;
            seat.exit = cursor.getString(cursor.getColumnIndex("exit"));
            seat.cabin = cursor.getString(cursor.getColumnIndex("cabin")).charAt(0);
            seat.row = cursor.getInt(cursor.getColumnIndex("row"));
            seat.columnx = cursor.getString(cursor.getColumnIndex("columnx")).charAt(0);
            seat.seatNo = cursor.getString(cursor.getColumnIndex("seatNo"));
            seat.sex = getPassengerSex(cursor.getString(cursor.getColumnIndex("sex")));
            // Computed from the raw names before they are stored, e.g. chineseName "" and
            // englishName "Ann" give "A".
            seat.firstName = getPassengerFirstname(cursor.getString(cursor.getColumnIndex("chineseName")),cursor.getString(cursor.getColumnIndex("englishName")));
            seat.chineseName = cursor.getString(cursor.getColumnIndex("chineseName"));
            seat.englishName = cursor.getString(cursor.getColumnIndex("englishName"));
            seat.tier = getPassengerTier(cursor.getString(cursor.getColumnIndex("ffpTier")));
            seat.certificateId = cursor.getString(cursor.getColumnIndex("certificateId"));
            seat.customerId = cursor.getString(cursor.getColumnIndex("customerId"));
            // get sccServiceOrder count
            seat.hasSCC = hasSCC(cursor.getString(cursor.getColumnIndex("scc")));
            
            seatList.add(seat);         
        }
        
        // Cursor and database are closed only after every row is copied into the list.
        cursor.close();
        database.close();
        
        return seatList;
    }
    
    /**
     * Inserts layout columns only; passenger data lives in the passenger table. A null seatNo in
     * any given Seat is replaced with "" on that object.
     */
    public static void saveAll(Context context, ArrayList<Seat> allSeat)
    {
    	Application mApplication = ((Application)context.getApplicationContext());
    	SQLiteDatabase database = mApplication.getDatabaseManager().openDB();
    	
    	// The column order here fixes the bind indices 1 to 12 below.
    	String sql = "insert into Seat (type,cabin_type,x,y,flag,side,wing,cabin,row,columnx,seatNo,exit) values (?,?,?,?,?,?,?,?,?,?,?,?)";
        
        // Compiled once and rebound for every seat instead of being parsed per row.
        SQLiteStatement sqLiteStatement = database.compileStatement(sql);
        
        try{
        if(database.isOpen())
        {
        	// One transaction for the whole batch makes the inserts all-or-nothing and avoids a
        	// commit per row.
        	database.beginTransaction();
        	try{
	        	for(Seat seat : allSeat)
	        	{
	        		// Clearing first makes sure no value from the previous seat is carried into
	        		// this insert.
	        		sqLiteStatement.clearBindings();
	        		sqLiteStatement.bindLong(1, seat.type);
	        		sqLiteStatement.bindLong(2, seat.cabin_type);
	        		sqLiteStatement.bindLong(3, seat.x);
	        		sqLiteStatement.bindLong(4, seat.y);
	        		sqLiteStatement.bindString(5, Character.toString(seat.flag));
	        		sqLiteStatement.bindString(6, Character.toString(seat.side));
	        		sqLiteStatement.bindLong(7, seat.wing?1:0);
	        		sqLiteStatement.bindString(8, Character.toString(seat.cabin));
	        		sqLiteStatement.bindLong(9, seat.row);
	        		sqLiteStatement.bindString(10, Character.toString(seat.columnx));
	        		// bindString does not accept null, so a missing seat number is stored as an
	        		// empty string.
	        		if(seat.seatNo == null) seat.seatNo = "";
	        		sqLiteStatement.bindString(11, seat.seatNo);
	        		sqLiteStatement.bindString(12, seat.exit);
	        		sqLiteStatement.executeInsert();
	        	}
	        	// Reached only if every insert succeeded; if any insert throws, endTransaction
	        	// rolls the batch back.
	        	database.setTransactionSuccessful();
        	}finally{
        		database.endTransaction();
        	}
        }
        }finally{
        	// Runs even if the database was not open or an insert failed, so the statement and
        	// connection are always released.
        	sqLiteStatement.close();
        	database.close();
        }
    }

    /**
     * Maps the stored sex text to a SEX_ code; null or any unmatched value gives SEX_UNKNOWN.
     */
    private static String getPassengerSex(String sex){
        if("男".equals(sex)){
            return SeatServiceStaticVariables.SEX_MALE;
        }else if("女".equals(sex)){
            return SeatServiceStaticVariables.SEX_FEMALE;
        }else{
            return SeatServiceStaticVariables.SEX_UNKNOWN;
        }
    }

    /**
     * Returns the first UTF-16 character of the Chinese name, falling back to the English name, or
     * null if both are null or empty.
     */
    private static String getPassengerFirstname(String cname, String ename) {
        if(cname != null && cname.length() >= 1){
            return cname.substring(0, 1);
        }else if(ename != null && ename.length() >= 1){
            return ename.substring(0, 1);
        }else{
            return null;
        }
    }

    /**
     * Looks the tier label up in TIERS and returns the code at the same index, e.g. the second
     * label gives TIER_SILVER; null or an unknown label gives TIER_NOCARD.
     */
    private static String getPassengerTier(String tier) {
        int index = Arrays.asList(SeatServiceStaticVariables.TIERS).indexOf(tier);
        if(index != -1){
            return SeatServiceStaticVariables.TIERS_VALUE[index];
        }else{
            return SeatServiceStaticVariables.TIER_NOCARD;
        }
    }
    
    private static boolean hasSCC(String sccCount) {
        // The scc column is a count(*), so it always parses; seats without a passenger have a NULL
        // ticket that matches no order row, so they count 0 and get false.
        int count = Integer.valueOf(sccCount).intValue();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }
}
