/*
 * Shows the outcome of a payment and offers a way back into the app. onCreate binds the views
 * through initViews, then reads the int extra "pay_success". A value of 1 prints the success text.
 * Any other value, including a missing extra (default 0), adds a failure icon and the failure
 * text. The go button unwinds the activity stack to its root, first selecting tab 0 when the shop
 * option is checked.
 */
package com.calletra.mobile.sonhoo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.ActivityStack;

public class Cart_Order_PayResultActivity extends BaseSonhooActivity {

	private TextView payResultText;

	private Button goButton;

	private RadioButton shopRadioButton;

	private RadioButton sonhooRadioButton;



	/**
	 * 初始化UI控件
	 */
	private void initViews() {
		goButton = (Button) findViewById(R.id.go_shopping_bt_goto);
		shopRadioButton = (RadioButton) findViewById(R.id.go_shopping_rashop);
		sonhooRadioButton = (RadioButton) findViewById(R.id.go_shop_raSonhoo);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setTitle("支付结果");
		goButton.setOnClickListener(new GotoClickListener());
		payResultText= (TextView)findViewById(R.id.tv1);
		titleView.setLeftListener("", new PayResultBackListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_order_payresult);
		// initViews must run before the flag is read, because both branches write to
		// payResultText, which it binds.
		initViews();
		int flag = getIntent().getIntExtra("pay_success", 0);
		// 根据是否支付好坏改变界面显示
		if (1 == flag) {
			payResultText.setText("您支付成功");
		} else {
			Drawable drawable = Cart_Order_PayResultActivity.this.getResources()
					.getDrawable(R.drawable.i_gwc_doc_fail);
			//设置图片大小，不设置图片会显示不出来
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			payResultText.setCompoundDrawables(drawable, null, null, null);
			payResultText.setText("您支付失败");
		}
	}


	/**
	 * GoToText点击监听器
	 *
	 */
	private class GotoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (arg0 == goButton) {
				// The two options are checked independently; if neither is checked, the click does
				// nothing.
				if (shopRadioButton.isChecked()) {
					// The tab is chosen before the stack is unwound, so the root shows tab 0 when
					// it comes back to the front.
					app.setCurrentTab(0);
					ActivityStack.finishAllExceptRoot();
				}
				if (sonhooRadioButton.isChecked()) {
					ActivityStack.finishAllExceptRoot();
				}
			}
		}
	}

}
