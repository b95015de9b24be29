/*
 * Shows an about screen whose text comes from the installed package's version name, looked up
 * through PackageManager for this app's own package.
 */
package com.calletra.mobile.sonhoo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

public class SetAboutActivity extends BaseSonhooActivity {

	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("关于");
		resetTitle();

		initApp();
	}

	/**
	 * Shows the app's version name.
	 */
	private void initApp() {
		versionText = (TextView) findViewById(R.id.tv_about_info1);
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// With a version name of "2.1", for example, the text reads "for Android V2.1".
		versionText.setText("for Android V" + info.versionName);
	}

}
