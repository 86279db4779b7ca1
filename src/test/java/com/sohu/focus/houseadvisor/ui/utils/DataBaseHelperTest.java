package com.sohu.focus.houseadvisor.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBaseHelperTest {

	private static List<String> columns(SQLiteDatabase db) {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(customer)", null);
		while (c.moveToNext())
			names.add(c.getString(1) + " " + c.getString(2) + (c.getInt(5) == 1 ? " PK" : ""));
		c.close();
		return names;
	}

	@Test
	public void createsCustomerTable() {
		SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		assertEquals("[_id INTEGER PK, id INTEGER, uid INTEGER, name TEXT, phone TEXT, isFromOnline INTEGER,"
				+ " priceMin INTEGER, priceMax INTEGER, loveFloor INTEGER, sex INTEGER, residence TEXT,"
				+ " householdRegistration TEXT, remark TEXT, isdeleted INTEGER, isSync INTEGER,"
				+ " localSyncStatus INTEGER]", columns(db).toString());
		assertEquals(12, db.getVersion());
		db.close();
	}

	@Test
	public void upgradeAddsColumnAndDowngradeRecreates() {
		Application app = RuntimeEnvironment.getApplication();
		// The old database is created at the helper's own path before the helper opens it, so the
		// helper sees version 5 and runs its upgrade.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DataBaseHelper.DATABASE_NAME), null);
		old.execSQL("CREATE TABLE customer (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
		ContentValues v = new ContentValues();
		v.put("name", "张三");
		old.insert("customer", null, v);
		old.setVersion(5);
		old.close();

		SQLiteDatabase db = new DataBaseHelper(app).getWritableDatabase();
		assertTrue(columns(db).contains("localSyncStatus INTEGER"));
		assertEquals(1, db.query("customer", null, "name=?", new String[] { "张三" }, null, null, null).getCount());
		// A stored version of 20, above the helper's 12, makes the next open take the downgrade
		// path.
		db.setVersion(20);
		db.close();

		db = new DataBaseHelper(app).getWritableDatabase();
		assertEquals(16, columns(db).size());
		// The rebuilt table has all 16 columns again but no rows, so the downgrade drops the data.
		assertEquals(0, db.query("customer", null, null, null, null, null, null).getCount());
		db.close();
	}
}
