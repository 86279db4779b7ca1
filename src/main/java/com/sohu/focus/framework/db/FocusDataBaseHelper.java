/*
 * Base SQLiteOpenHelper that turns name/type pairs into CREATE TABLE statements and drops tables
 * by name, so subclasses can describe their schema as data. A subclass converts a String[][] with
 * tableCreationStrings and passes the list to createTable.
 */
package com.sohu.focus.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库帮助类基类：按 {列名, 类型} 建表、删表
 */
public abstract class FocusDataBaseHelper extends SQLiteOpenHelper {

	public FocusDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	protected void createTable(SQLiteDatabase db, String table, List<String[]> columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0)
				sql.append(", ");
			// Index 0 is the column name and index 1 its SQL type;
			// {{"id","INTEGER"},{"name","TEXT"}} on table t yields CREATE TABLE t (id INTEGER,
			// name TEXT).
			sql.append(columns.get(i)[0]).append(' ').append(columns.get(i)[1]);
		}
		db.execSQL(sql.append(')').toString());
	}

	protected void dropTable(SQLiteDatabase db, String table) {
		db.execSQL("DROP TABLE IF EXISTS " + table);
	}

	protected List<String[]> tableCreationStrings(String[][] columns) {
		// Copied into an ArrayList because Arrays.asList alone is fixed-size, and callers may add
		// or remove columns.
		return new ArrayList<String[]>(Arrays.asList(columns));
	}
}
