/*
 * Declares a SQLiteOpenHelper at version 1 whose onCreate builds a SpecailCity table with an
 * autoincrement id and five required text columns for code, name and spellings.
 */
package com.zenredex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

public class SqliteSpecailCity extends SQLiteOpenHelper {
	View.OnClickListener dbl_add = null;
	View.OnClickListener dbl_update = null;
	View.OnClickListener dbl_delete = null;

	public SqliteSpecailCity(Context context) {
		// This is the same file name SqliteCity uses, and onCreate runs only for a file without a
		// schema, so only the helper that opens it first creates its table.
		super(context, "jdblcity1.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.beginTransaction();
		try {
			String CREATE_SpecailCity = "CREATE TABLE SpecailCity ("
					+ "id INTEGER primary key autoincrement, "
					+ "SpecailCityCode text not null, "
					+ "SpecailCityName text not null, "
					+ "SpecailCityQuanPing text not null, "
					+ "SpecailCitFirstPinYin text not null, "
					+ "SpecailCityShouZiMu text not null " + ");";
			db.execSQL(CREATE_SpecailCity);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Empty at version 1, so a later version number would not add SpecailCity to a file that
	 * already exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
