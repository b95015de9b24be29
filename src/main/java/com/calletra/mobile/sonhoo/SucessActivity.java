/*
 * Shows a result screen whose title and message come from the starting Intent under the keys in
 * titleExtra and infoExtra, with default text when they are missing.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

public class SucessActivity extends BaseSonhooActivity {
	TextView infoView;
	String info = "", title = "";

	private void initApp() {
		titleView = (TitleView) findViewById(R.id.title);
		infoView = (TextView) findViewById(R.id.tv_info2);
		resetTitle();
	}

	private void fillContent() {
		// A null message gets the default, but an empty one stays empty; the title falls back on
		// both null and empty.
		if (info == null) {
			info = "操作成功";
		}
		if (title == null || title.equals("")) {
			title = "操作结果";
		}
		infoView.setText(info);
		titleView.setTitle(title);
	}

	public static String titleExtra = "Ctitle", infoExtra = "Cinfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sucess);
		Intent intent = this.getIntent();
		info = intent.getStringExtra(infoExtra);
		title = intent.getStringExtra(titleExtra);
		initApp();
		fillContent();
	}
}
