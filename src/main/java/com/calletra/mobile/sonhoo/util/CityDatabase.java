/*
 * Opens city_cn.s3db under the app's data directory, first copying it from the bundled R.raw.city
 * resource when the file is absent. A copy that does not finish is deleted, so the next open tries
 * again. Any failure is printed and leaves a null database. SearchHistoryDao builds one of these
 * for each query and closes it afterwards.
 */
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

/**
 * 用于搜索历史记录
 * 
 *
 */

public class CityDatabase{
	private Context context;
	private SQLiteDatabase database;
	private final int bufferSize = 1024;
	private File dbFile = null;
	      /**
	       * Environment.getDataDirectory() is normally /data, which gives
	       * /data/data/com.calletra.mobile.sonhoo.
	       */
	      public static final String dbDirPath = "/data" + Environment.getDataDirectory().getAbsolutePath()+"/com.calletra.mobile.sonhoo";

		public CityDatabase(Context context) {
			this.context = context;
		}

		private SQLiteDatabase openDatabase(String dbfile) {
			SQLiteDatabase result = null;

			try {
				dbFile = new File(dbfile);
				if (!dbFile.exists()) {
					InputStream is = this.context.getResources().openRawResource(
							R.raw.city);
					FileOutputStream fos = null;
					// Set only after every byte is written and the stream is closed. If it stays
					// false, the finally block deletes the half-written file, so exists() will not
					// accept it on a later open.
					boolean copied = false;
					try {
						fos = new FileOutputStream(dbfile);
						byte[] buffer = new byte[bufferSize];
						int count = 0;
						while ((count = is.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
							fos.flush();
						}
						fos.close();
						copied = true;
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} finally {
							is.close();
							if (!copied) {
								dbFile.delete();
							}
						}
					}
				}
				// Reached after a fresh copy and also when the file already existed.
				database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
				result = database;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			// Null whenever anything above threw; open() stores that null in database.
			return result;
		}


		public void open() {

		    database = this.openDatabase((new StringBuilder( String.valueOf(dbDirPath))).append("/").append("city_cn.s3db").toString());
			
		}

		public SQLiteDatabase getDatabase() {
			return database;
		}

		/**
		 * The field is not cleared, so getDatabase still returns the closed instance.
		 */
		public void close() {
			if (database != null) {
	            database.close();
	        }
		}

}
