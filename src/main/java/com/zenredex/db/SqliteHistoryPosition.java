/*
 * Declares a SQLiteOpenHelper for jdblpositionhis.db at version 1 whose onCreate makes a
 * HistoryPosition table. It has an autoincrement id and six required text columns for a city, a
 * type, a tag and data name, and latitude and longitude stored as text.
 */
package com.zenredex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

public class SqliteHistoryPosition extends SQLiteOpenHelper {
	View.OnClickListener dbl_add = null;
	View.OnClickListener dbl_update = null;
	View.OnClickListener dbl_delete = null;

	public SqliteHistoryPosition(Context context) {
		super(context, "jdblpositionhis.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.beginTransaction();
		try {
			String CREATE_HistoryPosition = "CREATE TABLE HistoryPosition ("
					+ "id INTEGER primary key autoincrement, "
					+ "His_CityName text not null, "
					+ "His_TypeName text not null, "
					+ "His_TagName text not null, "
					+ "His_DataName text not null, "
					+ "His_Lat text not null, " + "His_Lng text not null " + ");";
			db.execSQL(CREATE_HistoryPosition);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Nothing migrates here, so the schema stays as onCreate built it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
