/*
 * Stores the user's chosen stock entries in the varity table: category, code, name, display order,
 * selected and checked flags, and up and down alert prices with their switches. addVariety,
 * deleteVariety and updateVariety each open a writable handle from this DAO's own DatabasesHelper,
 * run one statement and close it in finally, turning any caught exception into a false result.
 * Reads come in four shapes: one merged map, a list of maps either unordered or ordered by
 * orderId, and a single VarietyItem. clearFeedTable empties the table and restarts its row ids.
 */
package com.velvaren.group.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvaren.group.db.DatabasesHelper;
import com.velvaren.group.entity.VarietyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VarietyDao {

	private DatabasesHelper helper = null;

	public VarietyDao(Context context) {
		helper = new DatabasesHelper(context);
	}

	/**
	 * 添加一个自选品种
	 * 
	 * 
	 */
	public boolean addVariety(VarietyItem varityItem) {
		SQLiteDatabase db = null;
		boolean ret = false;
		try {

			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();

			// Keys come from DatabasesHelper so they match the columns created in onCreate;
			// upprice and downprice go into TEXT columns.
			values.put(DatabasesHelper.CATOGERYID, varityItem.getCatogeryid());
			values.put(DatabasesHelper.STOCKNAME, varityItem.getStockname());
			values.put(DatabasesHelper.STOCKCODE, varityItem.getStockcode());
			values.put(DatabasesHelper.ORDERID, varityItem.getOrderId());
			values.put(DatabasesHelper.SELECTED, varityItem.getSelected());
			values.put(DatabasesHelper.CHECKED, varityItem.getChecked());
			values.put(DatabasesHelper.UPPRICE, varityItem.getUpprice());
			values.put(DatabasesHelper.DOWNPRICE, varityItem.getDownprice());
			values.put(DatabasesHelper.PRICEUPCHECKED, varityItem.getPriceupchecked());
			values.put(DatabasesHelper.PRICEDOWNCHECKED, varityItem.getPricedownchecked());
			ret = db.insert("varity", null, values) != -1;
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 删除 条款
	 *
	 */
	public boolean deleteVariety(String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = null;
		boolean ret = false;
		try {
			db = helper.getWritableDatabase();
			// True only if at least one row was deleted; a null whereClause deletes every row in
			// the table.
			ret = db.delete("varity", whereClause,whereArgs) > 0;
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 更新 条款
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean updateVariety(ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = null;
		boolean ret = false;
		try {
			db = helper.getWritableDatabase();
			// update returns the number of changed rows, so false covers both "no matching row"
			// and a caught failure.
			ret = db.update("varity", values, whereClause,
					whereArgs) > 0;
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 查询数据并合并到一个Map中，多行时后面的行覆盖前面的值
	 * @param where
	 * @param whereArgs
	 * @return
	 */
	public Map<String, String> viewVarietyCache(String where,
			String[] whereArgs) {
		SQLiteDatabase db = null;
		Map<String, String> result = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// The distinct flag is true here, unlike in the other queries, so identical rows come
			// back once.
			cursor = db.query(true, "varity", null,
					where, whereArgs, null, null, null,null);
			int cols_len = cursor.getColumnCount();
			// All rows are merged into one map keyed by column name; e.g. rows with stockcode A
			// then B leave B. With no rows the map is empty, not null.
			while (cursor.moveToNext()) {
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_value = cursor.getString(cursor
							.getColumnIndex(cols_name));
					// SQL NULL becomes an empty string, so callers never read null for a column
					// that exists.
					if (cols_value == null) {
						cols_value = "";
					}
					result.put(cols_name, cols_value);
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 查询 所有自选数据
	 * @param where
	 * @param whereArgs
	 * @return
	 */
	public List<Map<String, String>> listVarietyCache(String where,
			String[] whereArgs) {
		// Starts non-null, so an empty table or a caught failure yields an empty list.
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// No orderBy is passed, so row order is whatever SQLite returns.
			cursor = db.query(false, "varity", null,
					where, whereArgs, null, null, null,null);
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = null;
				// A fresh map for each row, holding every column as text; e.g. orderId 2 is stored
				// as "2".
				map = new HashMap<String, String>();
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_value = cursor.getString(cursor
							.getColumnIndex(cols_name));
					if (cols_value == null) {
						cols_value = "";
					}
					map.put(cols_name, cols_value);

				}
				result.add(map);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 查询 所有自选数据，按orderId排序
	 * @param where
	 * @param whereArgs
	 * @return
	 */
	public List<Map<String, String>> listVarietyCache1(String where,
			String[] whereArgs) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(false, "varity", null,
					where, whereArgs, null, null, DatabasesHelper.ORDERID,null);
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = null;
				map = new HashMap<String, String>();
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_value = cursor.getString(cursor
							.getColumnIndex(cols_name));
					if (cols_value == null) {
						cols_value = "";
					}
					map.put(cols_name, cols_value);

				}
				result.add(map);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
    
	public VarietyItem queryVariety(String where,
			String[] whereArgs) {
		SQLiteDatabase db = null;
		VarietyItem result = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(false, "varity", null,
					where, whereArgs, null, null, null,null);
			int cols_len = cursor.getColumnCount();
			// Each matching row overwrites result, so several matches give the last row; no match
			// or a caught failure returns null.
			while (cursor.moveToNext()) {
				for (int i = 0; i < cols_len; i++) {
					result = new VarietyItem();

					result.setCatogeryid(cursor.getInt(cursor.getColumnIndex(DatabasesHelper.CATOGERYID)));
					result.setStockcode(cursor.getString(cursor.getColumnIndex(DatabasesHelper.STOCKCODE)));
					result.setStockname(cursor.getString(cursor.getColumnIndex(DatabasesHelper.STOCKNAME)));
					result.setOrderId(cursor.getInt(cursor.getColumnIndex(DatabasesHelper.ORDERID)));
					result.setSelected(cursor.getInt(cursor.getColumnIndex(DatabasesHelper.SELECTED)));
					result.setChecked(cursor.getInt(cursor.getColumnIndex(DatabasesHelper.CHECKED)));
					result.setUpprice(cursor.getString(cursor.getColumnIndex(DatabasesHelper.UPPRICE)));
					result.setDownprice(cursor.getString(cursor.getColumnIndex(DatabasesHelper.DOWNPRICE)));
					result.setPriceupchecked(cursor.getInt(cursor.getColumnIndex(DatabasesHelper.PRICEUPCHECKED)));
					result.setPricedownchecked(cursor.getInt(cursor.getColumnIndex(DatabasesHelper.PRICEDOWNCHECKED)));

				}
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 清空表数据
	 */
	public void clearFeedTable() {
		String sql = "DELETE FROM varity;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		// Run after the delete so the next insert restarts _id at 1.
		revertSeq();
	}

	/**
	 * 重置sqlite_sequence表，即将自增主键值重置为0
	 */
	private void revertSeq() {
		// Zeroing seq in sqlite_sequence restarts AUTOINCREMENT numbering for the varity table
		// only.
		String sql = "update sqlite_sequence set seq=0 where name='varity'";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

}
