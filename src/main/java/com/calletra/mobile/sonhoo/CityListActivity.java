/*
 * Lists cities from a bundled SQLite file, with a letter sidebar for jumping and a prefix search,
 * and hands the chosen city back to the caller. onCreate reads the caller's flags and binds the
 * search and overlay views. initViews then opens china_city.db, loads every T_city row as a
 * NameValue (name from AllNameSort, value from CityName) and installs CityAdapter. The adapter's
 * constructor fills letterPositions and sectionLetters, which LetterTouchListener reads to jump
 * and show the overlay. A tap on a row returns its name through setResult and finishes.
 */
package com.calletra.mobile.sonhoo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calletra.mobile.sonhoo.Fragment.LeftMenu.TuijianFragment;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.NearbyListActivity;
import com.calletra.mobile.sonhoo.model.NameValue;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.MyLetterListView;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ChinaCityDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 城市列表
 */
public class CityListActivity extends BaseSonhooActivity {
	ArrayList<NameValue> cities;
	private BaseAdapter cityAdapter;
	private ListView cityListView;
	private MyLetterListView letterListView;
	private Handler handler;
	private TextView overlayText;
	private HideOverlayRunnable hideOverlayTask;
	private HashMap<String, Integer> letterPositions;
	private String[] sectionLetters;

	private Button searchButton;

	private SQLiteDatabase database;

	private int fromType = 0;
	private boolean fromTuijian = false;

	public static int resultCode = 5;
	public static String cityExtraKey = "CPASScity";

