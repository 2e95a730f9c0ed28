/*
 * Declares a SQLiteOpenHelper for jdblorder1.db at version 1 whose onCreate builds the
 * ClinetMyOrder table. The first block of columns, from OrderId through InvokeState, is required.
 * A middle block of hotel detail columns, from BrandId through Star, is nullable. The last column,
 * CancelTime, is required again. Every value is text, including prices, room counts and dates, so
 * inserts must supply every NOT NULL column or the row is rejected.
 */
package com.zenredex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

public class SqliteOrder extends SQLiteOpenHelper {

	View.OnClickListener dbl_add = null;
	View.OnClickListener dbl_update = null;
	View.OnClickListener dbl_delete = null;

	public SqliteOrder(Context context) {
		super(context, "jdblorder1.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// This transaction nests inside the one SQLiteOpenHelper opens around onCreate.
		db.beginTransaction();
		try {
			String CREATE_Order = "CREATE TABLE ClinetMyOrder ("
					+ "id INTEGER primary key autoincrement, "
					+ "OrderId text not null, " + "OrderStatus text not null, "
					+ "HotelName text not null, " + "HotelId text not null, "
					+ "HotelAddress text not null, " + "HotelRoomTypeName text not null, "
					+ "HotelRoomTypeId text not null, " + "HotelPrice text not null, "
					+ "HotelVouchSet text not null, " + "HotelVouchPrice text not null, "
					+ "CheckInDate text not null, " + "CheckOutDate text not null, "
					+ "RoomNum text not null, " + "ContacterName text not null, "
					+ "ContacterPhone text not null, " + "HotelTotalPrice text not null, "
					+ "ArrivalearlyTime text not null, " + "ArrivallateTime text not null, "
					+ "OrderTime text not null, " + "HotelCityName text not null, "
					+ "InvokeState text not null, "
					+ "BrandId text, "
					+ "BusinessZoneCode text, "
					+ "Category text, "
					+ "GoodCommentRate text, "
					+ "Distance text, "
					+ "DistrictCode text, "
					+ "HotelImgUrl text, "
					+ "IsSpecialPrice text, "
					+ "Latitude text, "
					+ "Longitude text, "
					+ "LmOriPrice text, "
					+ "LocationName text, "
					+ "MinimumPrice text, "
					+ "ParentCategoryCode text, "
					+ "ParentCategoryName text, "
					+ "Star text, "
					+ "CancelTime text not null " + ");";
			db.execSQL(CREATE_Order);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The version is fixed at 1 and this is empty, so existing files keep their original columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
