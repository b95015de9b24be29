/*
 * Shows a fixed menu of buy-management entries in a DropDownListView, pairing each label from the
 * buy_add_strings array with one of four icons, and puts a buy-list button on the title's right.
 * onCreate loads the views and title, fills the arrays, sets the adapter, then turns off the
 * list's drop-down style.
 */
package com.calletra.mobile.sonhoo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

public class TuijianManagerBuyActivity extends BaseSonhooActivity {
	private int[] buyIcons;
	private String[] buyAddStrings;

	private void initApp() {
		listView = (DropDownListView) findViewById(R.id.listview);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		titleView.setTitle("求购管理");
	}

	private void initList() {
		// Must run before the adapter is set, since getCount and getView read both arrays.
		initResources();
		listView.setPadding(0, 50, 0, 0);
		titleView.setRightListener("求购列表",
				new TuijianManagerBuyAddListener(this));

		TuijianManagerBuyAdapter adapter = new TuijianManagerBuyAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		initApp();
		initList();
		listView.setDropDownStyle(false);
	}

	private void initResources() {
		buyAddStrings = getResources().getStringArray(R.array.buy_add_strings);
		// Four icons fix the row count; buy_add_strings needs at least four entries or getView
		// fails at the missing index.
		buyIcons = new int[] { R.drawable.set_mapset, R.drawable.set_clear,
				R.drawable.set_about, R.drawable.set_function };
	}

	class TuijianManagerBuyAdapter extends BaseAdapter {
		final TuijianManagerBuyActivity activity = TuijianManagerBuyActivity.this;

		@Override
		public int getCount() {
			return buyIcons.length;
		}

		@Override
		public Object getItem(int position) {
			return buyIcons[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a null convertView is inflated once, and later binds reuse it,
			// resetting only its text, icon and visibility.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_set, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.tv_search);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			TextView updateView = (TextView) convertView
					.findViewById(R.id.tv_update);
			textView.setText(buyAddStrings[position]);
			imageView.setImageResource(buyIcons[position]);
			updateView.setVisibility(View.GONE);
			// A new listener with the row's position is set on every bind, so a recycled row never
			// keeps an old position.
			convertView
					.setOnClickListener(new TuijianManagerBuyMenuClickListener(
							this, position));
			return convertView;
		}
	}
}
