/*
 * Shows a fixed two-entry menu of order lists and opens the matching list screen when a row is
 * tapped. onCreate fills orderTypes first, then initApp looks up the views and setupList attaches
 * an adapter that reads that list for its rows. Each row's click listener keeps its row position,
 * and onClick sends position 0 to the bought-goods list and position 1 to the sold-goods list. The
 * switch cases therefore depend on the order in which loadOrderTypes adds entries.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SonhooOrderMActivity extends BaseSonhooActivity {

	private ListView orderTypeListView;
	
	private void initApp() {

		titleView = (TitleView) findViewById(R.id.title);
		orderTypeListView = (ListView) findViewById(R.id.listview);
		setupList();
	}
	
	private void setupList() {

		titleView.setTitle("订单管理");
		resetTitle();
		OrderTypeAdapter adapter = new OrderTypeAdapter();
		orderTypeListView.setAdapter(adapter);
		
	}
	
/**
 * Row labels in display order; the adapter reads them for count and text, and the click switch
 * assumes index 0 is the bought entry and index 1 the sold entry.
 */
List<String> orderTypes = new ArrayList<String>();
	
	private void loadOrderTypes() {

		orderTypes.add("已买到的货品");
		orderTypes.add("已卖出的货品");
		
	}
	
	private class OrderTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return orderTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater
						.from(getApplicationContext());
				convertView = inflater.inflate(R.layout.item_public, null);
			}
			TextView ordertype = (TextView) convertView
					.findViewById(R.id.tv_promName);
			TextView ordernum = (TextView) convertView
					.findViewById(R.id.tv_promDetail);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView_logo);
			// The shared row layout has a logo slot that this menu does not use, so it is hidden
			// on every bind, recycled rows included.
			imageView.setVisibility(View.GONE);

			ordertype.setText(orderTypes.get(position));

			// A new listener is set on every bind, so a recycled row opens the screen for its
			// current position, not the position it was first inflated for.
			convertView.setOnClickListener(new ItemClickListener(position));
			return convertView;
		}
		
		private class ItemClickListener implements View.OnClickListener {
			int position;

			public ItemClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View arg0) {
				// Any position other than 0 or 1 matches no case and does nothing.
				switch (position) {

				case 0:
					Intent intent=new Intent(SonhooOrderMActivity.this,SonhooOrderListActivity.class);
				    startActivity(intent);
					break;
				case 1:
				    Intent intent2=new Intent(SonhooOrderMActivity.this,SonhooOrderSellerListActivity.class);
				    startActivity(intent2);
					break;
				}
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_padding);

		loadOrderTypes();
		initApp();
	}
	
}
