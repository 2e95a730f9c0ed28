/*
 * Declares a SQLiteOpenHelper for jdbldata1.db at version 1 whose onCreate builds an OrderNotice
 * table of order message records. Its twelve text columns, covering ids, states, send and reply
 * content and times, are all required. It prints a line to standard output when creation starts
 * and another when it fails.
 */
package com.zenredex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

public class SqliteOrderNotice extends SQLiteOpenHelper {
	View.OnClickListener dbl_add = null;
	View.OnClickListener dbl_update = null;
	View.OnClickListener dbl_delete = null;

	public SqliteOrderNotice(Context context) {
		super(context, "jdbldata1.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("创建通知数据》》》》》》》》");
		db.beginTransaction();
		try {
			String CREATE_OrderNotice = "CREATE TABLE OrderNotice ("
					+ "id INTEGER primary key autoincrement, "
					+ "AddTime text not null, "
					+ "HotelOrderMessageID text not null, "
					+ "InvokeState text not null, " + "IsSend text not null, "
					+ "MessageType text not null, " + "OrderId text not null, "
					+ "OrderState text not null, "
					+ "RealitySendTime text not null, "
					+ "ReplyContent text not null, "
					+ "SendContent text not null, "
					+ "SendState text not null, " + "SendTime text not null "
					+ ");";
			db.execSQL(CREATE_OrderNotice);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			System.out.println("创建通知数据库出错了》》》》》》》》");
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Empty at version 1, so no upgrade path exists for this table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
