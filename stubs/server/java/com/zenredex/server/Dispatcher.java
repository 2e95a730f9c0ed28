// Replaces the app's server: maps the method names the app sends (form field Method) to handlers.
package com.zenredex.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Dispatcher {
	/** One server method: its reply computed from the request and the state. Throw Request.Failure for an error reply. */
	public interface Method {
		JSONObject answer(Request req) throws Exception;
	}

	private final Map<String, Method> methods = new HashMap<>();

	public Dispatcher() {
		// One line per area; each area class adds its own methods.
		AppMethods.register(this); // app activation
		AccountMethods.register(this); // members, feedback, city positions
		LotteryMethods.register(this); // lottery bets and activities
		SearchMethods.register(this); // hotel search, special prices, weather
		OrderMethods.register(this); // my orders and order notices
		BookingMethods.register(this); // hotel details, comments and booking
	}

	public void add(String name, Method method) {
		methods.put(name, method);
	}

	/** Records the request, then answers it; IsError false and ErrorMessage "" are added when a reply lacks them. */
	public JSONObject dispatch(Request req) {
		synchronized (req.state) {
			req.state.record(req.method, req.form);
			Method method = methods.get(req.method);
			try {
				if (method == null) throw new Request.Failure("unknown method: " + req.method);
				JSONObject reply = method.answer(req);
				if (!reply.has("IsError")) reply.put("IsError", false);
				if (!reply.has("ErrorMessage")) reply.put("ErrorMessage", "");
				return reply;
			} catch (Request.Failure e) {
				return error(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				return error(e.toString());
			}
		}
	}

	static JSONObject error(String message) {
		JSONObject reply = new JSONObject();
		try {
			reply.put("IsError", true).put("ErrorMessage", message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return reply;
	}
}
