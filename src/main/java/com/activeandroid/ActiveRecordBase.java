package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the table its subclass names with @Table, in the database the Application has switched
 * to. The key column is Id; each @Column field declared by the subclass is a column.
 *
 * The static queries return a raw list, so that its element type is the one the caller assigns it
 * to. An empty or null clause is no clause.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ActiveRecordBase<T> {

	private Long mId;
	private final Context mContext;

	public ActiveRecordBase(Context context) {
		mContext = context;
	}

	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		mId = id;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Inserts the row and takes its Id, or updates the row with this Id.
	 */
	public void save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columnFields(getClass())) {
				Object value = field.get(this);
				String column = quote(columnName(field));
				if (value == null) {
					values.putNull(column);
				} else if (value instanceof Integer) {
					values.put(column, (Integer) value);
				} else if (value instanceof Boolean) {
					values.put(column, (Boolean) value);
				} else {
					values.put(column, String.valueOf(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		SQLiteDatabase db = openDB(mContext);
		try {
			String table = tableName(getClass());
			if (mId == null) {
				mId = db.insertOrThrow(table, null, values);
			} else {
				db.update(table, values, "Id = ?", new String[] { mId.toString() });
			}
		} finally {
			db.close();
		}
	}

	public void delete() {
		delete(mContext, getClass(), "Id = ?", new String[] { String.valueOf(mId) });
	}

	public static void delete(Context context, Class<? extends ActiveRecordBase<?>> type) {
		delete(context, type, null, null);
	}

	public static void delete(Context context, Class<? extends ActiveRecordBase<?>> type, String where) {
		delete(context, type, where, null);
	}

	public static void delete(Context context, Class<? extends ActiveRecordBase<?>> type, long id) {
		delete(context, type, "Id = ?", new String[] { String.valueOf(id) });
	}

	private static void delete(Context context, Class<?> type, String where, String[] args) {
		SQLiteDatabase db = openDB(context);
		try {
			db.delete(tableName(type), where, args);
		} finally {
			db.close();
		}
	}

	public static ArrayList query(Context context, Class<? extends ActiveRecordBase<?>> type) {
		return query(context, type, null, null, null, null, null, null);
	}

	public static ArrayList query(Context context, Class<? extends ActiveRecordBase<?>> type, String[] columns) {
		return query(context, type, columns, null, null, null, null, null);
	}

	public static ArrayList query(Context context, Class<? extends ActiveRecordBase<?>> type, String[] columns,
			String where) {
		return query(context, type, columns, where, null, null, null, null);
	}

	public static ArrayList query(Context context, Class<? extends ActiveRecordBase<?>> type, String[] columns,
			String where, String orderBy) {
		return query(context, type, columns, where, null, null, orderBy, null);
	}

	public static ArrayList query(Context context, Class<? extends ActiveRecordBase<?>> type, String[] columns,
			String where, String groupBy, String having, String orderBy, String limit) {
		ArrayList entities = new ArrayList();
		SQLiteDatabase db = openDB(context);
		try {
			Cursor cursor = db.query(tableName(type), columns, where, null, groupBy, having, orderBy, limit);
			try {
				while (cursor.moveToNext()) {
					entities.add(load(context, type, cursor));
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		return entities;
	}

	/**
	 * The first row, or null when none matches.
	 */
	public static <T> T querySingle(Context context, Class<? extends ActiveRecordBase<?>> type, String[] columns) {
		return querySingle(context, type, columns, null);
	}

	public static <T> T querySingle(Context context, Class<? extends ActiveRecordBase<?>> type, String[] columns,
			String where) {
		ArrayList entities = query(context, type, columns, where, null, null, null, "1");
		return entities.isEmpty() ? null : (T) entities.get(0);
	}

	public static <T> T first(Context context, Class<? extends ActiveRecordBase<?>> type) {
		return querySingle(context, type, null, null);
	}

	private static SQLiteDatabase openDB(Context context) {
		return ((Application) context.getApplicationContext()).getDatabaseManager().openDB();
	}

	private static Object load(Context context, Class<?> type, Cursor cursor) {
		try {
			ActiveRecordBase<?> entity = (ActiveRecordBase<?>) type.getConstructor(Context.class).newInstance(context);
			int index = cursor.getColumnIndex("Id");
			if (index >= 0) {
				entity.mId = cursor.getLong(index);
			}
			for (Field field : columnFields(type)) {
				index = cursor.getColumnIndex(columnName(field));
				if (index < 0) {
					continue;
				}
				Class<?> fieldType = field.getType();
				if (cursor.isNull(index)) {
					if (!fieldType.isPrimitive()) {
						field.set(entity, null);
					}
				} else if (fieldType == Integer.class || fieldType == int.class) {
					field.set(entity, cursor.getInt(index));
				} else if (fieldType == boolean.class) {
					field.setBoolean(entity, cursor.getInt(index) != 0);
				} else if (fieldType == String.class) {
					field.set(entity, cursor.getString(index));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String tableName(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	/**
	 * The @Column fields the class itself declares, private ones included.
	 */
	static List<Field> columnFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	static String columnName(Field field) {
		String name = field.getAnnotation(Column.class).name();
		return name.length() > 0 ? name : field.getName();
	}

	/**
	 * Column names are quoted, since one of them is the keyword desc.
	 */
	static String quote(String name) {
		return "\"" + name + "\"";
	}

	static String createTableSql(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(type)))
				.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columnFields(type)) {
			Class<?> fieldType = field.getType();
			boolean integer = fieldType == Integer.class || fieldType == int.class || fieldType == boolean.class;
			sql.append(", ").append(quote(columnName(field))).append(integer ? " INTEGER" : " TEXT");
		}
		return sql.append(")").toString();
	}
}
