/*
 * Reads and writes rows of the plate table through a DatabasesHelper of its own. addPalte stores a
 * PlateItem's category id, name, order id and selected flag as one row. listPalteCache returns
 * matching rows as maps of column name to string, so callers get each column as text whatever its
 * stored type. clearFeedTable empties the table.
 */
package com.velvaren.group.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvaren.group.db.DatabasesHelper;
import com.velvaren.group.entity.PlateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自选板块Dao (table plate)
 */
public class PlateDao {

	private DatabasesHelper helper = null;

	/**
	 * Uses a separate helper instance. Every method opens the database and closes it again.
	 */
	public PlateDao(Context context) {
		helper = new DatabasesHelper(context);
	}

	/**
	 * 添加一个板块
	 */
	public boolean addPalte(PlateItem plateItem) {
		SQLiteDatabase db = null;
		boolean ret = false;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DatabasesHelper.CATOGERYID, plateItem.getCatogeryid());
			values.put(DatabasesHelper.CATEGORYNAME, plateItem.getCategoryname());
			values.put(DatabasesHelper.ORDERID, plateItem.getOrderId());
			values.put(DatabasesHelper.SELECTED, plateItem.getSelected());
			// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
			// written, so true means exactly one row was added; any exception skips this line and
			// the method returns false.
			ret = db.insert("plate", null, values) != -1;
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 查询板块, one map of column name to value (NULL as "") per row, ordered by orderId
	 */
	public List<Map<String, String>> listPalteCache(String where, String[] whereArgs) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			// All columns are read (null projection), not distinct, sorted ascending by orderId
			// with no limit; where and whereArgs go straight to SQLite, so a null where returns
			// every row. If anything throws, the rows collected so far are returned.
			Cursor cursor = db.query(false, "plate", null, where, whereArgs, null, null, DatabasesHelper.ORDERID,
					null);
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cols_len; i++) {
					String cols_value = cursor.getString(i);
					map.put(cursor.getColumnName(i), cols_value == null ? "" : cols_value);
				}
				result.add(map);
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 清空表数据, and restart the AUTOINCREMENT counter
	 */
	public void clearFeedTable() {
		// Unlike the other two methods there is no try block, so a database error propagates to
		// the caller.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM plate;");
		db.execSQL("update sqlite_sequence set seq=0 where name='plate'");
		db.close();
	}
}
