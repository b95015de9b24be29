/*
 * Title bar right-click for the buy-message form. It checks eleven fields in a fixed order and
 * stops at the first whose trimmed text is empty, focusing that field and toasting its name. Only
 * when every field is filled does it create a request helper, show a progress dialog bound to that
 * helper, and send the activity's initApp() parameters. The reply goes to responseCallback.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class TuijianBuySubmitListener implements TitleView.OnRightClickListener {
	final TuijianBuyMessageActivity activity;

	TuijianBuySubmitListener(final TuijianBuyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick(final View v) {
		// 验证输入信息
		if (activity.priceEdit.getText().toString().trim().equals("")) {
			// Touch-mode focusability is enabled before requestFocus so the field can take focus
			// on a touch screen. The order of the checks decides which single field is flagged: if
			// both price and brand are empty, only price gets focus and a toast.
			activity.priceEdit.setFocusableInTouchMode(true);
			activity.priceEdit.requestFocus();
			activity.showToast("温馨提示！", "单价不能为空");
		} else if (activity.brandEdit.getText().toString().trim().equals("")) {
			activity.brandEdit.setFocusableInTouchMode(true);
			activity.brandEdit.requestFocus();
			activity.showToast("温馨提示！", "品牌不能为空");
		} else if (activity.specEdit.getText().toString().trim().equals("")) {
			activity.specEdit.setFocusableInTouchMode(true);
			activity.specEdit.requestFocus();
			activity.showToast("温馨提示！", "规格不能为空");
		} else if (activity.startDateEdit.getText().toString().trim()
				.equals("")) {
			// The date is checked after spec and before the quote details, so that is the order in
			// which the user is led through missing input.
			activity.startDateEdit.setFocusableInTouchMode(true);
			activity.startDateEdit.requestFocus();
			activity.showToast("温馨提示！", "日期不能为空");
		} else if (activity.contentEdit.getText().toString().trim().equals("")) {
			activity.contentEdit.setFocusableInTouchMode(true);
			activity.contentEdit.requestFocus();
			activity.showToast("温馨提示！", "报价详情不能为空");
		} else if (activity.companyEdit.getText().toString().trim().equals("")) {
			activity.companyEdit.setFocusableInTouchMode(true);
			activity.companyEdit.requestFocus();
			activity.showToast("温馨提示！", "公司名称不能为空");
		} else if (activity.linkerEdit.getText().toString().trim().equals("")) {
			activity.linkerEdit.setFocusableInTouchMode(true);
			activity.linkerEdit.requestFocus();
			activity.showToast("温馨提示！", "联系人不能为空");
		} else if (activity.phoneEdit.getText().toString().trim().equals("")) {
			activity.phoneEdit.setFocusableInTouchMode(true);
			activity.phoneEdit.requestFocus();
			activity.showToast("温馨提示！", "电话不能为空");
		} else if (activity.mobileEdit.getText().toString().trim().equals("")) {
			activity.mobileEdit.setFocusableInTouchMode(true);
			activity.mobileEdit.requestFocus();
			activity.showToast("温馨提示！", "手机号码不能为空");
		} else if (activity.faxEdit.getText().toString().trim().equals("")) {
			activity.faxEdit.setFocusableInTouchMode(true);
			activity.faxEdit.requestFocus();
			activity.showToast("温馨提示！", "传真不能为空");
		} else if (activity.emailEdit.getText().toString().trim().equals("")) {
			activity.emailEdit.setFocusableInTouchMode(true);
			activity.emailEdit.requestFocus();
			activity.showToast("温馨提示！", "邮箱不能为空");
		} else {
			// A new helper is created on each valid submit and stored on the activity, so the
			// progress dialog and sendRequest share the same instance.
			activity.requestHelper = activity.createRequestHelper();
			activity.showProgressWithRequest(0, "正在加载中,请稍等...",
					activity.requestHelper);
			// The reply is handled by activity.responseCallback, not here, so this listener
			// returns right after sending.
			activity.requestHelper.sendRequest(activity.initApp(),
					"http://api.market.example/api/get", activity.responseCallback);
		}
	}
}
