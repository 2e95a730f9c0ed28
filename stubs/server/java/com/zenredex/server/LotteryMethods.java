// Replaces the app's server: the lottery methods (GetLotteryPeriod, SubmitBet, GetLotterBet) over the data file's
// "lottery" section (periods, draws, prizes), its "bets" and the members' bet counts in "users"; and GetActivity
// over "activities".
package com.zenredex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LotteryMethods {
	static void register(Dispatcher d) {
		d.add("GetLotteryPeriod", LotteryMethods::getLotteryPeriod);
		d.add("SubmitBet", LotteryMethods::submitBet);
		d.add("GetLotterBet", LotteryMethods::getLotterBet);
		d.add("GetActivity", LotteryMethods::getActivity);
	}

	/** The draw date of a period entry: inDays from today. */
	static Date drawDate(JSONObject period) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, period.optInt("inDays"));
		return cal.getTime();
	}

	/** Open periods drawn on or after Checkdate (yyyy-MM-dd), the next draw first; dates as "2013/6/4 0:00:00". */
	static JSONObject getLotteryPeriod(Request req) throws Exception {
		Date from = new SimpleDateFormat("yyyy-MM-dd").parse(req.get("Checkdate"));
		JSONArray periods = req.state.data.getJSONObject("lottery").getJSONArray("periods");
		JSONArray list = new JSONArray();
		for (int i = 0; i < periods.length(); i++) {
			Date date = drawDate(periods.getJSONObject(i));
			if (date.before(from)) continue;
			list.put(new JSONObject().put("Period", periods.getJSONObject(i).getString("Period"))
					.put("LotteryDate", new SimpleDateFormat("yyyy/M/d H:mm:ss").format(date)));
		}
		return new JSONObject().put("TotalCount", list.length()).put("PeriodList", list);
	}

	static JSONObject member(Request req) throws Exception {
		JSONObject user = req.state.find("users", "MemberId", req.get("MemberId"));
		if (user == null) throw new Request.Failure("您的登录已经过期，请重新登录~");
		return user;
	}

	/** Stores the bets of BetInfo (BetNumber each) for an open period; refuses more than the member's UnreemedBet. */
	static JSONObject submitBet(Request req) throws Exception {
		JSONObject user = member(req);
		JSONArray bets = new JSONArray(req.get("BetInfo"));
		JSONArray periods = req.state.data.getJSONObject("lottery").getJSONArray("periods");
		int total = 0;
		for (int i = 0; i < bets.length(); i++) {
			JSONObject bet = bets.getJSONObject(i);
			boolean open = false;
			for (int p = 0; p < periods.length(); p++) {
				open |= periods.getJSONObject(p).getString("Period").equals(bet.optString("BetPeriod"));
			}
			if (!open) throw new Request.Failure("请选择投注期号");
			total += Integer.parseInt(bet.getString("BetNumber"));
		}
		int left = user.getInt("UnreemedBet");
		if (total == 0) throw new Request.Failure("请选择投注号码");
		if (total > left) throw new Request.Failure("您目前的彩票可用注数为" + left + "注");
		for (int i = 0; i < bets.length(); i++) {
			JSONObject bet = bets.getJSONObject(i);
			req.state.list("bets").put(new JSONObject().put("MemberId", user.get("MemberId"))
					.put("BetPeriod", bet.getString("BetPeriod")).put("RedBall", bet.getString("RedBall"))
					.put("BlueBall", bet.getString("BlueBall")).put("BetNumber", Integer.parseInt(bet.getString("BetNumber"))));
		}
		user.put("UnreemedBet", left - total).put("ConvertBet", user.optInt("ConvertBet") + total);
		return new JSONObject();
	}

	/** The member's bets by period, newest period first, each note checked against the period's draw if there is one. */
	static JSONObject getLotterBet(Request req) throws Exception {
		Object memberId = member(req).get("MemberId");
		JSONObject lottery = req.state.data.getJSONObject("lottery");
		Map<String, List<JSONObject>> byPeriod = new LinkedHashMap<>();
		JSONArray bets = req.state.list("bets");
		for (int i = bets.length() - 1; i >= 0; i--) {
			JSONObject bet = bets.getJSONObject(i);
			if (!String.valueOf(bet.get("MemberId")).equals(String.valueOf(memberId))) continue;
			byPeriod.computeIfAbsent(bet.getString("BetPeriod"), k -> new ArrayList<>()).add(bet);
		}
		List<String> order = new ArrayList<>(byPeriod.keySet());
		order.sort((a, b) -> b.compareTo(a));
		JSONArray list = new JSONArray();
		for (String period : order) {
			JSONObject draw = null;
			JSONArray draws = lottery.getJSONArray("draws");
			for (int i = 0; i < draws.length(); i++) {
				if (draws.getJSONObject(i).getString("Period").equals(period)) draw = draws.getJSONObject(i);
			}
			JSONArray notes = new JSONArray();
			int sum = 0;
			boolean won = false;
			for (JSONObject bet : byPeriod.get(period)) {
				String award = draw == null ? "" : award(bet, draw, lottery.getJSONArray("prizes"));
				won |= !award.isEmpty();
				sum += bet.getInt("BetNumber");
				notes.put(new JSONObject().put("RedBall", bet.getString("RedBall")).put("BlueBall", bet.getString("BlueBall"))
						.put("TotalCount", bet.getInt("BetNumber")).put("IsAward", !award.isEmpty()).put("AwardInfo", award));
			}
			list.put(new JSONObject().put("BetPeriod", period).put("BetState", draw == null ? "2" : "3")
					.put("IsAward", won).put("SumCount", sum).put("NoteInfo", notes));
		}
		return new JSONObject().put("TotalCount", list.length()).put("BetInfo", list);
	}

	/** The prizes of a note: each 6-red combination of its reds (7 for 7 reds) against the draw; "" when none won. */
	static String award(JSONObject bet, JSONObject draw, JSONArray prizes) throws Exception {
		List<String> reds = Arrays.asList(bet.getString("RedBall").split("\\|"));
		List<String> drawn = Arrays.asList(draw.getString("RedBall").split("\\|"));
		int blue = bet.getString("BlueBall").equals(draw.getString("BlueBall")) ? 1 : 0;
		StringBuilder out = new StringBuilder();
		for (int skip = reds.size() == 7 ? 0 : -1; skip < (reds.size() == 7 ? 7 : 0); skip++) {
			int red = 0;
			for (int i = 0; i < reds.size(); i++) {
				if (i != skip && drawn.contains(reds.get(i))) red++;
			}
			for (int p = 0; p < prizes.length(); p++) {
				JSONArray prize = prizes.getJSONArray(p);
				if (prize.getInt(0) == red && prize.getInt(1) == blue) {
					out.append(out.length() == 0 ? "" : "、").append(prize.getString(2));
					break;
				}
			}
		}
		return out.toString();
	}

	/** One page of activities: Top per page, PageIndex from 0; AImage names become picture URLs. */
	static JSONObject getActivity(Request req) throws Exception {
		int top = req.getInt("Top");
		int from = top * Integer.parseInt(req.opt("PageIndex", "0"));
		JSONArray all = req.state.list("activities");
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(all.length(), from + top); i++) {
			JSONObject activity = new JSONObject(all.getJSONObject(i).toString());
			page.put(activity.put("AImage", req.state.imgUrl(activity.getString("AImage"))));
		}
		return new JSONObject().put("TotalCount", all.length()).put("ActivityList", page);
	}
}
