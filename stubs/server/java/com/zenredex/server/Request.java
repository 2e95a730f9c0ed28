// Replaces the app's server: one decoded request (the form fields of a POST) and the state it acts on.
package com.zenredex.server;

import java.util.Map;

public class Request {
	public final String method;
	public final Map<String, String> form;
	public final ServerState state;

	public Request(Map<String, String> form, ServerState state) {
		this.method = form.get("Method");
		this.form = form;
		this.state = state;
	}

	/** A required field; its absence is answered with an error reply. */
	public String get(String key) throws Failure {
		String value = form.get(key);
		if (value == null) throw new Failure("missing field " + key);
		return value;
	}

	public String opt(String key, String fallback) {
		String value = form.get(key);
		return value == null ? fallback : value;
	}

	/** A required whole number. */
	public int getInt(String key) throws Failure {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			throw new Failure("not a number: " + key);
		}
	}

	/** Ends a handler with {"IsError":true,"ErrorMessage":message}. */
	public static class Failure extends Exception {
		public Failure(String message) {
			super(message);
		}
	}
}
