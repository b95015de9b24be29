package com.calletra.mobile.sonhoo.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.calletra.mobile.sonhoo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChinaCityDb {
	private Context context;
	private SQLiteDatabase database;
	/**
	 * Read size, in bytes, for each pass of the copy.
	 */
	private final int bufferSize = 400000;
	/**
	 * Built as "/data" + the data directory path + the package name.
	 */
	public static final String dbDirPath = "/data"
			+ Environment.getDataDirectory().getAbsolutePath()
			+ "/com.calletra.mobile.sonhoo";

	public ChinaCityDb(Context context) {
		this.context = context;
	}

	// copies the bundled database only when the file is missing; an existing file is opened
	private SQLiteDatabase openDatabase(String dbfile) {

		// The bundled china_city resource is copied only when the file is absent. A fresh
		// copy or an existing file returns a newly opened database.
		if (!(new File(dbfile).exists())) {
			InputStream is = this.context.getResources().openRawResource(
					R.raw.china_city);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[bufferSize];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				fos = null;
				is.close();
				return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(is, fos, dbfile);
			}
		}
		if (new File(dbfile).exists()) {
			return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		}
		return database;
	}

	private void closeQuietly(InputStream is, FileOutputStream fos, String dbfile) {
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			new File(dbfile).delete();
		}
	}

	/**
	 * On the first run this copies and opens. On later runs the existing file is opened.
	 */
	public void open() {

		database = this.openDatabase((new StringBuilder(String
				.valueOf(dbDirPath))).append("/").append("china_city.db")
				.toString());

	}

	/**
	 * Skipped when the database was never opened or is already closed.
	 */
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

}
