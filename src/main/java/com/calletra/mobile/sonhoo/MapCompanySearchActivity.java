/*
 * Lets the user type a keyword and returns it to the calling screen, alongside a list of companies
 * held in the companies field. onCreate sets the layout and initApp binds the views, wires the
 * search button and calls loadData, which starts a background CompanySearchTask and then wires the
 * back button. The adapter reads companies on every call, so the rows it reports follow whatever
 * that list holds.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.calletra.mobile.sonhoo.activity_sonhoohelper.NearbyListActivity;
import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MapCompanySearchActivity extends BaseSonhooActivity
{
	private EditText searchInput;
	private ImageView searchButton;
	private Button backButton;
	DropDownListView listView3;
	SearchResultAdapter adapter = new SearchResultAdapter();
	/**
	 * Backing list for SearchResultAdapter's count, items and rows; it starts empty, so the
	 * adapter reports zero rows until it is filled.
	 */
	List<ContactInfo> companies = new ArrayList<ContactInfo>();

	AppUtils imageLoader = new AppUtils();
	Handler listUpdateHandler = new CompanyListUpdateHandler(this);

	private void initApp()
	{
		listView3 = (DropDownListView) findViewById(R.id.listview);

		backButton = (Button) findViewById(R.id.bt_left);
		searchButton = (ImageView) findViewById(R.id.bt_right);

		searchInput = (EditText) findViewById(R.id.et_search);
		backButton.setBackgroundResource(R.drawable.title_return);

		searchButton.setOnClickListener(new ActionClickListener());

		loadData();
	}

	private void loadData()
	{
		// The search task gets this activity and runs off the main thread; the back button only
		// receives its listener here, after the task has started.
		new Thread(new CompanySearchTask(this)).start();
		backButton.setOnClickListener(new ActionClickListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initApp();
	}

	class SearchResultAdapter extends BaseAdapter
	{
		final MapCompanySearchActivity activity = MapCompanySearchActivity.this;

		private SearchResultAdapter()
		{
		}

		@Override
		public int getCount()
		{
			return companies.size();
		}

		@Override
		public Object getItem(int position)
		{
			return companies.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are just positions, so they do not stay tied to a company if the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused when offered and item_search is inflated only otherwise;
			// the null parent leaves the new row unattached.
			if (convertView == null)
				convertView = LayoutInflater.from(MapCompanySearchActivity.this)
						.inflate(R.layout.item_search, null);

			TextView textView = (TextView) convertView.findViewById(R.id.tv_search);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);

			final ContactInfo info = companies.get(position);
			textView.setText(info.getEmail());
			// The icon asset name is built from the phone value, e.g. a phone of "3" gives
			// mark_netbuy3.png.
			imageView.setImageBitmap(imageLoader.loadAssetBitmap(MapCompanySearchActivity.this, "mark_netbuy" + info.getPhone() + ".png"));

			// A new listener is attached on every bind, so a recycled row clicks through to its
			// current position, not the one it first showed.
			convertView.setOnClickListener(new CompanyItemClickListener(this, position));
			return convertView;
		}
	}

	private class ActionClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			if (view == searchButton)
			{
				String searchKey = searchInput.getText().toString()
						.trim();
				// Trimming first means whitespace-only input also counts as empty and shows the
				// hint instead of returning.
				if (searchKey.equals(""))
				{
					showToast("温馨提示！", "请输入关键词");
					return;
				}
				Intent data = new Intent(MapCompanySearchActivity.this,
						NearbyListActivity.class);

				// The trimmed keyword goes back under the "title" extra with RESULT_OK; the Intent
				// is only a result carrier here, nothing is started with it.
				data.putExtra("title", searchKey);
				MapCompanySearchActivity.this.setResult(RESULT_OK, data);
				finish();
			}

			// Checked separately from the search branch; back closes without setting a result and
			// plays the roll_down exit animation, which is applied because it is called right
			// after finish.
			if (view == backButton)
			{
				finish();
				overridePendingTransition(0, R.anim.roll_down);
			}
		}
	}
}
