// Replaces the app's server: its state in memory, seeded from stubs/server/data.json, plus a record
// of the requests that reached it.
package com.zenredex.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ServerState {
	/** The data file's sections, changed in place by the handlers (users, orders, bets …). */
	public final JSONObject data;
	/** Set by HotelServer.start; picture and download URLs are built on it. */
	public String baseUrl = "http://127.0.0.1:8090/";
	private final Map<String, Map<String, String>> last = new HashMap<>();
	private final Map<String, Integer> counts = new HashMap<>();

	public ServerState(String json) throws JSONException {
		data = new JSONObject(json);
	}

	/** The data file: the setting "hotel.data", else stubs/server/data.json under the working (project) directory. */
	public static Path dataFile() {
		return Paths.get(System.getProperty("hotel.data", "stubs/server/data.json")).toAbsolutePath();
	}

	public static ServerState load() throws IOException {
		try {
			return new ServerState(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	synchronized void record(String method, Map<String, String> form) {
		last.put(method, form);
		counts.merge(method, 1, Integer::sum);
	}

	/** The form fields of the last request of a method, or null. */
	public synchronized Map<String, String> lastRequest(String method) {
		return last.get(method);
	}

	/** How many requests of a method arrived. */
	public synchronized int count(String method) {
		return counts.getOrDefault(method, 0);
	}

	/** Section "app": VersionNumber, positionChangeId … (tests may change them, e.g. app().put("VersionNumber", 2)). */
	public JSONObject app() {
		return data.optJSONObject("app");
	}

	/** A list section: "cities", "hotels", "activities", "users", "orders", "bets", "notices". */
	public JSONArray list(String section) {
		return data.optJSONArray(section);
	}

	/** The first record of a list section whose key has the value (compared as text), or null. */
	public JSONObject find(String section, String key, Object value) {
		JSONArray items = list(section);
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (String.valueOf(item.opt(key)).equals(String.valueOf(value))) return item;
		}
		return null;
	}

	/** URL of a placeholder picture the server serves, e.g. imgUrl("H010101-1"). */
	public String imgUrl(String name) {
		return baseUrl + "img/" + name + ".png";
	}

	/** Marks the positions of these cities as changed: a new positionChangeId, which AppActive then reports. */
	public synchronized void changePositions(String... cityNames) throws JSONException {
		int id = app().getInt("positionChangeId") + 1;
		app().put("positionChangeId", id);
		for (String name : cityNames) find("cities", "CityName", name).put("positionChangeId", id);
	}
}
