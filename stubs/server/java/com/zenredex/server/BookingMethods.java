// Replaces the app's server: the hotel screen and booking. GetHotelDetails (a hotel with its room
// types priced and counted for the stay), GetHotelComments (a page of its comments) and
// SubmitOrderNew (stores the order in "orders"; a member's booking adds its lottery bets to the
// member's UnreemedBet in "users").
package com.zenredex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class BookingMethods {
	/** Statuses of orders still running, which hold their rooms and get notices (booked, confirmed, checked in). */
	static final String LIVE = "NAF";

	static void register(Dispatcher d) {
		d.add("GetHotelDetails", BookingMethods::hotelDetails);
		d.add("GetHotelComments", BookingMethods::comments);
		d.add("SubmitOrderNew", BookingMethods::submitOrder);
	}

	/** The hotel HotelId for the stay CheckInDate..CheckOutDate (yyyy-MM-dd). */
	static JSONObject hotelDetails(Request req) throws Exception {
		ServerState s = req.state;
		JSONObject h = hotel(s, req.get("HotelId"));
		String in = req.get("CheckInDate"), out = req.get("CheckOutDate");
		int nights = nights(in, out);
		int total = h.getInt("CommentTotal");
		JSONArray pics = new JSONArray();
		for (int i = 1; i <= h.getInt("Pics"); i++) pics.put(s.imgUrl(h.getString("HotelId") + "-" + i));
		JSONArray rooms = new JSONArray(), keys = s.data.getJSONArray("roomInfoKeys");
		for (JSONObject r : rooms(h)) {
			double price = price(s, h, r);
			JSONArray info = new JSONArray();
			for (int i = 0; i < keys.length(); i++) {
				info.put(new JSONObject().put("Desp", keys.getString(i)).put("Content", r.getJSONArray("Info").getString(i)));
			}
			JSONObject room = new JSONObject().put("RoomTypeId", r.getString("RoomTypeId")).put("RoomTypeName", r.getString("RoomTypeName"))
					.put("RatePlanId", ratePlan(r)).put("GuestType", "Chinese")
					.put("FirstDayPrice", price).put("AveragePrice", price).put("TotalPrice", price * nights)
					.put("IsAvailable", free(s, h, r, in, out) > 0).put("AdditionInfoList", info);
			if (r.has("VouchSet")) room.put("VouchSet", s.data.getJSONObject("vouchSets").getJSONObject(r.getString("VouchSet")));
			rooms.put(room);
		}
		JSONObject app = s.app();
		JSONObject details = new JSONObject().put("HotelId", h.getString("HotelId")).put("HotelName", h.getString("HotelName"))
				.put("Address", h.getString("Address")).put("Phone", h.getString("Phone"))
				.put("CityName", s.find("cities", "CityCode", h.getString("CityCode")).getString("CityName"))
				.put("Rating", Math.round(50.0 * (total - h.getInt("CommentBad")) / total) / 10.0).put("TotalCommentCount", total)
				.put("FeatureInfo", h.getString("FeatureInfo")).put("TrafficAndAroundInformations", h.getString("TrafficAndAroundInformations"))
				.put("GeneralAmenities", s.data.getJSONObject("amenities").getString(String.valueOf(h.getInt("Category"))))
				.put("BookingRuleDesc", app.getString("BookingRuleDesc")).put("HelpfulTips", app.getString("HelpfulTips"))
				.put("PicUrls", pics).put("Rooms", rooms);
		return new JSONObject().put("HotelDetails", details);
	}

	/** Page PageIndex (from 1) of PageSize of the hotel's comments, newest first. */
	static JSONObject comments(Request req) throws Exception {
		JSONArray all = hotel(req.state, req.get("HotelId")).getJSONArray("Comments");
		List<JSONArray> sorted = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) sorted.add(all.getJSONArray(i));
		sorted.sort((a, b) -> b.optString(2).compareTo(a.optString(2)));
		int size = req.getInt("PageSize"), from = (req.getInt("PageIndex") - 1) * size;
		JSONArray fields = req.state.data.getJSONArray("commentFields"), page = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(sorted.size(), from + size); i++) {
			JSONObject c = new JSONObject();
			for (int f = 0; f < fields.length(); f++) c.put(fields.getString(f), sorted.get(i).get(f));
			page.put(c);
		}
		return new JSONObject().put("Comments", page);
	}

	/**
	 * jsonParam {"Room":{HotelId, RoomTypeId, CheckInDate, CheckOutDate, RoomAmount, ArrivalEarlyTime,
	 * ArrivalLateTime, Contacter{Name, Mobile}, CreditCard{…} when guaranteed}}; MemberId, CouponInfo (bets) for a member.
	 * RestType 0 stored; 1 refused name; 2 the guest already holds an order of the hotel for these dates; 3 full.
	 */
	static JSONObject submitOrder(Request req) throws Exception {
		ServerState s = req.state;
		JSONObject room = new JSONObject(req.get("jsonParam")).getJSONObject("Room");
		JSONObject h = hotel(s, room.getString("HotelId"));
		JSONObject r = null;
		for (JSONObject each : rooms(h)) if (each.getString("RoomTypeId").equals(room.getString("RoomTypeId"))) r = each;
		if (r == null) throw new Request.Failure("没有这个房型");
		String in = room.getString("CheckInDate").substring(0, 10), out = room.getString("CheckOutDate").substring(0, 10);
		int nights = nights(in, out), amount = room.getInt("RoomAmount");
		String name = room.getJSONObject("Contacter").getString("Name");
		JSONObject reply = new JSONObject().put("OrderId", "null").put("CancelTime", "").put("VouchMoney", "0").put("RestMessage", "");
		JSONArray sensitive = s.app().getJSONArray("sensitiveNames");
		for (int i = 0; i < sensitive.length(); i++) {
			if (name.contains(sensitive.getString(i))) return reply.put("RestType", 1).put("ErrorMessage", "联系人姓名包含敏感词不允许成单");
		}
		JSONArray orders = s.list("orders");
		int last = 0;
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			last = Math.max(last, Integer.parseInt(o.getString("OrderNo")));
			if (LIVE.contains(o.getString("OrderStatus")) && o.getString("HotelId").equals(h.getString("HotelId"))
					&& o.getString("CheckInDate").equals(in) && o.getString("CheckOutDate").equals(out) && o.getString("ContacterName").equals(name)) {
				return reply.put("RestType", 2).put("ErrorMessage", "该入住人已预订过该酒店同一日期的房间");
			}
		}
		if (free(s, h, r, in, out) < amount) return reply.put("RestType", 3).put("ErrorMessage", "房间已订完");
		double price = price(s, h, r), total = price * nights * amount;
		// a guarantee by card: the first night or the whole stay, as the room's rule says
		String vouch = "0";
		if (room.has("CreditCard") && r.has("VouchSet")) {
			boolean firstNight = s.data.getJSONObject("vouchSets").getJSONObject(r.getString("VouchSet")).getString("VouchMoneyType").equals("1");
			vouch = String.valueOf(Math.round(firstNight ? price * amount : total));
		}
		String member = req.opt("MemberId", "");
		JSONObject user = member.isEmpty() ? null : s.find("users", "MemberId", member);
		int bets = user != null && req.opt("CouponType", "").equals("100") ? Integer.parseInt(req.get("CouponInfo")) : 0;
		if (user != null) user.put("UnreemedBet", user.getInt("UnreemedBet") + bets);
		String orderNo = String.valueOf(last + 1), cancel = in + " 18:00:00";
		orders.put(new JSONObject().put("OrderNo", orderNo).put("MemberId", user == null ? 0 : user.getInt("MemberId"))
				.put("HotelId", h.getString("HotelId")).put("RoomTypeId", r.getString("RoomTypeId")).put("CheckInDate", in).put("CheckOutDate", out)
				.put("RoomAmount", amount).put("TotalPrice", total).put("ContacterName", name)
				.put("ContacterPhone", room.getJSONObject("Contacter").getString("Mobile"))
				.put("ArrivalEarlyTime", room.getString("ArrivalEarlyTime")).put("ArrivalLateTime", room.getString("ArrivalLateTime"))
				.put("CancelTime", cancel).put("VouchPrice", vouch).put("Bets", bets).put("OrderStatus", "N"));
		return reply.put("RestType", 0).put("OrderId", orderNo).put("CancelTime", cancel).put("VouchMoney", vouch)
				.put("RestMessage", "预订成功").put("ErrorMessage", "");
	}

	private static JSONObject hotel(ServerState s, String id) throws Exception {
		JSONObject h = s.find("hotels", "HotelId", id);
		if (h == null) throw new Request.Failure("没有这个酒店");
		return h;
	}

	/** A night in the room: while the sale is on, the hotel's SpecialPrice for its room at MinimumPrice, the price the sale list shows as the old one. */
	private static double price(ServerState s, JSONObject h, JSONObject r) throws Exception {
		boolean sale = h.has("SpecialPrice") && r.getDouble("Price") == h.getDouble("MinimumPrice") && SearchMethods.saleOn(s);
		return sale ? h.getDouble("SpecialPrice") : r.getDouble("Price");
	}

	private static List<JSONObject> rooms(JSONObject h) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		JSONArray rooms = h.getJSONArray("Rooms");
		for (int i = 0; i < rooms.length(); i++) list.add(rooms.getJSONObject(i));
		return list;
	}

	/** "H010101-3" → 3. */
	private static int ratePlan(JSONObject r) throws Exception {
		String id = r.getString("RoomTypeId");
		return Integer.parseInt(id.substring(id.lastIndexOf('-') + 1));
	}

	private static int nights(String in, String out) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		long days = TimeUnit.MILLISECONDS.toDays(f.parse(out.substring(0, 10)).getTime() - f.parse(in.substring(0, 10)).getTime() + 3600000L);
		if (days < 1) throw new Request.Failure("离店日期须晚于入住日期");
		return (int) days;
	}

	/** Rooms of the type still free for the stay: app.roomStock less the rooms of live orders overlapping it (0 when the type is closed). */
	private static int free(ServerState s, JSONObject h, JSONObject r, String in, String out) throws Exception {
		if (!r.getBoolean("IsAvailable")) return 0;
		int booked = 0;
		JSONArray orders = s.list("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (LIVE.contains(o.getString("OrderStatus")) && o.optString("RoomTypeId").equals(r.getString("RoomTypeId"))
					&& o.getString("CheckInDate").compareTo(out) < 0 && in.compareTo(o.getString("CheckOutDate")) < 0) {
				booked += o.getInt("RoomAmount");
			}
		}
		return s.app().getInt("roomStock") - booked;
	}
}
