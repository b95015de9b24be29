/*
 * Lists three ways to add an employee and opens the matching screen when a row is tapped. onCreate
 * fills options before initApp binds the list. The adapter reads options by position, and that
 * position also picks the screen to start.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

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
import com.calletra.mobile.sonhoo.mobilelist.MobileListActivity;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class MyYgAddMActivity extends BaseSonhooActivity {

	private ListView optionList;
	private TextView promptText;

	List<String> options = new ArrayList<String>();

	/**
	 * Looks up the views after setContentView has run in onCreate, then sets the prompt text and
	 * binds the list.
	 */
	private void initApp() {
		titleView = (TitleView) findViewById(R.id.title);
		optionList = (ListView) findViewById(R.id.listview);
		promptText = (TextView) findViewById(R.id.tv_prompt);
		promptText.setText(R.string.myshop_yuangong_promt);
		initContent();
	}

	private void initContent() {
		titleView.setTitle("增加新员工");
		resetTitle();

		// The adapter takes its row count from options, which loadOptions has already filled.
		AccountOptionAdapter optionAdapter = new AccountOptionAdapter();
		optionList.setAdapter(optionAdapter);
	}

	private class AccountOptionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as is. Its text and click listener are set again below for
			// the current position.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_public, null);
			}
			TextView nameText = (TextView) convertView.findViewById(R.id.tv_promName);
			TextView detailText = (TextView) convertView.findViewById(R.id.tv_promDetail);
			ImageView promIcon = (ImageView) convertView.findViewById(R.id.imageView_logo);
			promIcon.setVisibility(View.GONE);

			// Only the first row is marked as an opened account. All other rows are marked as not
			// opened.
			if (position == 0) {
				detailText.setText("（已开通账户）");
			} else {
				detailText.setText("（未开通账户）");
			}
			nameText.setText(options.get(position));
			// A new listener is attached on every bind, so a recycled view starts the screen for
			// its current position.
			convertView.setOnClickListener(new OptionClickListener(position));
			return convertView;
		}

		private class OptionClickListener implements View.OnClickListener {
			int position;

			public OptionClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// Positions follow the order in loadOptions: 0 adds by account, 1 invites by phone
				// number, 2 opens the contact list. Any other position does nothing.
				switch (position) {
				case 0:
					Intent usernameIntent = new Intent(MyYgAddMActivity.this, MyYgAddUsernameActivity.class);
					startActivity(usernameIntent);
					break;

				case 1:
					Intent mobileIntent = new Intent(MyYgAddMActivity.this, MyYgAddMobileActivity.class);
					startActivity(mobileIntent);
					break;

				case 2:
					Intent recordIntent = new Intent(MyYgAddMActivity.this, MobileListActivity.class);
					startActivity(recordIntent);
					break;
				}
			}
		}
	}

	/**
	 * The order of these entries decides both the row labels and which screen each position opens.
	 */
	private void loadOptions() {
		options.add("输入账户增加");
		options.add("输入手机号码邀请");
		options.add(" 从手机通讯录邀请 ");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_padding);
		loadOptions();//list列表
		initApp();
	}
}
