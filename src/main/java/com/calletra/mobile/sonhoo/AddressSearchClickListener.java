/*
 * Handles the title bar's right button by starting a geocode search for the typed address within
 * the activity's city.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class AddressSearchClickListener implements TitleView.OnRightClickListener {
	final MapAddressCreateActivity activity;

	AddressSearchClickListener(MapAddressCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick(View view) {

		String key = activity.addressEdit.getText().toString().trim();

		// Input of only whitespace trims to empty and gets the warning toast instead of a search.
		if (key.equals("")) {
			activity.showToast("温馨提示！", "请输入具体地址");
		} else {
			activity.showProgress(0, "正在加载中,请稍等...", activity.httpClient);
			activity.mkSearch.geocode(key, activity.cityCode);
		}

	}

}
