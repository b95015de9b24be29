/*
 * Shows the user's total and current income from the user info already held by app, then binds
 * click listeners to the detail text and the submit button. onCreate sets the layout and calls
 * initApp, which does the view lookups, the title, the listeners and the summary in that order.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

/**
 * 收入
 */
public class MyMoneyActivity extends BaseSonhooActivity{
	private TextView sumMoneyView;
	private TextView moneyView;
	private TextView detailView;
	private Button submitButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_mymoney);
		initApp();
	}

	/**
	 * fillSummary runs last because it needs sumMoneyView and moneyView to be assigned.
	 */
	private void initApp() {
		titleView = (TitleView) findViewById(R.id.title);
		sumMoneyView = (TextView) findViewById(R.id.tv_sumMoney);
		moneyView = (TextView) findViewById(R.id.tv_money);
		detailView = (TextView) findViewById(R.id.tv_symx);
		submitButton = (Button) findViewById(R.id.bt_submit);
		titleView.setTitle("我的收入");
		sumMoneyView = (TextView) findViewById(R.id.tv_sumMoney);
		moneyView = (TextView) findViewById(R.id.tv_money);
		detailView = (TextView) findViewById(R.id.tv_symx);
		submitButton = (Button) findViewById(R.id.bt_submit);
		resetTitle();
		bindListeners();
		fillSummary();
	}
	

	/**
	 * This reads the summary already held by app, and no request is made. The total income
	 * comes from getWeight() and the current amount from getPrice().
	 */
	private void fillSummary() {
		// getUserInfo must return a non-null ShopItem here, because both getters are called on it
		// directly.
		ShopItem user = app.getUserInfo();
		sumMoneyView.setText(String.valueOf(user.getWeight()));
		moneyView.setText(String.valueOf(user.getPrice()));
	}
	private void bindListeners() {
		// Both click actions are delegated to listener classes that receive this activity.
		detailView.setOnClickListener(new MoneyOrderListClickListener(this));
		submitButton.setOnClickListener(new MoneyTxClickListener(this));
	}
	
}
