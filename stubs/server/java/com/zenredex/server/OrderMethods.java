// Replaces the app's server: the orders' side after booking. OrderSelect (statuses of the phone's
// orders), MemberOrderSelect (a member's orders) and GetOrderMessage (an order's notices, made from
// the data file's "notices" templates, the hotel and its city's weather), over the "orders" section
// that SubmitOrderNew fills.
package com.zenredex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OrderMethods {
	static void register(Dispatcher d) {
		d.add("OrderSelect", OrderMethods::orderSelect);
		d.add("MemberOrderSelect", OrderMethods::memberOrders);
		d.add("GetOrderMessage", OrderMethods::orderMessage);
	}

	/** OrderNo "C|B|A|": OrderNo and OrderStatus of each order the server knows. */
	static JSONObject orderSelect(Request req) throws Exception {
		JSONArray orders = new JSONArray();
		for (String no : req.get("OrderNo").split("\\|")) {
			JSONObject o = no.isEmpty() ? null : req.state.find("orders", "OrderNo", no);
			if (o != null) orders.put(new JSONObject().put("OrderNo", no).put("OrderStatus", o.getString("OrderStatus")));
		}
		return new JSONObject().put("Orders", orders);
	}

	/** The member's orders, page PageIndex (from 0) of PageSize (empty: all), with their hotels and room types. */
	static JSONObject memberOrders(Request req) throws Exception {
		ServerState s = req.state;
		String member = req.get("MemberId");
		if (s.find("users", "MemberId", member) == null) throw new Request.Failure("没有这个会员");
		String pageSize = req.get("PageSize");
		int index = req.getInt("PageIndex");
		JSONArray mine = new JSONArray();
		JSONArray all = s.list("orders");
		for (int i = 0; i < all.length(); i++) {
			if (String.valueOf(all.getJSONObject(i).get("MemberId")).equals(member)) mine.put(all.getJSONObject(i));
		}
		int size = pageSize.isEmpty() ? Math.max(mine.length(), 1) : Integer.parseInt(pageSize);
		JSONArray list = new JSONArray();
		for (int i = index * size; i < Math.min(mine.length(), (index + 1) * size); i++) {
			JSONObject o = mine.getJSONObject(i), h = s.find("hotels", "HotelId", o.getString("HotelId"));
			String roomType = "";
			JSONArray rooms = h.getJSONArray("Rooms");
			for (int r = 0; r < rooms.length(); r++) {
				if (rooms.getJSONObject(r).getString("RoomTypeId").equals(o.optString("RoomTypeId"))) {
					roomType = rooms.getJSONObject(r).getString("RoomTypeName");
				}
			}
			list.put(new JSONObject().put("OrderNo", o.getString("OrderNo")).put("OrderStatus", o.getString("OrderStatus"))
					.put("CheckInDate", o.getString("CheckInDate") + "T00:00:00").put("CheckOutDate", o.getString("CheckOutDate") + "T00:00:00")
					.put("TotalPrice", String.valueOf(Math.round(o.getDouble("TotalPrice")))).put("RoomAmount", String.valueOf(o.get("RoomAmount")))
					.put("ArrivalearlyTime", o.getString("ArrivalEarlyTime")).put("ArrivallateTime", o.getString("ArrivalLateTime"))
					.put("CancelTime", o.optString("CancelTime")).put("ContacterName", o.getString("ContacterName"))
					.put("ContacterPhone", o.getString("ContacterPhone")).put("VouchPrice", String.valueOf(o.opt("VouchPrice")))
					.put("HotelId", h.getString("HotelId")).put("HotelName", h.getString("HotelName")).put("HotelAddress", h.getString("Address"))
					.put("HotelCityName", s.find("cities", "CityCode", h.getString("CityCode")).getString("CityName"))
					.put("Latitude", h.getDouble("Latitude")).put("Longitude", h.getDouble("Longitude")).put("RoomTypeName", roomType));
		}
		return new JSONObject().put("TotalCount", mine.length()).put("UserOrders", list);
	}

	/**
	 * The notices of a running order not yet delivered (all templates once), InvokeState 1. A finished or
	 * cancelled order, or one whose pushes the user cancelled (IsCancelPush 1), answers InvokeState 0.
	 */
	static JSONObject orderMessage(Request req) throws Exception {
		ServerState s = req.state;
		JSONObject o = s.find("orders", "OrderNo", req.get("OrderNo"));
		if (o == null) throw new Request.Failure("没有这个订单");
		if (req.opt("IsCancelPush", "0").equals("1")) o.put("PushCancelled", true);
		JSONArray list = new JSONArray();
		boolean live = BookingMethods.LIVE.contains(o.getString("OrderStatus")) && !o.optBoolean("PushCancelled");
		JSONArray templates = s.list("notices");
		for (int i = o.optInt("NoticesSent"); live && i < templates.length(); i++) list.put(notice(s, o, templates.getJSONObject(i), i + 1));
		if (live) o.put("NoticesSent", templates.length());
		return new JSONObject().put("InvokeState", live ? 1 : 0).put("OrderState", o.getString("OrderStatus")).put("List", list);
	}

	/** One notice: the template's text with {Key} filled from the hotel, its city, tomorrow's weather and app; places around the hotel. */
	private static JSONObject notice(ServerState s, JSONObject o, JSONObject template, int id) throws Exception {
		JSONObject h = s.find("hotels", "HotelId", o.getString("HotelId"));
		JSONObject values = new JSONObject(h.toString()).put("hotline", s.app().getString("hotline"))
				.put("CityName", s.find("cities", "CityCode", h.getString("CityCode")).getString("CityName"));
		JSONObject weather = s.data.getJSONObject("weather").optJSONObject(h.getString("CityCode"));
		JSONArray fields = s.data.getJSONArray("weatherFields"), tomorrow = weather == null ? null : weather.getJSONArray("days").optJSONArray(1);
		for (int i = 0; tomorrow != null && i < fields.length(); i++) values.put(fields.getString(i), tomorrow.getString(i));
		Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template.getString("SendContent"));
		StringBuffer text = new StringBuffer();
		while (m.find()) m.appendReplacement(text, Matcher.quoteReplacement(values.optString(m.group(1))));
		m.appendTail(text);
		JSONArray places = new JSONArray(), rows = template.getJSONArray("PoIInfo");
		for (int i = 0; i < rows.length(); i++) {
			JSONArray p = rows.getJSONArray(i);
			// PoiMark is "longitude,latitude": the order's map reads the second number as the latitude.
			places.put(new JSONObject().put("PoiName", p.getString(0)).put("PoiType", p.getString(1))
					.put("Feature1", p.getString(2)).put("Feature2", p.getString(3)).put("Feature3", p.getString(4)).put("Feature4", p.getString(5))
					.put("PoiMark", (h.getDouble("Longitude") + p.getDouble(7)) + "," + (h.getDouble("Latitude") + p.getDouble(6))));
		}
		return new JSONObject().put("HotelOrderID", o.getString("OrderNo")).put("HoteOrderMessageID", String.valueOf(id))
				.put("MessageType", template.getString("MessageType")).put("SendContent", text.toString())
				.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("IsPoI", places.length() > 0).put("IsSent", true).put("PoIInfo", places);
	}
}
