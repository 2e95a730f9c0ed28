/*
 * Declares a SQLiteOpenHelper for jdblcoupon.db at version 1 whose onCreate builds a
 * Coupon_CouponList table. Coupon_ChangeID and Coupon_CouponID are nullable integers, and the
 * sixteen text columns, covering coupon, city and location data, are all required. An insert that
 * leaves out any of those text columns therefore fails on its NOT NULL constraint.
 */
package com.zenredex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

public class SqliteCoupon extends SQLiteOpenHelper {
	View.OnClickListener dbl_add = null;
	View.OnClickListener dbl_update = null;
	View.OnClickListener dbl_delete = null;

	public SqliteCoupon(Context context) {
		super(context, "jdblcoupon.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// SQLiteOpenHelper already calls onCreate inside its own transaction, so this one is
		// nested within it.
		db.beginTransaction();
		try {
			String CREATE_Coupon = "CREATE TABLE Coupon_CouponList ("
					+ "id INTEGER primary key autoincrement, "
					+ "Coupon_ChangeID INTEGER, " + "Coupon_CouponID  INTEGER, "
					+ "Coupon_ImgUrl text not null, "
					+ "Coupon_CouponName text not null, "
					+ "Coupon_EndDate text not null, "
					+ "Coupon_IsMultiCity text not null, "
					+ "Coupon_IsUse text not null, "
					+ "Coupon_OrderNum text not null, "
					+ "Coupon_StartDate text not null, "
					+ "Coupon_CityCode text not null, "
					+ "Coupon_CityName text not null, "
					+ "Coupon_CouponCityID text not null, "
					+ "Coupon_CouponTip text not null, "
					+ "Coupon_Lat text not null, "
					+ "Coupon_Long text not null, "
					+ "Coupon_LocationID text not null, "
					+ "CityList_OrderNum text not null, "
					+ "Coupon_LocationName text not null " + ");";
			db.execSQL(CREATE_Coupon);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * At version 1 with an empty body, a version bump would not change the schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
