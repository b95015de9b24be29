/*
 * Builds a fixed six-row notification menu and opens a screen from some rows. items holds the row
 * labels, subItems holds one empty badge text per row, and spacers holds one blank string per row;
 * all three line up by index. Row clicks go through MyShopNewSetItemClickListener, which is given
 * this activity, and openTarget maps a row position to the screen it starts.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.os.Bundle;

import cn.trinea.android.common.view.DropDownListView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooMessageTabActivity;
import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooSysMessageListActivity;
import com.calletra.mobile.sonhoo.adapter.FixedTypeAdapter;
import com.calletra.mobile.sonhoo.adapter.RoundListAdapter;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyShopNewSetActivity extends BaseSonhooActivity {

	FixedTypeAdapter adapter;
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> subItems = new ArrayList<Map<String, Object>>();

	List<String> spacers = new ArrayList<String>();

	private void initViews() {
		titleView = (TitleView) findViewById(R.id.title);
		listView = (DropDownListView) findViewById(R.id.listview);
		String[] dates = { "系统消息", "询盘报价", "谁访问过店铺", "名片交换请求", "员工绑定请求",
				"店铺邀请绑定" };
		// One entry per label so that badge rows line up with label rows by index.
		String[] datas = { "", "", "", "", "", "" };
		for (String str : dates) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text1", str);
			items.add(map);
		}
		for (String str : datas) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text1", str);
			subItems.add(map);
		}
		// The count 6 matches the six labels; FixedTypeAdapter receives one spacer per row.
		for (int i = 0; i < 6; i++) {
			spacers.add(" ");
		}
		// The badge counts of these rows (none yet); the shared badge list is read by row position.
		RoundListAdapter.badgeList = subItems;
		adapter = new FixedTypeAdapter(items, this, spacers);
		listView.setAdapter(adapter);
		setListeners();
		listView.setDropDownStyle(false);
		listView.setPadding(10, 10, 10, 10);

		titleView.setTitle("消息通知");
		resetTitle();
	}

	private void setListeners() {
		listView.setOnItemClickListener(new MyShopNewSetItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		initViews();
	}

	/**
	 * Only positions 0, 1, 4 and 5 start a screen. Rows 2 and 3 and any other position fall
	 * through the switch, so a click there does nothing.
	 */
	void openTarget(int position) {
		switch (position) {
		case 0:
			Intent i = new Intent(this, SonhooSysMessageListActivity.class);
			startActivity(i);
			break;
		case 1:
			Intent xunpan = new Intent(this, SonhooMessageTabActivity.class);
			startActivity(xunpan);
			break;
		case 4:
			// Row 4 opens the shop check list, and row 5 below opens the user check list.
			Intent grant = new Intent(this, MyShopNewCheckShopListActivity.class);
			startActivity(grant);
			break;
		case 5:
			Intent check = new Intent(this, MyShopNewCheckUserListActivity.class);
			startActivity(check);
			break;
		}
	}

}
