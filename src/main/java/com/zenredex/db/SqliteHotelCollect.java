/*
 * Declares a SQLiteOpenHelper for jdblhotel1.db at version 1 whose onCreate builds a HotelCollect
 * table of hotel fields. Only Address is NOT NULL, and the other 21 text columns accept null.
 * Numeric-looking values such as Latitude, MinimumPrice and Star are stored as text, so any
 * ordering by them compares strings. The column set matches the MapHotel table of SqliteMapHotel.
 */
package com.zenredex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

public class SqliteHotelCollect  extends SQLiteOpenHelper {

	View.OnClickListener dbl_add = null;
	View.OnClickListener dbl_update = null;
	View.OnClickListener dbl_delete = null;

	public SqliteHotelCollect(Context context) {
		super(context, "jdblhotel1.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.beginTransaction();
		try {
			String CREATE_HotelCollect = "CREATE TABLE HotelCollect ("
					+ "id INTEGER primary key autoincrement, "
					+ "Address text not null, "
					+ "BrandId text, "
					+ "BusinessZoneCode text, "
					+ "Category text, "
					+ "CityCode text, "
					+ "CitName text, "
					+ "GoodCommentRate text, "
					+ "Distance text, "
					+ "DistrictCode text, "
					+ "HotelId text, "
					+ "HotelImgUrl text, "
					+ "HotelName text, "
					+ "IsSpecialPrice text, "
					+ "Latitude text, "
					+ "Longitude text, "
					+ "LmOriPrice text, "
					+ "LocationName text, "
					+ "MinimumPrice text, "
					+ "ParentCategoryCode text, "
					+ "ParentCategoryName text, "
					+ "Star text, "
					+ "BrowsedTime text " + ");";
			db.execSQL(CREATE_HotelCollect);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The body is empty and the version is 1, so changing columns here would not reach databases
	 * that already exist.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
