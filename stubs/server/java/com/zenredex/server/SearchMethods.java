// Replaces the app's server: hotel search (GetHotelsByArea, GetHotelsByLocation), special prices
// (GetSpecialPriceHotel) and the weather (GetWeatherDetails), computed from the data file's
// "hotels", "positions", "cities", "weather" and app.specialStartTime.
package com.zenredex.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class SearchMethods {
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	static void register(Dispatcher d) {
		d.add("GetHotelsByArea", SearchMethods::byArea);
		d.add("GetHotelsByLocation", SearchMethods::byLocation);
		d.add("GetSpecialPriceHotel", SearchMethods::specialPrice);
		d.add("GetWeatherDetails", SearchMethods::weather);
	}

	/** The hotels of CityCode: in the business zone (Commercial) or district (District) named LocationName, or whose name or address holds keywords; Distance is from that place. */
	static JSONObject byArea(Request req) throws Exception {
		ServerState s = req.state;
		String code = req.get("CityCode");
		String place = req.opt("LocationName", ""), keywords = req.opt("keywords", "");
		String kind = req.opt("ParentCategoryCode", "");
		String[] row = null;
		if (!place.isEmpty()) {
			JSONObject city = s.find("cities", "CityCode", code);
			JSONArray rows = city == null ? new JSONArray() : s.data.getJSONObject("positions").optJSONArray(city.getString("CityName"));
			for (int i = 0; rows != null && i < rows.length(); i++) {
				JSONArray r = rows.getJSONArray(i);
				if (r.getString(2).equals(place) && r.getString(0).equals(kind.equals("District") ? "行政区" : "商业区")) {
					row = new String[] {r.getString(3), r.getString(4), r.getString(5)};
				}
			}
			if (row == null) throw new Request.Failure("没有找到位置: " + place);
		}
		List<JSONObject> found = new ArrayList<>();
		JSONArray hotels = s.list("hotels");
		for (int i = 0; i < hotels.length(); i++) {
			JSONObject h = hotels.getJSONObject(i);
			if (!h.getString("CityCode").equals(code)) continue;
			if (row != null && !h.getString(kind.equals("District") ? "DistrictCode" : "BusinessZoneCode").equals(row[2])) continue;
			if (!h.getString("HotelName").contains(keywords) && !h.getString("Address").contains(keywords)) continue;
			int distance = row == null ? 0 : metres(Double.parseDouble(row[0]), Double.parseDouble(row[1]), h);
			if (matches(req, h)) found.add(item(s, h, distance));
		}
		return page(req, found, "PageSize");
	}

	/** The hotels within Distance metres (default 3000) of Lat/Long, with the same filters, sort and paging. */
	static JSONObject byLocation(Request req) throws Exception {
		double lat, lng;
		try {
			lat = Double.parseDouble(req.get("Lat"));
			lng = Double.parseDouble(req.get("Long"));
		} catch (NumberFormatException e) {
			throw new Request.Failure("没有坐标");
		}
		int radius = Integer.parseInt(req.opt("Distance", "3000"));
		List<JSONObject> found = new ArrayList<>();
		JSONArray hotels = req.state.list("hotels");
		for (int i = 0; i < hotels.length(); i++) {
			JSONObject h = hotels.getJSONObject(i);
			int distance = metres(lat, lng, h);
			if (distance <= radius && matches(req, h)) found.add(item(req.state, h, distance));
		}
		return page(req, found, "pagesize");
	}

	/** The city's special-price hotels while the sale is on (StartTime null), else StartTime = app.specialStartTime and no hotels. */
	static JSONObject specialPrice(Request req) throws Exception {
		ServerState s = req.state;
		if (!saleOn(s)) {
			return new JSONObject().put("StartTime", s.app().getString("specialStartTime")).put("TotalCount", 0).put("HotelList", new JSONArray());
		}
		List<JSONObject> found = new ArrayList<>();
		JSONArray hotels = s.list("hotels");
		for (int i = 0; i < hotels.length(); i++) {
			JSONObject h = hotels.getJSONObject(i);
			if (h.getString("CityCode").equals(req.get("CityCode")) && h.has("SpecialPrice")) {
				found.add(item(s, h, 0).put("MinimumPrice", h.getInt("SpecialPrice")).put("LmOriPrice", h.getInt("MinimumPrice")));
			}
		}
		return page(req, found, "PageSize").put("StartTime", JSONObject.NULL);
	}

	/** Whether the sale is on: app.specialStartTime null or passed. */
	static boolean saleOn(ServerState s) throws Exception {
		return s.app().isNull("specialStartTime")
				|| !new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.app().getString("specialStartTime")).after(new Date());
	}

	/** DayNum days of the city's weather from StartDate; the data file's days start today, other dates have none. */
	static JSONObject weather(Request req) throws Exception {
		ServerState s = req.state;
		JSONObject city = s.find("cities", "CityCode", req.get("CityCode"));
		if (city == null) throw new Request.Failure("没有这个城市");
		JSONObject w = s.data.getJSONObject("weather").optJSONObject(city.getString("CityCode"));
		JSONArray list = new JSONArray();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar date = Calendar.getInstance();
		date.setTime(day.parse(req.get("StartDate")));
		int first = (int) Math.round((date.getTimeInMillis() - day.parse(day.format(new Date())).getTime()) / 86400000.0);
		for (int i = 0; w != null && i < req.getInt("DayNum"); i++, date.add(Calendar.DATE, 1)) {
			JSONArray d = w.getJSONArray("days").optJSONArray(first + i);
			if (d == null) continue;
			list.put(new JSONObject().put("CityName", city.getString("CityName")).put("EveryDate", day.format(date.getTime()))
					.put("Week", WEEK[date.get(Calendar.DAY_OF_WEEK) - 1]).put("WeatherInfo", d.getString(0))
					.put("Temp", d.getString(1)).put("Wind", d.getString(2)).put("WindLevel", d.getString(3)));
		}
		JSONObject reply = new JSONObject().put("WeatherList", list);
		for (String key : new String[] {"DressIndex", "TravelIndex", "RaysIndex"}) reply.put(key, w == null ? "" : w.getString(key));
		return reply;
	}

	/** MinPrice/MaxPrice (MinimumPrice, both ends in), BrandID ("" or "0" = all), Category ("" all, "12" under three stars, else the stars). */
	private static boolean matches(Request req, JSONObject h) throws Exception {
		double price = h.getDouble("MinimumPrice");
		String brand = req.opt("BrandID", ""), category = req.opt("Category", "");
		int stars = h.getInt("Category");
		return price >= Double.parseDouble(req.opt("MinPrice", "0"))
				&& price <= Double.parseDouble(req.opt("MaxPrice", String.valueOf(Integer.MAX_VALUE)))
				&& (brand.isEmpty() || brand.equals("0") || brand.equals(String.valueOf(h.get("BrandId"))))
				&& (category.isEmpty() || (category.equals("12") ? stars < 3 : category.equals(String.valueOf(stars))));
	}

	/** A hotel as the lists read it. */
	private static JSONObject item(ServerState s, JSONObject h, int distance) throws Exception {
		JSONObject item = new JSONObject();
		for (String key : new String[] {"HotelId", "HotelName", "Address", "CityCode", "BusinessZoneCode", "DistrictCode", "Latitude",
				"Longitude", "BrandId", "Category", "MinimumPrice", "CommentTotal", "CommentBad"}) {
			item.put(key, h.get(key));
		}
		return item.put("Star", String.valueOf(h.getInt("Category"))).put("Distance", distance)
				.put("HotelImgUrl", s.imgUrl(h.getString("HotelId") + "-1"));
	}

	/** Sorts by OrderType (OrderDesc: most reviewed first; "" keeps the data order) and answers page PageIndex of the page size field. */
	private static JSONObject page(Request req, List<JSONObject> found, String sizeField) throws Exception {
		String order = req.opt("OrderType", "");
		String field = order.startsWith("Price") ? "MinimumPrice" : order.startsWith("Category") ? "Category"
				: order.startsWith("Distance") ? "Distance" : order.equals("OrderDesc") ? "CommentTotal" : null;
		if (field != null) {
			Comparator<JSONObject> by = Comparator.comparingDouble(h -> h.optDouble(field));
			found.sort(order.endsWith("Desc") ? by.reversed() : by);
		}
		int size = Integer.parseInt(req.opt(sizeField, "20")), index = Integer.parseInt(req.opt("PageIndex", "0"));
		JSONArray list = new JSONArray();
		for (int i = index * size; i < Math.min(found.size(), (index + 1) * size); i++) list.put(found.get(i));
		return new JSONObject().put("TotalCount", found.size()).put("HotelList", list);
	}

	/** Great-circle distance in metres from lat/lng to the hotel. */
	private static int metres(double lat, double lng, JSONObject h) throws Exception {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(h.getDouble("Latitude"));
		double dp = p2 - p1, dl = Math.toRadians(h.getDouble("Longitude") - lng);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}
