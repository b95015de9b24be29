/*
 * Lists recent search keywords from SearchHistoryDao and, when one is tapped, starts a new search
 * with it. The classtype extra decides whether that search is for products or companies. Records
 * are loaded once in onCreate, and the pull-down style is then turned off.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.calletra.mobile.sonhoo.model.StatusMessage;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.SearchHistoryDao;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordListActivity extends BaseSonhooActivity {

	int classType = 0;
	List<StatusMessage> records = new ArrayList<StatusMessage>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);

		// Defaults to 0; only 1 sends taps to product search, and every other value goes to
		// company search.
		classType = getIntent().getIntExtra("classtype", 0);

		initApp();

		loadRecords();

		// Called after the adapter is set, so the history list shows without the pull-down refresh
		// style.
		listView.setDropDownStyle(false);
	}

	/**
	 * Finds the views and sets the title.
	 */
	private void initApp() {
		listView = (DropDownListView) findViewById(R.id.listview);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("最近搜索");
		resetTitle();
	}

	/**
	 * Loads the recent searches and shows them in the list.
	 */
	private void loadRecords() {
		SearchHistoryDao dao = new SearchHistoryDao(this);
		// Replaces the empty initial list with the stored records before the adapter that reads
		// them is created.
		records = dao.queryRecords(true);
		RecordAdapter adapter = new RecordAdapter();
		listView.setAdapter(adapter);
	}

	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_search, null);
				holder = new RecordViewHolder();
				holder.keywordText = (TextView) convertView.findViewById(R.id.tv_search);
				holder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
				convertView.setTag(holder);
			} else {
				holder = (RecordViewHolder) convertView.getTag();
			}
			holder.keywordText.setText(records.get(position).getText());
			// The icon in the shared search row layout is hidden for history entries.
			holder.iconView.setVisibility(View.GONE);
			// A new listener is set on every bind, so a recycled row always carries the keyword of
			// its current position.
			convertView.setOnClickListener(new RecordClickListener(records.get(position).getText()));
			return convertView;
		}

		private class RecordViewHolder {
			TextView keywordText;
			ImageView iconView;
		}
	}

	private class RecordClickListener implements OnClickListener {

		String keyword;

		public RecordClickListener(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public void onClick(View v) {
			// Either target receives the keyword under the same "seach" extra that
			// SearchProductListActivity reads.
			if (classType == 1) {
				Intent intent = new Intent(SearchRecordListActivity.this, SearchProductListActivity.class);
				intent.putExtra("seach", keyword);
				startActivity(intent);
			} else {
				Intent intent = new Intent(SearchRecordListActivity.this, SearchCompanyListActivity.class);
				intent.putExtra("seach", keyword);
				startActivity(intent);
			}
		}
	}
}
