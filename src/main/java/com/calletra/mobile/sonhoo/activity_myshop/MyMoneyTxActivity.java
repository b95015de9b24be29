/*
 * Shows a fixed screen: it inflates its layout, binds the title bar, resets it, and then sets the
 * title text.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Bundle;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

public class MyMoneyTxActivity extends BaseSonhooActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymoney_tx);
		titleView = (TitleView) findViewById(R.id.title);
		resetTitle();
		titleView.setTitle("保贝下载");
	}
}
