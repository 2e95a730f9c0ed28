// Replaces the app's server: the member methods (Login, Register, GetUserInfo, UpdatePwd), the
// feedback the app sends (FeedBack) and the position data of a city (GetLocationType). Members are
// the records of section "users", which the lottery and booking methods change too (UnreemedBet,
// ConvertBet); feedback is kept in section "feedback".
package com.zenredex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class AccountMethods {
	static void register(Dispatcher d) {
		d.add("Login", AccountMethods::login);
		d.add("Register", AccountMethods::register);
		d.add("GetUserInfo", AccountMethods::userInfo);
		d.add("UpdatePwd", AccountMethods::updatePwd);
		d.add("FeedBack", AccountMethods::feedBack);
		d.add("GetLocationType", AccountMethods::locationType);
	}

	/** IsLoginSuccess false for an unknown mobile or a wrong password; else the member's UserInfo. */
	static JSONObject login(Request req) throws Exception {
		JSONObject user = req.state.find("users", "UserMobile", req.get("UserMobile"));
		if (user == null || !user.getString("UserPassword").equals(req.get("UserPassword"))) {
			return new JSONObject().put("IsLoginSuccess", false);
		}
		user.put("UseTime", now());
		JSONObject info = new JSONObject()
				.put("ConvertBet", user.getInt("ConvertBet"))
				.put("ConvertCash", user.getInt("ConvertCash"))
				.put("Email", user.getString("Email"))
				.put("Extend", "")
				.put("Gender", user.getString("Gender"))
				.put("IdNumber", user.getString("IdNumber"))
				.put("IMEICode", req.opt("ImeiCode", ""))
				.put("IsBet", user.getInt("UnreemedBet") + user.getInt("ConvertBet") > 0)
				.put("IsCash", user.getInt("UnreemedCash") + user.getInt("ConvertCash") > 0)
				.put("MemberId", user.getInt("MemberId"))
				.put("MobileCode", user.getString("UserMobile"))
				.put("Nickname", user.getString("Nickname"))
				.put("RealName", user.getString("RealName"))
				.put("RegisterTime", user.getString("RegisterTime"))
				.put("UnreemedBet", user.getInt("UnreemedBet"))
				.put("UnreemedCash", user.getInt("UnreemedCash"))
				.put("UpdateDate", user.optString("UpdateDate", user.getString("RegisterTime")))
				.put("Username", user.getString("Username"))
				.put("UseTime", user.getString("UseTime"))
				.put("VersionNumber", req.state.app().getInt("VersionNumber"));
		return new JSONObject().put("IsLoginSuccess", true).put("UserInfo", info);
	}

	/** A new member with the next MemberId; a mobile registers once. */
	static JSONObject register(Request req) throws Exception {
		String mobile = req.get("UserMobile");
		if (req.state.find("users", "UserMobile", mobile) != null) throw new Request.Failure("该手机号已注册");
		JSONArray users = req.state.list("users");
		int id = 1000;
		for (int i = 0; i < users.length(); i++) id = Math.max(id, users.getJSONObject(i).getInt("MemberId"));
		users.put(new JSONObject().put("MemberId", id + 1).put("UserMobile", mobile)
				.put("UserPassword", req.get("UserPassword")).put("Username", req.opt("Username", ""))
				.put("Nickname", req.opt("NickName", "")).put("RealName", req.opt("RealName", ""))
				.put("Email", req.opt("Email", "")).put("Gender", req.opt("Gender", ""))
				.put("IdNumber", req.opt("IdNumber", "")).put("RegisterTime", now()).put("Integral", 0)
				.put("UnreemedBet", 0).put("ConvertBet", 0).put("UnreemedCash", 0).put("ConvertCash", 0));
		return new JSONObject();
	}

	/** The member's lottery points and bets (TotalCount: the bets the member has placed). */
	static JSONObject userInfo(Request req) throws Exception {
		JSONObject user = req.state.find("users", "MemberId", req.get("MemberId"));
		if (user == null) throw new Request.Failure("用户不存在");
		int bets = 0;
		JSONArray all = req.state.list("bets");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("MemberId") == user.getInt("MemberId")) bets++;
		}
		return new JSONObject().put("TotalCount", bets).put("UserPromotionInfo", new JSONObject()
				.put("ConvertBet", user.getInt("ConvertBet"))
				.put("ConvertCash", String.valueOf(user.getInt("ConvertCash")))
				.put("Integral", user.getInt("Integral"))
				.put("UnreemedBet", user.getInt("UnreemedBet"))
				.put("UnreemedCash", String.valueOf(user.getInt("UnreemedCash"))));
	}

	/** IsSuccess false when the old password is wrong. */
	static JSONObject updatePwd(Request req) throws Exception {
		JSONObject user = req.state.find("users", "UserMobile", req.get("UserMobile"));
		if (user == null) throw new Request.Failure("用户不存在");
		if (!user.getString("UserPassword").equals(req.get("OldPassword"))) {
			return new JSONObject().put("IsSuccess", false);
		}
		user.put("UserPassword", req.get("NewPassword")).put("UpdateDate", now());
		return new JSONObject().put("IsSuccess", true);
	}

	/** Keeps the advice with its contact; an empty advice is refused. */
	static JSONObject feedBack(Request req) throws Exception {
		String advice = req.get("AdviceItem");
		if (advice.trim().isEmpty()) throw new Request.Failure("请填写反馈意见");
		JSONArray kept = req.state.data.optJSONArray("feedback");
		if (kept == null) req.state.data.put("feedback", kept = new JSONArray());
		kept.put(new JSONObject().put("AdviceItem", advice).put("ContactPhone", req.opt("ContactPhone", ""))
				.put("Email", req.opt("Email", "")).put("Time", now()));
		return new JSONObject();
	}

	/** The positions of a city (CityCode carries its name, as AppActive's UpdateCity lists it). */
	static JSONObject locationType(Request req) throws Exception {
		JSONArray rows = req.state.data.getJSONObject("positions").optJSONArray(req.get("CityCode"));
		if (rows == null) throw new Request.Failure("没有该城市的位置数据");
		JSONArray list = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONArray row = rows.getJSONArray(i);// TypeName, TagName, DataName, Lat, Lng, LocationCode
			list.put(new JSONObject().put("ParentCategoryName", row.getString(0)).put("CategoryName", row.getString(1))
					.put("LocationName", row.getString(2)).put("Lat", row.getString(3)).put("Lon", row.getString(4)));
		}
		return new JSONObject().put("LocationList", list);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
