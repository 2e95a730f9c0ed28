/*
 * Declares a SQLiteOpenHelper for jdbllottery.db at version 1 whose onCreate makes a Lottery
 * table. Besides an autoincrement id, it has six required text columns: red and blue numbers,
 * count, "few", time and period.
 */
package com.zenredex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

public class SqliteLottery extends SQLiteOpenHelper {
	View.OnClickListener dbl_add = null;
	View.OnClickListener dbl_update = null;
	View.OnClickListener dbl_delete = null;

	public SqliteLottery(Context context) {
		super(context, "jdbllottery.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.beginTransaction();
		try {
			String CREATE_Lottery = "CREATE TABLE Lottery ("
					+ "id INTEGER primary key autoincrement, "
					+ "LotteryRedNum text not null, "
					+ "LotteryBlueNum text not null, "
					+ "LotteryCount text not null, "
					+ "LotteryFew text not null, "
					+ "LotteryTime text not null, "
					+ "LotteryPeriod text not null " + ");";
			db.execSQL(CREATE_Lottery);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Empty at version 1, so no migration runs for existing files.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
