/*
 * Copies a city SQLite database, bundled as a raw resource, into the app's databases directory on
 * first use and keeps one open handle to it. Callers construct it with a Context, call
 * openDatabase, read the handle through getDatabase and release it with closeDatabase. Each open
 * first deletes any copy left at the older location directly under the package directory. It then
 * copies the resource only when the target file is missing, so a copy that already exists is
 * reused unchanged.
 */
package com.zenredex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zenredex.ui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityDBManager {
	public static final String DB_NAME = "jdblcity_1.db";
	public static final String PACKAGE_NAME = "com.zenredex.ui";
	public static final String OLD_DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME ;
	/**
	 * With the usual "/data" data directory this resolves to /data/data/com.zenredex.ui/databases,
	 * the folder that DB_NAME is appended to.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases";
	private Context context;
	private SQLiteDatabase database;

	private final int BUFFER_SIZE = 1024;
	private File file = null;

	public CityDBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		// Any failure inside the private overload yields null, so getDatabase returns null until a
		// later openDatabase succeeds.
		this.database = openDatabase(DB_PATH + "/" + DB_NAME);
	}

	public SQLiteDatabase getDatabase() {
		return this.database;
	}

	private SQLiteDatabase openDatabase(String dbfile) {

		try {
			File old = new File(OLD_DB_PATH + "/" + DB_NAME);

			if (old.exists()) {

				old.delete();

			}

			file = new File(dbfile);

			// copy the bundled database on first use
			if (!file.exists()) {
				InputStream is = context.getResources().openRawResource(R.raw.jdblcity1);
				// On a fresh install the databases directory does not exist yet.
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
				// bytes is written at the length actually read.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
					fos.flush();
				}
				fos.close();
				is.close();
			}

			// The handle is stored in the field as well as returned, so closeDatabase can reach
			// it.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);

			return database;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		return null;
	}

	public void closeDatabase() {
		// Does nothing before openDatabase or after a failed open, because the handle is null
		// then.
		if (this.database != null) {
			this.database.close();
		}
	}

}
