// Replaces the app's server: the app's activation (AppActive: update offer, changed position data).
package com.zenredex.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class AppMethods {
	static void register(Dispatcher d) {
		d.add("AppActive", AppMethods::appActive);
	}

	/** Start-up report: update offer (VersionNumber) and the cities whose positions changed since LandUpdate. */
	static JSONObject appActive(Request req) throws Exception {
		ServerState s = req.state;
		JSONObject app = s.app();
		int known = number(req.get("LandUpdate"));
		int changeId = app.getInt("positionChangeId");
		StringBuilder cities = new StringBuilder().append(changeId);
		JSONArray all = s.list("cities");
		for (int i = 0; i < all.length(); i++) {
			JSONObject city = all.getJSONObject(i);
			if (city.getInt("positionChangeId") > known) cities.append('|').append(city.getString("CityName"));
		}
		int coupon = app.getInt("couponChangeId");
		return new JSONObject()
				.put("AppLoadUrl", s.baseUrl + "download/app.apk")
				.put("ErrorMessage", "")
				.put("ExtendOne", "")
				.put("ExtendTwo", "")
				.put("IsError", "false")
				.put("IsUpdateCoupon", String.valueOf(coupon > number(req.opt("CouponUpdate", "0"))))
				.put("IsUpdateLand", String.valueOf(changeId > known))
				.put("PublicDate", app.getString("PublicDate"))
				.put("UpdateCity", cities.toString())
				.put("UpdateCoupon", String.valueOf(coupon))
				.put("VersionNumber", app.getInt("VersionNumber"))
				.put("VersionInfo", app.getString("VersionInfo"))
				.put("VersionCode", app.getString("VersionCode"));
	}

	/** A change id as the app sends it; anything not a number ("null", "") counts as 0. */
	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
