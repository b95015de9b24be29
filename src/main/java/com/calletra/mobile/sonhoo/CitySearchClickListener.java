package com.calletra.mobile.sonhoo;

import android.view.View;

class CitySearchClickListener implements View.OnClickListener {


	final CityListActivity activity;

	CitySearchClickListener(CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		String searchKey = activity.searchInput.getText().toString().trim();
		activity.cityList.clear();
		activity.cityList = CityListActivity.searchCities(activity, searchKey);
		CityListActivity.updateCityList(activity, activity.cityList);
	}
}
