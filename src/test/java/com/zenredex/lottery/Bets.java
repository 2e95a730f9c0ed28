/*
 * Test helpers that set up what the lottery screens read: the member id in the "UserMemberId"
 * preferences, an intent carrying a UserPromotionInfo with the unused bet count, and rows in
 * SqliteLottery's Lottery table. basket reads those rows back as strings, so a test can compare
 * the whole table with a list.
 */
package com.zenredex.lottery;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenredex.db.SqliteLottery;
import com.zenredex.model.UserPromotionInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The member's bets as the lottery screens pass them on, the phone's basket of picked bets. */
final class Bets {
	/** A logged-in member (the home page's preference) with bets to use. */
	static void login(String memberId) {
		// commit writes synchronously, so a screen built right afterwards already sees the member.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserMemberId", 0).edit().putString("memberId", memberId).commit();
	}

	static Intent intent(Class<?> screen, int unreemedBet) {
		UserPromotionInfo info = new UserPromotionInfo();
		info.setUnreemedBet(unreemedBet);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("promotionInfo", info);
	}

	/** A picked bet as the number screen stores it. */
	static void pick(String red, String blue, String count, String time) {
		// Each helper opens its own database and closes it, so nothing stays open between the test
		// and the screen.
		SQLiteDatabase db = new SqliteLottery(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// LotteryFew is always "1" and LotteryPeriod is always empty.
		db.execSQL("insert into Lottery(LotteryRedNum,LotteryBlueNum,LotteryCount,LotteryFew,LotteryTime,LotteryPeriod) values(?,?,?,?,?,?)",
				new String[] {red, blue, count, "1", time, ""});
		db.close();
	}

	/** The basket: "red blue count few" per row. */
	static List<String> basket() {
		SQLiteDatabase db = new SqliteLottery(RuntimeEnvironment.getApplication()).getWritableDatabase();
		Cursor c = db.rawQuery("select LotteryRedNum, LotteryBlueNum, LotteryCount, LotteryFew from Lottery", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
		c.close();
		db.close();
		return rows;
	}

}
