/*
 * Gives each test its own server and an empty database directory, and lets tests read server.state
 * to see what the app sent.
 */
package com.zenredex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import com.zenredex.db.PositonDBManager;
import com.zenredex.net.NetPath;
import com.zenredex.server.HotelServer;
import com.zenredex.server.ServerState;

import org.junit.rules.ExternalResource;

/** Runs the server replacement (stubs/server) on a free loopback port for each test and points NetPath at it. */
public class ServerRule extends ExternalResource {
	public HotelServer server;
	/** What reached the server (lastRequest, count) and its data (users, orders …). */
	public ServerState state;

	@Override
	protected void before() throws Throwable {
		// the app copies its bundled databases to a fixed path, which on this host outlives a test
		File[] copies = new File(PositonDBManager.DB_PATH).listFiles();
		// listFiles gives null when the directory does not exist yet.
		for (int i = 0; copies != null && i < copies.length; i++) {
			copies[i].delete();
		}
		server = new HotelServer();
		state = server.state;
		// Port 0 takes any free port; both URL fields point at this server, so the app reaches it
		// whichever field it reads.
		NetPath.GetHotelUrl = NetPath.GetHotelUrlTest = server.start(0) + "HotelService";
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads talk to the server. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls every 25 ms for at most 20 seconds before failing.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(25)) {
			// Runs the callbacks that worker threads posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}
}
