/*
 * Reads and writes tables in the city database, building a new CityDatabase for every call. Each
 * method opens it, creates its table if needed, runs its query or insert, and closes it before
 * returning. The helper and database fields are overwritten on each call. queryBigClasses and
 * queryCities decode GBK bytes from column 2 into model objects, while insertRecord and
 * queryRecords store and list search text in the Search table.
 */
package com.calletra.mobile.sonhoo.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.model.Credentials;
import com.calletra.mobile.sonhoo.model.StatusMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录、大类和城市数据的读写
 * 
 *
 */
public class SearchHistoryDao {
	private CityDatabase helper;
	private SQLiteDatabase database;
	private String searchTable = "Search";
	private String bigClassTable = "bigclass";
	Context context = null;

	public SearchHistoryDao(Context context) {
		this.context = context;
	}

	/**
	 * Column 1 becomes the phone as an int string, and column 2's bytes are decoded as GBK into
	 * the email. An unsupported charset leaves the email unset but still adds the row.
	 */
	public List<ContactInfo> queryBigClasses() {
		helper = new CityDatabase(context);
		helper.open();
		database = helper.getDatabase();
		database
				.execSQL("CREATE TABLE if not exists " + bigClassTable
						+ "(id integer primary key,record varchar)");
		List<ContactInfo> l = new ArrayList<ContactInfo>();
		Cursor cursor = database.rawQuery("select * from " + bigClassTable,
				null);
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ContactInfo c = new ContactInfo();
			c.setPhone(cursor.getInt(1) + "");
			try {
				c.setEmail(new String(cursor.getBlob(2), "gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			cursor.moveToNext();
			l.add(c);
		}
		cursor.close();
		helper.close();
		database.close();
		return l;
	}
	
	/**
	 * Runs the caller's SQL as given. Each row's "code" column becomes the password, and column 2
	 * decoded from GBK becomes the username. Any exception is swallowed and whatever was collected
	 * so far is returned; an empty result throws on the first read, which yields an empty list.
	 */
	public List<Credentials> queryCities(String sql){
		helper = new CityDatabase(context);
		helper.open();
		database = helper.getDatabase();
		List<Credentials> l = new ArrayList<Credentials>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql,
					null);
			cursor.moveToFirst();
			// The test comes before the read, so the loop stops before the final row, and the
			// block after it adds that row.
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor
						.getColumnIndex("code"));
				String city = new String(cursor.getBlob(2), "gbk");
				Credentials c = new Credentials();
				c.setUsername(city);
				c.setPassword(code);
				l.add(c);
				cursor.moveToNext();
			}
	
			
			String code = cursor.getString(cursor
					.getColumnIndex("code"));
			String city = new String(cursor.getBlob(2), "gbk");
			Credentials c = new Credentials();
			c.setUsername(city);
			c.setPassword(code);
			l.add(c);
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
		}
		helper.close();
		database.close();
		return l;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails. Identical texts are stored
	 * as separate rows.
	 */
	public long insertRecord(StatusMessage history) {
		helper = new CityDatabase(context);
		helper.open();
		database = helper.getDatabase();
		database
				.execSQL("CREATE TABLE if not exists " + searchTable
						+ "(id integer primary key,record varchar)");
		ContentValues values = new ContentValues();
		values.put("record", history.getText());
		long insert = database.insert(searchTable, null, values);
		helper.close();
		database.close();
		return insert;
	}

	/**
	 * Column 0, the id, becomes the code and column 1 the text. Rows come back in the order the
	 * query returns them.
	 */
	public List<StatusMessage> queryRecords(boolean sort) {
		helper = new CityDatabase(context);
		helper.open();
		database = helper.getDatabase();
		database
				.execSQL("CREATE TABLE if not exists " + searchTable
						+ "(id integer primary key,record varchar)");
		List<StatusMessage> l = new ArrayList<StatusMessage>();
		Cursor cursor = database.rawQuery("select * from " + searchTable, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StatusMessage history = new StatusMessage();
			history.setCode(cursor.getInt(0));
			history.setText(cursor.getString(1));
			cursor.moveToNext();
			l.add(history);
		}
		cursor.close();
		helper.close();
		database.close();
		return l;
	}
}
