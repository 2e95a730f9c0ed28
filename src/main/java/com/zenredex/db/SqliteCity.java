/*
 * Declares a SQLiteOpenHelper for jdblcity1.db at version 1 whose onCreate builds an AllCity table
 * with an autoincrement id and five required text columns for a city's code, name and spellings.
 */
package com.zenredex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

public class SqliteCity extends SQLiteOpenHelper {

	View.OnClickListener dbl_add = null;
	View.OnClickListener dbl_update = null;
	View.OnClickListener dbl_delete = null;

	public SqliteCity(Context context) {
		// onCreate runs only when this file has no schema yet, so if another helper with the same
		// file name opens it first, this AllCity table is not created.
		super(context, "jdblcity1.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.beginTransaction();
		try {
			String CREATE_AllCity = "CREATE TABLE AllCity ("
					+ "id INTEGER primary key autoincrement, "
					+ "AllCityCode text not null, "
					+ "AllCityName text not null, "
					+ "AllCityQuanPing text not null, "
					+ "AllCitFirstPinYin text not null, "
					+ "AllCityShouZiMu text not null " + ");";
			db.execSQL(CREATE_AllCity);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The version stays 1 and this is empty, so raising the version would leave the table
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
