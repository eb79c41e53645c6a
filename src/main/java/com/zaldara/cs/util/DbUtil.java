/*
 * Maps rows of an SQLiteDatabase to entity objects and back by reflection. The table name comes
 * from the class's ActiveAndroid @Table annotation, and the columns are "id" plus each field
 * declared with @Column. Read methods build a projection with getColumns, run the query, and
 * either pass the cursor to addRows or read a single row. Each entity is created through a public
 * constructor taking a Context and filled by getObjectFromValues, while writes go the other way
 * through setContentValues. Read methods catch reflection failures, logging them, and return
 * whatever list or object was built so far instead of throwing.
 */
package com.zaldara.cs.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DbUtil {
	private SQLiteDatabase db;
	/**
	 * Passed to every entity constructor, so entity classes need a public constructor taking a
	 * Context.
	 */
	private Context context;
	public DbUtil(SQLiteDatabase db,Context context){
		this.db = db;
		this.context = context;
	}
	
	public String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		// getAnnotation returns null for a class without @Table, so only @Table-annotated classes
		// may be passed to the methods that use this.
		return table.name();
	}
	
	public String[] getColumns(Class<?> clazz) {
		List<String> columnList = new ArrayList<String>();
		Field[] fields = clazz.getDeclaredFields();
		
		// "id" always leads the projection. Only fields declared on clazz itself are scanned, so
		// @Column fields inherited from a superclass are not queried.
		columnList.add("id");
		for (Field field : fields) {
			if (field.isAnnotationPresent(Column.class)) {
				columnList.add(field.getName());
			}
		}
		
		return columnList.toArray(new String[columnList.size()]);
	}
	
	public static <T> T getObjectFromValues(Cursor c,T result,Class<? extends T> clazz) {
		try {
			Method setter = null;
			// The entity must expose a public setId taking a Long. Its absence is caught below,
			// which leaves result unfilled.
			setter = clazz.getMethod("setId",new Class[] {java.lang.Long.class});
            setter.invoke(result, c.getLong(c
                .getColumnIndex("Id")));
            
            Field[] fields = clazz.getDeclaredFields();
			for (Field fieldTmp : fields) {
				if (fieldTmp.isAnnotationPresent(Column.class)) {
					fieldTmp.setAccessible(true);
					// Only fields typed exactly String or Integer are copied; any other @Column
					// type, including primitive int, keeps the value its constructor gave it.
					if(fieldTmp.getType() == String.class){
						fieldTmp
						.set(
								result,
								c.getString(c.getColumnIndex(fieldTmp
										.getName())));
					}else if (fieldTmp.getType()==Integer.class) {
						fieldTmp
						.set(
								result,
								c.getInt((c.getColumnIndex(fieldTmp
										.getName()))));
					}
					
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("DbUtil.getObjectFromValues()", e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("DbUtil.getObjectFromValues()", e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("DbUtil.getObjectFromValues()", e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("DbUtil.getObjectFromValues()", e.getMessage());
		}
		// When a failure is caught, the object comes back filled only up to the failing field.
		return result;
	}
	
	/**
	 * Adds one new instance per row of c to resultList, and closes c even when a row fails.
	 */
	private <T> void addRows(Cursor c, Constructor<T> constructor, Class<T> clazz, List<T> resultList)
			throws InstantiationException, IllegalAccessException, InvocationTargetException {
		try {
			if (c.moveToFirst()) {
				do {
					// A fresh instance per row, so list entries never share state.
					T result = constructor.newInstance(new Object[] {context});
					result = getObjectFromValues(c,result,clazz);
					
					resultList.add(result);
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
	}
	
	public <T> List<T> rawQuery(Class<T> clazz,String sql,String []selectionArgs) {
		SQLiteDatabase db = this.db;
		List<T> resultList = new ArrayList<T>();
		try {
			// Looked up before the query runs, so a class without a Context constructor fails
			// before any cursor opens and yields an empty list.
			Constructor<T> constructor = clazz.getConstructor(new Class[] {Context.class});
			// sql runs as given, with selectionArgs bound in order to its ? placeholders.
			Cursor c = db.rawQuery(sql,selectionArgs);
			// If a row fails, addRows has already closed the cursor, and the rows added before it
			// stay in the returned list.
			addRows(c, constructor, clazz, resultList);
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		}
		return resultList;
	}
	
	public <T> List<T> getAllWithWhereClauseAndOrder(Class<T> clazz,String whereClause,String []args,String orderClause) {
		SQLiteDatabase db = this.db;
		List<T> resultList = new ArrayList<T>();
		
		try {
			Constructor<T> constructor = clazz.getConstructor(new Class[] {Context.class});
			
			String table = getTableName(clazz);
			String[] projection = getColumns(clazz);
			// orderClause becomes the ORDER BY text, for example "name DESC"; whereClause uses ?
			// placeholders filled from args.
			String sortOrder = orderClause;
			String selection = whereClause;
			String[] selectionArgs = args;
			
			Cursor c = db.query(table, projection,    // columns to return
								selection,            // columns for the WHERE clause
								selectionArgs,        // values for the WHERE clause
								null,                 // don't group the rows
								null,                 // don't filter by row groups
								sortOrder);           // The sort order
			
			addRows(c, constructor, clazz, resultList);
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		}
		return resultList;
	}
	
	public <T> List<T> getAllWithWhereClause(Class<T> clazz,String whereClause,String []args) {
		SQLiteDatabase db = this.db;
		List<T> resultList = new ArrayList<T>();
		
		try {
			Constructor<T> constructor = clazz.getConstructor(new Class[] {Context.class});
			
			String table = getTableName(clazz);
			String[] projection = getColumns(clazz);
			// Same flow as getAllWithWhereClauseAndOrder, but it passes an empty sort order
			// instead of a caller-supplied one.
			String sortOrder = "";
			String selection = whereClause;
			String[] selectionArgs = args;
			
			Cursor c = db.query(table, projection,    // columns to return
								selection,            // columns for the WHERE clause
								selectionArgs,        // values for the WHERE clause
								null,                 // don't group the rows
								null,                 // don't filter by row groups
								sortOrder);           // The sort order
			
			addRows(c, constructor, clazz, resultList);
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		}
		return resultList;
	}

	
	public <T> List<T> getAll(Class<T> clazz) {
		SQLiteDatabase db = this.db;
		List<T> resultList = new ArrayList<T>();
		
		try {
			Constructor<T> constructor = clazz.getConstructor(new Class[] {Context.class});
			
			String table = getTableName(clazz);
			String[] projection = getColumns(clazz);
			// Same flow as getAllWithWhereClause, with an empty selection and an empty argument
			// array.
			String sortOrder = "";
			String selection = "";
			String[] selectionArgs = {};
			
			Cursor c = db.query(table, projection,    // columns to return
								selection,            // columns for the WHERE clause
								selectionArgs,        // values for the WHERE clause
								null,                 // don't group the rows
								null,                 // don't filter by row groups
								sortOrder);           // The sort order
			
			addRows(c, constructor, clazz, resultList);
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("DbUtil.getAll()", e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		}
		return resultList;
	}
	
	public <T> T querySingleWithWhere(Class<T> clazz,String selection,String []selectionArgs) {
		T result = null;
		try {
			Constructor<T> constructor = clazz.getConstructor(new Class[] {Context.class});
			// Created before querying; getObjectFromValues fills this same instance in place.
			result = constructor.newInstance(new Object[] {context});
			
			String table = getTableName(clazz);
			String[] projection = getColumns(clazz);
			
			Cursor cursor = db.query(table,projection, selection,selectionArgs,null,null,"");
			// Only the first matching row is read. No match closes the cursor and returns null,
			// and a missing Context constructor also yields null.
			if(cursor.moveToNext()){
				result = getObjectFromValues(cursor, result, clazz);
				cursor.close();
			} else {
				cursor.close();
				result = null;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		}catch (InstantiationException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		} 
		
		return result;
	}
	
	public <T> T querySingle(Serializable id,Class<T> clazz) {
		T result = null;
		try {
			Constructor<T> constructor = clazz.getConstructor(new Class[] {Context.class});
			result = constructor.newInstance(new Object[] {context});
			
			String table = getTableName(clazz);
			String[] projection = getColumns(clazz);
			
			// The id is bound as text, for example a Long 42 becomes "42" for "id=?".
			Cursor cursor = db.query(table,projection, "id=?", new String[]{String.valueOf(id)},null,null,"");
			if(cursor.moveToNext()){
				result = getObjectFromValues(cursor, result, clazz);
				cursor.close();
			} else {
				cursor.close();
				result = null;
			}
		}catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		}catch (InstantiationException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("DbUtil.querySingle()", e.getMessage());
		} 
		
		return result;
	}

	public int update(Object obj,String whereClause,String []args) {
		SQLiteDatabase db = this.db;
		Class clazz = obj.getClass();
		ContentValues values = new ContentValues();
		// Null fields are left out of values, so those columns keep their stored contents instead
		// of being cleared.
		setContentValues(obj,values);
		String selection = whereClause;
		String[] selectionArgs = args;
		String table = getTableName(clazz);

		// Returns the number of rows db.update changed; nothing here is caught, so failures reach
		// the caller.
		return db.update(table,values,selection,selectionArgs);
	}
	
	public String getIdValue(Object obj) {
		String id = null;
		try {
			Method getter = null;
			getter = obj.getClass().getMethod("getId");
			Object value = getter.invoke(obj);
			// String.valueOf turns a null id into the text "null", while a missing or failing
			// getId leaves id as null.
			id = String.valueOf(value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	public void setContentValues(Object obj,ContentValues values) {
		Class<? extends Object> clazz = obj.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			if(field.isAnnotationPresent(Column.class)){
				field.setAccessible(true);
				
				String columnName = field.getName();
				Object val = null;
				try {
					val = field.get(obj);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				if(val!=null){
					// Every value is stored in its String form, for example Integer 5 as "5",
					// keyed by the Java field name, which must match the column name.
					values.put(columnName, String.valueOf(val));
				}
			}
		}	
	}
	
	public int deleteWithWhereClause(Class clazz,String where,String []args) {
		SQLiteDatabase db = this.db;
		String table = getTableName(clazz);
		int result = 0;
		// Returns the number of deleted rows; where uses ? placeholders filled from args.
		result +=  db.delete(table, where, args);
		return result;
		
	}
	
	public int deleteById(String id,Class clazz) {
		SQLiteDatabase db = this.db;
		String table = getTableName(clazz);
		int result = 0;
			// The id is bound as a parameter rather than joined into the where text.
			String where = "id=?";
			String[] args = {id};
			result +=  db.delete(table, where, args);
		return result;
	}
}
