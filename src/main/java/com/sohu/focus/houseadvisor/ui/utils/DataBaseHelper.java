/*
 * Defines the customer table's column names and types and manages its schema in the database file
 * at version 12. On creation the table is built from the column and type pairs in CREATE_CUSTOMER,
 * upgrades from versions below 6 add the localSyncStatus column, and any downgrade drops and
 * rebuilds the table.
 */
package com.sohu.focus.houseadvisor.ui.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sohu.focus.framework.db.FocusDataBaseHelper;
import com.sohu.focus.framework.util.LogUtils;

import java.util.List;

/**
 * 主数据库创建
 */
public class DataBaseHelper extends FocusDataBaseHelper {

	// 客户数据
	private static final String[][] CREATE_CUSTOMER = {
			new String[] { CUSTOMER._ID, "INTEGER PRIMARY KEY AUTOINCREMENT" },
			new String[] { CUSTOMER.ID, "INTEGER" },
			new String[] { CUSTOMER.UID, "INTEGER" },
			new String[] { CUSTOMER.NAME, "TEXT" },
			new String[] { CUSTOMER.PHONE, "TEXT" },
			new String[] { CUSTOMER.ISFROMONLINE, "INTEGER" },
			new String[] { CUSTOMER.PRICEMIN, "INTEGER" },
			new String[] { CUSTOMER.PRICEMAX, "INTEGER" },
			new String[] { CUSTOMER.LOVEFLOOR, "INTEGER" },
			new String[] { CUSTOMER.SEX, "INTEGER" },
			new String[] { CUSTOMER.RESIDENCE, "TEXT" },
			new String[] { CUSTOMER.HOUSEHOLDREGISTRATION, "TEXT" },// 家庭住址
			new String[] { CUSTOMER.REMARK, "TEXT" },
			new String[] { CUSTOMER.ISDELETED, "INTEGER" },
			new String[] { CUSTOMER.ISSYNC, "INTEGER" },
			new String[] { CUSTOMER.localSyncStatus, "INTEGER" } };

	public static final String DATABASE_NAME = "customer.db";

	public DataBaseHelper(Context context) {
		// An existing file at a lower version goes through onUpgrade, and one at a higher version
		// goes through onDowngrade.
		super(context, DATABASE_NAME, null, 12);
	}

	/**
	 * Column names shared with DBManager; _ID comes from BaseColumns and serves as the
	 * autoincrement local key.
	 */
	public interface CUSTOMER extends BaseColumns {
		// 客户表
		public static final String TABLE = "customer";
		public static final String ID = "id";
		public static final String UID = "uid";
		public static final String NAME = "name";
		public static final String PHONE = "phone";
		public static final String ISFROMONLINE = "isFromOnline";
		public static final String PRICEMIN = "priceMin";
		public static final String PRICEMAX = "priceMax";
		public static final String LOVEFLOOR = "loveFloor";
		public static final String SEX = "sex";
		public static final String RESIDENCE = "residence";
		public static final String HOUSEHOLDREGISTRATION = "householdRegistration";// 家庭住址
		public static final String REMARK = "remark";
		public static final String ISDELETED = "isdeleted";
		public static final String ISSYNC = "isSync";
		public static final String localSyncStatus = "localSyncStatus"; //本地sync状态
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.i("Helper onCreate......");
		createTable(db, CUSTOMER.TABLE, getCustomerTableDefinition());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Only databases older than version 6 change; from 6 through 11 the schema is already
		// current, and fresh installs get the column from onCreate.
		if (oldVersion < 6) {
			// version 6 add column localSyncStatus
			db.execSQL("ALTER TABLE " + CUSTOMER.TABLE + " ADD COLUMN "
					+ CUSTOMER.localSyncStatus + " INTEGER");
		}

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards all stored customers, including rows still marked isSync 1,
		// before onCreate rebuilds it empty.
		recreate(db);
	}

	private void recreate(SQLiteDatabase db) {
		dropTable(db, CUSTOMER.TABLE);
		onCreate(db);
	}

	/**
	 * Passes the CREATE_CUSTOMER pairs through tableCreationStrings for onCreate.
	 */
	protected List<String[]> getCustomerTableDefinition() {
		return tableCreationStrings(CREATE_CUSTOMER);
	}

}
