/*
 * Click handler for one row of the company search results: it hands the chosen entry back to the
 * calling screen and closes the search screen.
 */
package com.calletra.mobile.sonhoo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.activity_sonhoohelper.NearbyListActivity;
import com.calletra.mobile.sonhoo.model.ContactInfo;

class CompanyItemClickListener implements View.OnClickListener {
	final MapCompanySearchActivity.SearchResultAdapter holder;
	/**
	 * Row index into activity.companies, fixed when the listener is built, so the list must still
	 * hold that index at click time.
	 */
	private final int position;

	CompanyItemClickListener(MapCompanySearchActivity.SearchResultAdapter holder,
			int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ContactInfo info = this.holder.activity.companies.get(this.position);

		Intent intent = new Intent(this.holder.activity, NearbyListActivity.class);
		// The phone value goes back under the key classid; this intent only goes to setResult, so
		// the named class is not started here.
		intent.putExtra("classid", info.getPhone());
		this.holder.activity.setResult(Activity.RESULT_OK, intent);
		this.holder.activity.finish();
	}
}
