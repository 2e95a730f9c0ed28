/*
 * Declares a SQLiteOpenHelper for jdbldata_2.db at version 1 whose onCreate creates a Position
 * table. It has an autoincrement id and nine required text columns: city, type, tag and data
 * names, Lat and Lng, UpdateTime, LocationCode and changeId. Coordinates and times are held as
 * text.
 */
package com.zenredex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

public class SqlitePosition extends SQLiteOpenHelper {
	View.OnClickListener dbl_add = null;
	View.OnClickListener dbl_update = null;
	View.OnClickListener dbl_delete = null;

	public SqlitePosition(Context context) {
		super(context, "jdbldata_2.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.beginTransaction();
		try {
			String CREATE_Position = "CREATE TABLE Position ("
					+ "id INTEGER primary key autoincrement, "
					+ "CityName text not null, " + "TypeName text not null, "
					+ "TagName text not null, " + "DataName text not null, "
					+ "Lat text not null, " + "Lng text not null, "
					+ "UpdateTime text not null, "
					+ "LocationCode text not null, " + "changeId text not null " + ");";
			db.execSQL(CREATE_Position);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * No migration is done, so the table keeps its version 1 columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
