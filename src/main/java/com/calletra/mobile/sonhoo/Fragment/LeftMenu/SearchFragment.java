/*
 * Runs the search tab: a keyword box with product and company radio buttons, above a list of
 * search shortcuts taken from search_list_item_strings. The search button opens the product or
 * company result list with the trimmed keyword, then saves the keyword through SearchHistoryDao. A
 * tap on a shortcut opens a category list or the search record list. Both paths read the radio
 * buttons at click time, so the kind of search is whichever button is checked then.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.SearchClassListActivity;
import com.calletra.mobile.sonhoo.SearchCompanyListActivity;
import com.calletra.mobile.sonhoo.SearchProductListActivity;
import com.calletra.mobile.sonhoo.SearchRecordListActivity;
import com.calletra.mobile.sonhoo.model.StatusMessage;
import com.calletra.mobile.sonhoo.ui.base.BaseFragment;
import com.calletra.mobile.sonhoo.util.SearchHistoryDao;

/**
 * 搜索页面
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {
	View rootView;
	private Context context;
	private DropDownListView listView;
	private RadioButton productRadio;
	private RadioButton companyRadio;
	private ImageView searchButton;
	private EditText searchEdit;
	/**
	 * Filled in initViews before the adapter is bound; getCount relies on that order.
	 */
	private String[] searchItems;
	SearchItemAdapter adapter = new SearchItemAdapter();
	public boolean expanded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.slipder_search, container, false);
		context = getActivity();
		initViews();
		return rootView;
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		if (getView() != null) {
			getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void initViews() {
		searchItems = context.getResources().getStringArray(R.array.search_list_item_strings);
		productRadio = (RadioButton) rootView.findViewById(R.id.rb_product);
		companyRadio = (RadioButton) rootView.findViewById(R.id.rb_company);
		listView = (DropDownListView) rootView.findViewById(R.id.listview);
		searchButton = (ImageView) rootView.findViewById(R.id.bt_right);
		searchEdit = (EditText)rootView.findViewById(R.id.et_search);
		searchButton.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setDropDownStyle(true);
		listView.setDropDownStyle(false);
	}

	private class SearchItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return searchItems.length;
		}

		@Override
		public Object getItem(int position) {
			return searchItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the text and click listener are set on every call and a reused
			// row gets this position's label and target.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_search, null);
			}
			((ImageView) convertView.findViewById(R.id.imageView)).setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.tv_search)).setText(searchItems[position]);
			convertView.setOnClickListener(new CategoryClickListener(position));
			return convertView;
		}
	}

	private class CategoryClickListener implements View.OnClickListener {
		int position;

		public CategoryClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// type stays 0 when neither radio is checked, and case 3 then sends that 0.
			int type = 0;
			Intent i = null;
			// 根据 position选择 搜索的类型
			switch (position) {
			// Positions follow search_list_item_strings (as in SearchActivity); any position past 3 does nothing.
			case 0:
				i = new Intent(context, SearchClassListActivity.class);
				// Cases 0 to 2 open the same class list with classtype one more than the position,
				// so position 1 sends 2.
				i.putExtra("classtype", 1);
				context.startActivity(i);
				break;
			case 1:
				i = new Intent(context, SearchClassListActivity.class);
				i.putExtra("classtype", 2);
				context.startActivity(i);
				break;
			case 2:
				i = new Intent(context, SearchClassListActivity.class);
				i.putExtra("classtype", 3);
				context.startActivity(i);
				break;
			case 3:
				i = new Intent(context, SearchRecordListActivity.class);
				if(productRadio.isChecked()){
					type =1;
				}else if(companyRadio.isChecked()){
					type = 2;
				}
				// Example: with product checked classtype is 1, with company checked it is 2.
				i.putExtra("classtype", type);
				context.startActivity(i);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			// The keyword is trimmed, so input made only of spaces counts as empty.
			String seach = searchEdit.getText().toString().trim();
			// 判断是否输入了关键字
			if (seach.equals("")) {
				showToast("温馨提示！", "请输入关键字");
			} else {
				// 检测跳转的类型
				if (productRadio.isChecked()) {
					Intent intent = new Intent(context, SearchProductListActivity.class);
					intent.putExtra("seach", seach);
					context.startActivity(intent);
				} else if (companyRadio.isChecked()) {
					Intent intent = new Intent(context, SearchCompanyListActivity.class);
					intent.putExtra("seach", seach);
					context.startActivity(intent);
				}
				// The history record is written after the launch, whichever radio is checked or if
				// neither is.
				StatusMessage statusMessage = new StatusMessage();
				statusMessage.setText(seach);
				// A new SearchHistoryDao is created for each search.
				new SearchHistoryDao(context).insertRecord(statusMessage);
			}
		}
	}
}
