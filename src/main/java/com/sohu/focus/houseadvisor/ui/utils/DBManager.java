/*
 * Stores customer records in a local SQLite table through a lazily created single instance. An
 * isSync flag marks rows that still need sending, and isdeleted 1 marks deleted rows. Local saves
 * and updates set isSync to 1 and getCustomersByIsSync reads those rows, while upDataCustomerList
 * replaces the whole table with server data marked 0. Most methods open the helper's database, run
 * one query or write and close it again, and row reads become Customer objects through
 * translateDB2Object.
 */
package com.sohu.focus.houseadvisor.ui.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.focus.houseadvisor.model.Customer;
import com.sohu.focus.houseadvisor.ui.utils.DataBaseHelper.CUSTOMER;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DataBaseHelper dbHelper;

	/**
	 * Created on the first getInstance call with that call's context; contexts passed later are
	 * ignored.
	 */
	private static DBManager dbManager = null;
	
	private DBManager(Context context) {
		dbHelper = new DataBaseHelper(context);
	}

	public static DBManager getInstance(Context context) {
		if (dbManager == null) {
			dbManager = new DBManager(context);
		}
		return dbManager;
	}

	/**
	 * 获得所有客户列表
	 * 
	 * @param isCheckAll 为true时包含已删除的客户
	 */

	public List<Customer> getAllCustomers(boolean isCheckAll) {
		// Rows come back in ascending local _id order.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Customer> guides = new ArrayList<Customer>();
		String sortOrder = CUSTOMER._ID + " ASC";
		Cursor cursor;
		// 0表示没有删除的数据
		String[] args = { "0" };

		if (db != null) {
			if (isCheckAll) {
				cursor = db
						.query(CUSTOMER.TABLE, null, null, null, null, null,
								sortOrder);

			} else {
				// SQLite accepts == as equality, and the bound text 0 is compared numerically
				// against the INTEGER isdeleted column.
				cursor = db.query(CUSTOMER.TABLE, null, CUSTOMER.ISDELETED
						+ "==?", args, null, null, sortOrder);
			}
			// moveToFirst is false on an empty result, so the loop is skipped and an empty list is
			// returned.
			if (cursor.moveToFirst()) {
				do {
					Customer guide = translateDB2Object(cursor);
					if (guide != null) {
						guides.add(guide);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		return guides;
	}

	/**
	 * 获取待同步的客户列表
	 */

	public List<Customer> getCustomersByIsSync() {
		// Uses the same ascending _id order as getAllCustomers, and deleted rows are included when
		// their isSync is 1.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Customer> guides = new ArrayList<Customer>();
		String sortOrder = CUSTOMER._ID + " ASC";
		Cursor cursor;
		// 1表示需要同步的数据
		String[] args = { "1" };

		if (db != null) {

			// isSync 1 marks pending local changes. Local inserts and updates set it to 1, while
			// upDataCustomerList and reMarkIsSync write 0.
			cursor = db.query(CUSTOMER.TABLE, null, CUSTOMER.ISSYNC + "==?",
					args, null, null, sortOrder);

			if (cursor.moveToFirst()) {
				do {
					Customer guide = translateDB2Object(cursor);
					if (guide != null) {
						guides.add(guide);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

			db.close();
		}

		return guides;
	}

	/**
	 * 根据姓名模糊查找未删除的客户
	 */

	public List<Customer> getAllCustomersFromName(String name) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<Customer> guides = new ArrayList<Customer>();
		// Only non-deleted rows are searched; the name is wrapped in % on both sides, so Li
		// matches any name containing Li, and a % or _ inside name also acts as a wildcard.
		String brandFuzzySql = "SELECT * FROM " + CUSTOMER.TABLE + " WHERE "
				+ CUSTOMER.ISDELETED + "='0' and " + CUSTOMER.NAME
				+ " LIKE ?";
		// The name goes in as a bound argument rather than into the SQL text; a null name becomes
		// the text %null%.
		Cursor cursor = db.rawQuery(brandFuzzySql, new String[] { "%" + name + "%" });
		if (cursor.moveToFirst()) {
			do {
				Customer guide = translateDB2Object(cursor);
				if (guide != null) {
					guides.add(guide);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return guides;
	}

	/**
	 * 保存客户，手机号已存在且未删除时返回1
	 */
	public int saveCustomer(Customer customer) {
		// 0 means a row was inserted or a deleted row revived; 1 means an undeleted row already
		// has this phone and nothing is written.
		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The match is on phone alone, so a deleted row with the same phone is found too.
		Customer lastInDb = getByPhone(customer.getPhone());
		if (lastInDb != null) {
			if (lastInDb.getIsDeleted() == 1) {//1表示为删除
				// Revival overwrites the deleted row matched by phone with every field of the new
				// customer, including its isdeleted value.
				updateCustomer(customer);
			} else {
				result = 1;
			}

		} else {
			// No _id is given, so SQLite assigns the next autoincrement value; localSyncStatus is
			// left unset.
			ContentValues contentValues = new ContentValues();

			contentValues.put(CUSTOMER.ID, customer.getId());
			contentValues.put(CUSTOMER.HOUSEHOLDREGISTRATION,
					customer.getHouseholdRegistration());
			contentValues.put(CUSTOMER.ISDELETED, customer.getIsDeleted());

			contentValues.put(CUSTOMER.ISFROMONLINE, customer.getIsFromOnline());
			contentValues.put(CUSTOMER.LOVEFLOOR, customer.getLoveFloor());
			contentValues.put(CUSTOMER.NAME, customer.getName());
			contentValues.put(CUSTOMER.PHONE, customer.getPhone());
			contentValues.put(CUSTOMER.PRICEMAX, customer.getPriceMax());
			contentValues.put(CUSTOMER.PRICEMIN, customer.getPriceMin());
			contentValues.put(CUSTOMER.REMARK, customer.getRemark());
			contentValues.put(CUSTOMER.RESIDENCE, customer.getResidence());
			contentValues.put(CUSTOMER.SEX, customer.getSex());
			contentValues.put(CUSTOMER.UID, customer.getUid());
			// 跟新的
			contentValues.put(CUSTOMER.ISSYNC, 1);

			if (db != null) {
				db.insert(CUSTOMER.TABLE, null, contentValues);
			}
			db.close();
		}
		return result;
	}

	/**
	 * 根据手机号跟新客户
	 */

	public void updateCustomer(Customer customer) {
		// Every row whose phone equals the customer's phone is overwritten, and isSync is forced
		// to 1 so getCustomersByIsSync picks the change up.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(CUSTOMER.ID, customer.getId());
		contentValues.put(CUSTOMER.HOUSEHOLDREGISTRATION,
				customer.getHouseholdRegistration());
		contentValues.put(CUSTOMER.ISDELETED, customer.getIsDeleted());
		contentValues.put(CUSTOMER.ISFROMONLINE, customer.getIsFromOnline());
		contentValues.put(CUSTOMER.LOVEFLOOR, customer.getLoveFloor());
		contentValues.put(CUSTOMER.NAME, customer.getName());
		contentValues.put(CUSTOMER.PHONE, customer.getPhone());
		contentValues.put(CUSTOMER.PRICEMAX, customer.getPriceMax());
		contentValues.put(CUSTOMER.PRICEMIN, customer.getPriceMin());
		contentValues.put(CUSTOMER.REMARK, customer.getRemark());
		contentValues.put(CUSTOMER.RESIDENCE, customer.getResidence());
		contentValues.put(CUSTOMER.SEX, customer.getSex());
		contentValues.put(CUSTOMER.UID, customer.getUid());

		// 跟新的
		contentValues.put(CUSTOMER.ISSYNC, 1);

		contentValues.put(CUSTOMER.localSyncStatus,
				customer.getLocalSyncStatus());

		String[] args = { String.valueOf(customer.getPhone()) };
		if (db != null) {
			db.update(CUSTOMER.TABLE, contentValues, CUSTOMER.PHONE + "=?",
					args);
		}
		db.close();
	}

	/**
	 * 根据本地ID跟新客户
	 */

	public void updateCustomerByCusID(Customer customer) {
		// Matches on the local _id instead, so this form can change a customer's phone; a local id
		// with no row updates nothing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(CUSTOMER.ID, customer.getId());
		contentValues.put(CUSTOMER.HOUSEHOLDREGISTRATION,
				customer.getHouseholdRegistration());
		contentValues.put(CUSTOMER.ISDELETED, customer.getIsDeleted());
		contentValues.put(CUSTOMER.ISFROMONLINE, customer.getIsFromOnline());
		contentValues.put(CUSTOMER.LOVEFLOOR, customer.getLoveFloor());
		contentValues.put(CUSTOMER.NAME, customer.getName());
		contentValues.put(CUSTOMER.PHONE, customer.getPhone());
		contentValues.put(CUSTOMER.PRICEMAX, customer.getPriceMax());
		contentValues.put(CUSTOMER.PRICEMIN, customer.getPriceMin());
		contentValues.put(CUSTOMER.REMARK, customer.getRemark());
		contentValues.put(CUSTOMER.RESIDENCE, customer.getResidence());
		contentValues.put(CUSTOMER.SEX, customer.getSex());
		contentValues.put(CUSTOMER.UID, customer.getUid());

		// 跟新的
		contentValues.put(CUSTOMER.ISSYNC, 1);

		contentValues.put(CUSTOMER.localSyncStatus,
				customer.getLocalSyncStatus());

		String[] args = { String.valueOf(customer.getLocalId()) };
		if (db != null) {
			db.update(CUSTOMER.TABLE, contentValues, CUSTOMER._ID + "=?", args);
		}
		db.close();
	}

	/**
	 * Rows are matched by the phone argument, the old value, while the customer supplies the new
	 * fields, a new phone included; unlike the one-argument form, localSyncStatus is not written.
	 */
	public void updateCustomer(Customer customer, String phone) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(CUSTOMER.ID, customer.getId());
		contentValues.put(CUSTOMER.HOUSEHOLDREGISTRATION,
				customer.getHouseholdRegistration());
		contentValues.put(CUSTOMER.ISDELETED, customer.getIsDeleted());
		contentValues.put(CUSTOMER.ISFROMONLINE, customer.getIsFromOnline());
		contentValues.put(CUSTOMER.LOVEFLOOR, customer.getLoveFloor());
		contentValues.put(CUSTOMER.NAME, customer.getName());
		contentValues.put(CUSTOMER.PHONE, customer.getPhone());
		contentValues.put(CUSTOMER.PRICEMAX, customer.getPriceMax());
		contentValues.put(CUSTOMER.PRICEMIN, customer.getPriceMin());
		contentValues.put(CUSTOMER.REMARK, customer.getRemark());
		contentValues.put(CUSTOMER.RESIDENCE, customer.getResidence());
		contentValues.put(CUSTOMER.SEX, customer.getSex());
		contentValues.put(CUSTOMER.UID, customer.getUid());

		// 跟新的
		contentValues.put(CUSTOMER.ISSYNC, 1);

		String[] args = { phone };
		if (db != null) {
			db.update(CUSTOMER.TABLE, contentValues, CUSTOMER.PHONE + "=?",
					args);
		}
		db.close();
	}

	// 物理删除该表信息
	public void deleteCustomer(Customer customer) {

		// The row is removed outright by local _id, not flagged, so it no longer appears in
		// getCustomersByIsSync either.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		String deleteSqlPerson = "delete from " + CUSTOMER.TABLE + " where "
				+ CUSTOMER._ID + " =" + customer.getLocalId();
		db.execSQL(deleteSqlPerson);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	// 清空表数据
	public void clearCustomerList() {

		// Removes every row in one transaction; the autoincrement counter is not reset, so later
		// rows get higher _id values.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		String deleteSqlPerson = "delete from " + CUSTOMER.TABLE;
		db.execSQL(deleteSqlPerson);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Clears isSync on every row, so getCustomersByIsSync returns an empty list until the next
	 * local change.
	 */
	public void reMarkIsSync() {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		// Builds UPDATE customer SET isSync =0 with no WHERE clause, so deleted rows are cleared
		// too.
		String updateSql = "UPDATE " + CUSTOMER.TABLE + " SET  "+CUSTOMER.ISSYNC+" =" + 0;
		db.execSQL(updateSql);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Returns the row with this local _id, or null when there is none.
	 */
	public Customer getById(int loaclid) {
		Customer customer;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String[] args = { String.valueOf(loaclid) };

		Cursor cursor = db.query(CUSTOMER.TABLE, null, CUSTOMER._ID + "=?",
				args, null, null, null);

		if (cursor.moveToFirst()) {
			customer = translateDB2Object(cursor);
			cursor.close();
			db.close();
		} else {
			customer = null;
			cursor.close();
		}
		return customer;
	}

	public Customer getByPhone(String phone) {
		Customer customer;
		// If several rows share the phone, only the first one returned is converted.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String[] args = { String.valueOf(phone) };
		Cursor cursor = db.query(CUSTOMER.TABLE, null, CUSTOMER.PHONE + "=?",
				args, null, null, null);

		if (cursor.moveToFirst()) {
			customer = translateDB2Object(cursor);
			cursor.close();
			db.close();
		} else {
			customer = null;
			// The database stays open: saveCustomer inserts through it next.
			cursor.close();
		}
		return customer;
	}

	/**
	 * uid is bound as text against the INTEGER uid column; returns null when no row matches.
	 */
	public Customer getCustomerByUid(String uid) {
		Customer customer;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String[] args = { String.valueOf(uid) };

		Cursor cursor = db.query(CUSTOMER.TABLE, null, CUSTOMER.UID + "=?",
				args, null, null, null);

		if (cursor.moveToFirst()) {
			customer = translateDB2Object(cursor);
			cursor.close();
			db.close();
		} else {
			customer = null;
			cursor.close();
		}
		return customer;
	}

	/**
	 * state is compared with isdeleted, so state 0 finds the non-deleted row for that uid and 1
	 * the deleted one.
	 */
	public Customer getCustomerByUidAndState(String uid, int state) {
		Customer customer;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String[] args = { String.valueOf(uid), String.valueOf(state) };

		Cursor cursor = db.query(CUSTOMER.TABLE, null, CUSTOMER.UID + "=?"
				+ " and " + CUSTOMER.ISDELETED + "=?", args, null, null, null);

		if (cursor.moveToFirst()) {
			customer = translateDB2Object(cursor);
			cursor.close();
			db.close();
		} else {
			customer = null;
			cursor.close();
		}
		return customer;
	}

	/**
	 * Deleted rows count as existing here, unlike saveCustomer, which treats a deleted match as
	 * free to revive.
	 */
	public boolean isExistPhone(String phone) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String[] args = { String.valueOf(phone) };

		Cursor cursor = db.query(CUSTOMER.TABLE, null, CUSTOMER.PHONE + "=?",
				args, null, null, null);

		if (cursor.moveToFirst()) {
			cursor.close();
			db.close();
			return true;
		} else {
			cursor.close();
			db.close();
			return false;
		}

	}

	/**
	 * Replaces the whole table with mList: the delete and all inserts commit together when
	 * setTransactionSuccessful precedes endTransaction, and an empty mList leaves the table empty.
	 */
	public void upDataCustomerList(ArrayList<Customer> mList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		// 删除
		String deleteSqlPerson = "delete from " + CUSTOMER.TABLE;
		db.execSQL(deleteSqlPerson);
		// 增加
		for (Customer customer : mList) {
			ContentValues contentValues = new ContentValues();

			contentValues.put(CUSTOMER.HOUSEHOLDREGISTRATION,
					customer.getHouseholdRegistration());
			contentValues.put(CUSTOMER.ISDELETED, customer.getIsDeleted());

			contentValues.put(CUSTOMER.ISFROMONLINE, customer.getIsFromOnline());
			contentValues.put(CUSTOMER.LOVEFLOOR, customer.getLoveFloor());
			contentValues.put(CUSTOMER.NAME, customer.getName());
			contentValues.put(CUSTOMER.PHONE, customer.getPhone());
			contentValues.put(CUSTOMER.PRICEMAX, customer.getPriceMax());
			contentValues.put(CUSTOMER.PRICEMIN, customer.getPriceMin());
			contentValues.put(CUSTOMER.REMARK, customer.getRemark());
			contentValues.put(CUSTOMER.RESIDENCE, customer.getResidence());
			contentValues.put(CUSTOMER.SEX, customer.getSex());
			contentValues.put(CUSTOMER.UID, customer.getUid());
			// 服务器下发的数据，无需同步
			contentValues.put(CUSTOMER.ISSYNC, 0);

			if (db != null) {
				db.insert(CUSTOMER.TABLE, null, contentValues);
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Reads columns by name on the row the cursor is positioned at, so the table must hold all of
	 * them, including localSyncStatus added by the version 6 upgrade; uid is read as an int.
	 */
	private Customer translateDB2Object(Cursor cursor) {
		Customer customer = new Customer();

		customer.setLocalId(cursor.getInt(cursor.getColumnIndex(CUSTOMER._ID)));
		customer.setId(cursor.getInt(cursor.getColumnIndex(CUSTOMER.ID)));
		customer.setHouseholdRegistration(cursor.getString(cursor
				.getColumnIndex(CUSTOMER.HOUSEHOLDREGISTRATION)));
		customer.setName(cursor.getString(cursor
				.getColumnIndex(CUSTOMER.NAME)));
		customer.setPhone(cursor.getString(cursor
				.getColumnIndex(CUSTOMER.PHONE)));
		customer.setResidence(cursor.getString(cursor
				.getColumnIndex(CUSTOMER.RESIDENCE)));
		customer.setRemark(cursor.getString(cursor
				.getColumnIndex(CUSTOMER.REMARK)));
		customer.setIsDeleted(cursor.getInt(cursor
				.getColumnIndex(CUSTOMER.ISDELETED)));
		customer.setIsFromOnline(cursor.getInt(cursor
				.getColumnIndex(CUSTOMER.ISFROMONLINE)));
		customer.setLoveFloor(cursor.getInt(cursor
				.getColumnIndex(CUSTOMER.LOVEFLOOR)));
		customer.setPriceMax(cursor.getInt(cursor
				.getColumnIndex(CUSTOMER.PRICEMAX)));
		customer.setPriceMin(cursor.getInt(cursor
				.getColumnIndex(CUSTOMER.PRICEMIN)));
		customer.setSex(cursor.getInt(cursor.getColumnIndex(CUSTOMER.SEX)));
		customer.setUid(cursor.getInt(cursor.getColumnIndex(CUSTOMER.UID)));
		customer.setLocalSyncStatus(cursor
				.getInt(cursor
						.getColumnIndex(CUSTOMER.localSyncStatus)));
		return customer;
	}
}
