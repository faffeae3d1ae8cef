/*
 * Reads and writes the gesture table, where each row holds a userid, whether setup is done,
 * whether a gesture is set, and the gesture password text. Each public method opens the database
 * through this DAO's own DatabasesHelper, runs one statement and closes the handle in finally.
 * Exceptions are caught and become a false or null result instead of propagating. The three update
 * helpers each build a one-column ContentValues and pass it to updateData with a userid match.
 */
package com.velvaren.group.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvaren.group.db.DatabasesHelper;
import com.velvaren.group.entity.GestureInfo;

/**
 * 手势信息Dao
 *
 */
public class GestureDao {

	/**
	 * A separate helper instance for this DAO, not the shared one from
	 * DatabasesHelper.getInstance.
	 */
	private DatabasesHelper helper = null;

	public GestureDao(Context context) {
		helper = new DatabasesHelper(context);
	}

	/**
	 * 添加一个手势信息
	 * 
	 * 
	 */
	public boolean addData(GestureInfo gesture) {
		SQLiteDatabase db = null;
		boolean ret = false;
		try {

			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put(DatabasesHelper.USERID, gesture.getUserid());
			values.put(DatabasesHelper.ISSETUP, gesture.getIsSetUp());
			values.put(DatabasesHelper.ISSETGESTURE, gesture.getIssetgesture());
			values.put(DatabasesHelper.GESTUREPWD, gesture.getGesturepwd());


			// insert returns the new row id, or -1 when the row could not be written, so ret is
			// true only for a stored row.
			ret = db.insert("gesture", null, values) != -1;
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
	public boolean deleteData(String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = null;
		boolean ret = false;
		try {
			db = helper.getWritableDatabase();
			// True only when at least one row was removed; a null whereClause removes every row.
			ret = db.delete("gesture", whereClause,whereArgs) > 0;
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
	public boolean updateData(ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = null;
		boolean ret = false;
		try {
			db = helper.getWritableDatabase();
			ret = db.update("gesture", values, whereClause,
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
	 * 查询手势密码，多条匹配时返回最后一条
	 * @param where
	 * @param whereArgs
	 * @return
	 */
	public GestureInfo queryGesture(String where,
			String[] whereArgs) {
		SQLiteDatabase db = null;
		GestureInfo result = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			cursor = db.query(false, "gesture", null,
					where, whereArgs, null, null, null,null);
			int cols_len = cursor.getColumnCount();
			// Each matching row replaces result, so with several matches the returned object holds
			// the last row's values; with no match or a caught failure it stays null.
			while (cursor.moveToNext()) {
				for (int i = 0; i < cols_len; i++) {
					result = new GestureInfo();

					result.setUserid(cursor.getInt(cursor.getColumnIndex(DatabasesHelper.USERID)));
					result.setIsSetUp(cursor.getInt(cursor.getColumnIndex(DatabasesHelper.ISSETUP)));
					result.setIssetgesture(cursor.getInt(cursor.getColumnIndex(DatabasesHelper.ISSETGESTURE)));
					result.setGesturepwd(cursor.getString(cursor.getColumnIndex(DatabasesHelper.GESTUREPWD)));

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
	 * 更新手势密码
	 *
	 * @param userid
	 * @param gestpwd
	 */
	public void updateGesturePwd(String userid,String gestpwd) {
		ContentValues values = new ContentValues();
		values.put(DatabasesHelper.GESTUREPWD, gestpwd);
		// The caller gets no result; when no row has this userid nothing changes and no row is
		// inserted.
		updateData(values,
				DatabasesHelper.USERID + "= ?", new String[]{userid});
	}

	public void updateIssetGest(String userid,int isSetGesture) {
		ContentValues values = new ContentValues();
		values.put(DatabasesHelper.ISSETGESTURE, isSetGesture);
		updateData(values,
				DatabasesHelper.USERID + "= ?", new String[]{userid});
	}

	public void updateIsSetUp(String userid,int isSetUp) {
		ContentValues values = new ContentValues();
		values.put(DatabasesHelper.ISSETUP, isSetUp);
		updateData(values,
				DatabasesHelper.USERID + "= ?", new String[]{userid});
	}


	/**
	 * 清空表数据
	 */
	public void clearFeedTable() {
		String sql = "DELETE FROM gesture;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		// Resets the AUTOINCREMENT counter so the next inserted row gets _id 1 again.
		revertSeq();
	}

	/**
	 * 重置sqlite_sequence表，即将自增主键值重置为0
	 */
	private void revertSeq() {
		String sql = "update sqlite_sequence set seq=0 where name='gesture'";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}

}
