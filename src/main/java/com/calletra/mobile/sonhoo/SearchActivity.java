/*
 * Sends a trimmed keyword to the product list or the company list, depending on which radio button
 * is checked, and saves the keyword to search history. A fixed string array of category labels
 * fills the drop-down list. Tapping row 0, 1 or 2 opens SearchClassListActivity with classtype 1,
 * 2 or 3. Row 3 opens SearchRecordListActivity with a classtype taken from the radio buttons.
 */
package com.calletra.mobile.sonhoo;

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

import com.calletra.mobile.sonhoo.model.StatusMessage;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.util.SearchHistoryDao;

/**
 * 搜索界面
 *
 */
public class SearchActivity extends BaseSonhooActivity implements
View.OnClickListener {

	/**
	 * Created with the field but reads searchTerms, so it only works after initApp has loaded the
	 * array.
	 */
	SearchTermAdapter termAdapter = new SearchTermAdapter();

	private EditText searchInput;

	private String[] searchTerms;

	private RadioButton productRadio, companyRadio;

	private ImageView searchButton;

	private DropDownListView resultList;

	// 初始化界面
	private void initApp() {

		// Loaded before resultList.setAdapter below, because the adapter's count reads this array.
		searchTerms = getResources().getStringArray(
				R.array.search_list_item_strings);
		productRadio = (RadioButton) findViewById(R.id.rb_product);
		companyRadio = (RadioButton) findViewById(R.id.rb_company);

		resultList = (DropDownListView) findViewById(R.id.listview);

		searchButton = (ImageView) findViewById(R.id.bt_right);

		searchInput = (EditText) findViewById(R.id.et_search);

		searchButton.setOnClickListener(this);

		resultList.setAdapter(termAdapter);
		// 先开启再关闭下拉样式
		resultList.setDropDownStyle(true);
		resultList.setDropDownStyle(false);

	}
	
	// 产品列表和公司列表
	@Override
	public void onClick(View v) {
		
		if (v == searchButton ) {
			// Trimmed, so input made only of whitespace counts as empty.
			String search = searchInput.getText().toString().trim();
			
			if(search.equals("")){
				showToast("温馨提示！","请输入关键字");
			}else{	
				
			if (productRadio.isChecked()) {

				//跳转到产品列表
				Intent intent = new Intent(SearchActivity.this,	SearchProductListActivity.class);
				// Both list screens receive the keyword under the same extra key.
				intent.putExtra("seach",search);
				startActivity(intent);
				
			} else if (companyRadio.isChecked()) {

				//跳转到公司列表
				Intent intent = new Intent(SearchActivity.this, SearchCompanyListActivity.class);
				intent.putExtra("seach",search);
				startActivity(intent);

			}
			// 要保存查询的关键字
			StatusMessage message = new StatusMessage();
			message.setText(search);
			// The keyword is saved even when neither radio button is checked and no activity is
			// started.
			new SearchHistoryDao(this).insertRecord(message);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slipder_search);
		initApp();
	}

	// 点击每个条目，跳转到不同的界面
	private class CategoryClickListener implements View.OnClickListener {

		/**
		 * The row position this listener was built for; it selects the case below.
		 */
		int categoryIndex;

		public CategoryClickListener(int index) {
			categoryIndex = index;
		}

		@Override
		public void onClick(View v) {
			switch (categoryIndex) {
			case 0:
				Intent intent2 = new Intent(SearchActivity.this,SearchClassListActivity.class);
				intent2.putExtra("classtype",1);
				startActivity(intent2);

				break;
			case 1:
				Intent intent = new Intent(SearchActivity.this,SearchClassListActivity.class);
				intent.putExtra("classtype",2);
				startActivity(intent);
				break;
			case 2:
				Intent intent1 = new Intent(SearchActivity.this,SearchClassListActivity.class);
				intent1.putExtra("classtype",3);
				startActivity(intent1);
				break;
			case 3:
				// Product gives 1 and company gives 2; if neither is checked the value stays 0.
				int classtype=0;
				if(productRadio.isChecked()){
					classtype=1;
				}else if(companyRadio.isChecked()){
					classtype=2;
				}				
	            Intent intent3=new Intent(SearchActivity.this,SearchRecordListActivity.class);
	            intent3.putExtra("classtype", classtype);
				startActivity(intent3);						
				break;
			default:
				break;
			}
		}
	}

	private class SearchTermAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Requires searchTerms to be loaded; the row count equals the array length.
			return searchTerms.length;
		}

		@Override
		public Object getItem(int i) {
			return searchTerms[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses the passed row view and inflates item_search only when none is given.
			if (view == null)
				view = LayoutInflater.from(SearchActivity.this).inflate(
						R.layout.item_search, null);

			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView);

			// The icon is hidden on every row.
			imageView.setVisibility(View.GONE);

			TextView searchText = (TextView) view.findViewById(R.id.tv_search);
			searchText.setText(searchTerms[position]);

			// A new listener is attached on every bind, so a recycled row always gets the position
			// it now shows.
			view.setOnClickListener(new CategoryClickListener(position));

			return view;

		}
	}

}
