/*
 * Defines the SQLite schema for the app's local store: a plate table of categories, a varity table
 * of stock entries with price alert settings, and a gesture table of per-user gesture settings,
 * all in the file dfcy_db.db at schema version 4. The DAOs use the public column-name constants as
 * their ContentValues keys and cursor lookups, so both always match the created columns. On an
 * upgrade only the gesture table is rebuilt; plate and varity rows are kept.
 */
package com.velvaren.group.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvaren.group.util.MyLog;

public class DatabasesHelper extends SQLiteOpenHelper {

	/**
	 * Kept so PlateManager can build its PlateDao from the helper's context.
	 */
	private Context context=null;
	/**
	 * Cached by getInstance: created on the first call and returned on every later call, whatever
	 * context is passed then.
	 */
	private static DatabasesHelper databasesHelper=null;

	public final static String CATOGERYID="catogeryid";
	public final static String CATEGORYNAME="categoryname";
	public final static String ORDERID="orderId";
	public final static String SELECTED="selected";


	public final static String STOCKCODE="stockcode";
	public final static String STOCKNAME="stockname";
	public final static String CHECKED="checked";
	public final static String UPPRICE="upprice";
	public final static String DOWNPRICE="downprice";
	public final static String PRICEUPCHECKED="priceupchecked";
	public final static String PRICEDOWNCHECKED="pricedownchecked";
	
	public final static String USERID="userid";
	public final static String ISSETUP="issetup";
	public final static String ISSETGESTURE="issetgesture";
	public final static String GESTUREPWD="gesturepwd";



	public DatabasesHelper(Context context) {
		// Raising the version number 4 makes SQLiteOpenHelper call onUpgrade on devices that hold
		// an older file.
		super(context,"dfcy_db.db", null, 4);
		this.context=context;
	}
	public Context getContext()
	{
		return context;
	}
	public static DatabasesHelper getInstance(Context context){
		if(databasesHelper==null){
			databasesHelper= new DatabasesHelper(context);
		}
		return databasesHelper;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREAE_PLATE="create table if not exists plate(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+CATOGERYID+" INTEGER , "
				+CATEGORYNAME+" TEXT , "
				+ORDERID+" INTEGER , "
				+SELECTED+" INTEGER)";
		String CREATE_VARITY="create table if not exists varity(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+CATOGERYID+" INTEGER , "
				+STOCKCODE+" TEXT , "
				+STOCKNAME+ " TEXT , "
				+ORDERID+" INTEGER , "
				+SELECTED+" INTEGER , "
				+CHECKED+" INTEGER , "
				+UPPRICE+" TEXT , "
				+DOWNPRICE+" TEXT, "
				+PRICEUPCHECKED+" INTEGER , "
				+PRICEDOWNCHECKED+" INTEGER)";
		String CREATE_GESTURE="create table if not exists gesture(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+USERID+" INTEGER , "
				+ISSETUP+" INTEGER , "
				+ISSETGESTURE+ " INTEGER , "
				+GESTUREPWD+" TEXT)";

		MyLog.d("qq", "start a Database--------");
		db.execSQL(CREAE_PLATE);
		db.execSQL(CREATE_VARITY);
		db.execSQL(CREATE_GESTURE);
		MyLog.d("qq", "exec a Database--------");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MyLog.d("qq", "---group--update a Database");
		// Dropping gesture before onCreate brings it back empty with the current columns, while
		// the if-not-exists clauses leave plate and varity with their existing rows and columns.
		db.execSQL("DROP TABLE IF EXISTS gesture");
		onCreate(db);
	}
}