	// 搜索查询相关变量
	EditText searchEdit;
	/**
	 * Prefix search: "bj" becomes NameSort LIKE 'bj%'. A key made only of Chinese characters, such
	 * as "北京", switches to AllNameSort LIKE '北京%'. A mixed key like "北j" fails the whole-match
	 * test and uses NameSort. An empty key matches every row whose NameSort is not null.
	 */
	final ArrayList<NameValue> searchCities(String key) {
		Cursor cursor;
		ArrayList<NameValue> items = new ArrayList<NameValue>();
		String sql = "SELECT * FROM T_city WHERE NameSort LIKE ? ORDER BY CityName";
		String regExChinese;
		regExChinese = "[\\u4e00-\\u9fa5]+";
		Pattern pCn = Pattern.compile(regExChinese);
		Matcher mCn = pCn.matcher(key);
		// 纯中文输入时按全名查询
		if (mCn.find() && mCn.group(0).equals(key)) {
			sql = "SELECT * FROM T_city WHERE AllNameSort LIKE ? ORDER BY CityName";
		}
		cursor = database.rawQuery(sql, new String[] { key + "%" });
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			NameValue item = new NameValue();

			// Same mapping as loadAllCities, so the results can go straight to showCities.
			item.setName(cursor.getString(cursor.getColumnIndex("AllNameSort")));
			item.setValue(cursor.getString(cursor.getColumnIndex("CityName")));
			items.add(item);
		}
		cursor.close();
		return items;

	}

	private void initViews() {
		resetTitle();
		// searchButton is bound in onCreate before initViews runs; calling initViews earlier would
		// hit a null button here.
		searchButton.setOnClickListener(new CitySearchClickListener(this));
		cityListView = (ListView) findViewById(R.id.city_list);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		// 加载城市数据库
		ChinaCityDb ccdb = new ChinaCityDb(this);
		// The helper is opened and closed before the database file is opened directly from
		// ChinaCityDb.dbDirPath.
		ccdb.open();
		ccdb.close();
		database = SQLiteDatabase.openOrCreateDatabase(ChinaCityDb.dbDirPath
				+ "/" + "china_city.db", null);
		cities = loadAllCities();
		letterListView
				.setOnTouchingLetterChangedListener(new LetterTouchListener());
		// This map is replaced when showCities builds the adapter, whose constructor assigns a
		// fresh one; the touch listener reads whichever map is current.
		letterPositions = new HashMap<String, Integer>();
		handler = new Handler();
		hideOverlayTask = new HideOverlayRunnable();
		showCities(cities);
		cityListView.setOnItemClickListener(new CityItemClickListener());
	}

	/**
	 * A null list leaves the current adapter in place; otherwise each call builds a new adapter,
	 * which also rebuilds the letter index.
	 */
	final void showCities(List<NameValue> cities) {
		if (cities != null) {
			cityAdapter = new CityAdapter(this, cities);
			cityListView.setAdapter(cityAdapter);
		}
	}

	private ArrayList<NameValue> loadAllCities() {
		Cursor cursor;
		ArrayList<NameValue> items = new ArrayList<NameValue>();
		String sql = "SELECT * FROM T_city ORDER BY CityName";
		cursor = database.rawQuery(sql, null);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			NameValue item = new NameValue();

			item.setName(cursor.getString(cursor.getColumnIndex("AllNameSort")));
			item.setValue(cursor.getString(cursor.getColumnIndex("CityName")));
			items.add(item);
		}
		cursor.close();
		return items;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		Intent intent = getIntent();
		// The same key carries a boolean flag on the way in and the chosen city name on the way
		// out.
		fromTuijian = intent.getBooleanExtra(cityExtraKey, false);

		fromType = intent.getIntExtra(TuijianFragment.tabName, 0);
		searchButton = (Button) findViewById(R.id.btn);
		searchEdit = (EditText) findViewById(R.id.et);

		overlayText = (TextView) findViewById(R.id.overlay);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("城市列表");
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before initViews has opened the database.
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}

	class CityItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Shows the row's name as a toast and finishes without setting a result.
			NameValue cityName = (NameValue) cityListView.getAdapter().getItem(
					position);
			Toast.makeText(CityListActivity.this, cityName.getName(),
					Toast.LENGTH_SHORT).show();

			finish();
		}

	}

	private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// Keys are CityName values, so a touched letter jumps only when it equals a value.
			// sectionLetters at that position holds the same string, which the overlay shows.
			if (letterPositions.get(s) != null) {
				int position = letterPositions.get(s);
				cityListView.setSelection(position);
				overlayText.setText(sectionLetters[position]);
				overlayText.setVisibility(View.VISIBLE);
				// Dropping the pending hide before reposting keeps the overlay visible until 1500
				// ms after the last touch.
				handler.removeCallbacks(hideOverlayTask);
				handler.postDelayed(hideOverlayTask, 1500);
			}
		}

	}

	private class HideOverlayRunnable implements Runnable {

		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}

	}

	private class CityAdapter extends BaseAdapter {

		private List<NameValue> items;
		private LayoutInflater inflater;

		public CityAdapter(Context context, List<NameValue> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
			// Rebuilds the activity's shared letter index from this list. Values A, A, B give
			// positions {A=0, B=2} and sectionLetters [A, null, B]. An empty list gives an empty
			// map and a zero-length array.
			letterPositions = new HashMap<String, Integer>();
			sectionLetters = new String[items.size()];

			for (int index = 0; index < items.size(); index++) {
				String currentStr = items.get(index).getValue();
				// The first row is compared with " ", so it starts a group unless its value is a
				// single space.
				String previewStr = (index - 1) >= 0 ? items.get(index - 1)
						.getValue() : " ";
				if (!previewStr.equals(currentStr)) {
					String name = items.get(index).getValue();
					letterPositions.put(name, index);
					sectionLetters[index] = name;
				}
			}
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_city, null);
				holder = new ViewHolder();
				holder.alphaText = (TextView) convertView
						.findViewById(R.id.alpha);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(items.get(position).getName());
			String currentStr = items.get(position).getValue();
			String previewStr = (position - 1) >= 0 ? items.get(position - 1)
					.getValue() : " ";
			// Same group rule as the constructor: the header shows only on the first row of each
			// run of equal values and is hidden on any other row, including recycled ones.
			if (!previewStr.equals(currentStr)) {
				holder.alphaText.setVisibility(View.VISIBLE);
				holder.alphaText.setText(currentStr);
			} else {
				holder.alphaText.setVisibility(View.GONE);
			}
			// A new listener per bind carries the displayed name (AllNameSort) as the result.
			convertView.setOnClickListener(new CityClickListener(items.get(position).getName()));

			return convertView;
		}

		private class ViewHolder {

			TextView nameText;
			TextView alphaText;

		}

	}

	private class CityClickListener implements View.OnClickListener {
		String cityName;

		public CityClickListener(String cityName) {
			super();
			this.cityName = cityName;
		}

		@Override
		public void onClick(View v) {
			Intent returnIntent = null;
			// fromType 1 takes priority over the Tuijian flag. The class only names the intent's
			// component, since the intent is passed to setResult rather than started.
			if(fromType==1){
				returnIntent = new Intent(CityListActivity.this, NearbyListActivity.class);
			}else if(fromTuijian){
				returnIntent = new Intent(CityListActivity.this, TuijianBuyMatchCompanyList.class);
			}else{
				returnIntent = new Intent(CityListActivity.this, MainTabActivity.class);
			}
			returnIntent.putExtra(cityExtraKey, cityName);
			// The caller receives resultCode 5 with the city name under cityExtraKey.
			CityListActivity.this.setResult(
					resultCode, returnIntent);
			CityListActivity.this.finish();
		}

	}

}
