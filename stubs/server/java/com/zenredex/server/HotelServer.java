// Replaces the app's server (its maker's hotel service, not to be had here): an HTTP server on
// loopback that answers the app's form-encoded method calls with JSON computed from ServerState,
// seeded from stubs/server/data.json. It also serves the placeholder pictures and the update file
// its replies point at.
package com.zenredex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HotelServer {
	public final ServerState state;
	private final Dispatcher dispatcher = new Dispatcher();
	private HttpServer http;
	private ExecutorService pool;

	public HotelServer() throws IOException {
		this(ServerState.load());
	}

	public HotelServer(ServerState state) {
		this.state = state;
	}

	/** Starts on 127.0.0.1 (port 0 = a free port); returns the base URL, e.g. "http://127.0.0.1:8090/". */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
		state.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		return state.baseUrl;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Answers one form body, e.g. "Method=AppActive&LandUpdate=3", as the server does over HTTP. */
	public JSONObject answer(String body) {
		return dispatcher.dispatch(new Request(parseForm(body), state));
	}

	/** Splits on & and =, URL-decoding each part as UTF-8 (a part that does not decode is kept raw). */
	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return form;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				send(ex, "image/png", png(path.substring(5), 160, 120));
			} else if (path.startsWith("/download/")) {
				send(ex, "application/vnd.android.package-archive", apk());
			} else {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				send(ex, "application/json; charset=utf-8", answer(body).toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static final int[] COLOURS = {0x6A8CAF, 0x8FB996, 0xC9A66B, 0xB07D8E, 0x7FA7A3, 0x9C8FC4, 0xC98B6B, 0x8A9BA8};

	/** A solid placeholder PNG, its colour picked from the name. */
	static byte[] png(String name, int w, int h) throws IOException {
		int rgb = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
		byte[] row = new byte[1 + 3 * w];
		for (int x = 0; x < w; x++) {
			row[1 + 3 * x] = (byte) (rgb >> 16);
			row[2 + 3 * x] = (byte) (rgb >> 8);
			row[3 + 3 * x] = (byte) rgb;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < h; y++) z.write(row);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** The file AppActive's AppLoadUrl names: a zip standing in for a newer APK. */
	static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("Placeholder update file of the server replacement.\n".getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/** Starts the server by hand: port from the first argument, else 8090. */
	public static void main(String[] args) throws IOException {
		HotelServer server = new HotelServer();
		String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Hotel server (replaces the app's server) at " + url + "HotelService, data " + ServerState.dataFile());
	}
}
