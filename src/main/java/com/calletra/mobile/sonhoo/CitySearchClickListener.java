/*
 * Runs a city search when clicked: the trimmed search box text picks the cities that replace the
 * activity's list, which is then redrawn.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

class CitySearchClickListener implements View.OnClickListener {


	final CityListActivity activity;

	CitySearchClickListener(CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		String searchKey = activity.searchEdit.getText().toString().trim();
		activity.cities.clear();
		activity.cities = activity.searchCities(searchKey);
		activity.showCities(activity.cities);
	}
}
