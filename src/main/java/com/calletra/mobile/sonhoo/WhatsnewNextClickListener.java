/*
 * Button on the what's-new pages that starts MainTabActivity and then finishes the current page,
 * so Back from the main tabs does not come here.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.view.View;

class WhatsnewNextClickListener implements View.OnClickListener {
	final WhatsnewPagesA activity;

	WhatsnewNextClickListener(final WhatsnewPagesA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(activity, MainTabActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
