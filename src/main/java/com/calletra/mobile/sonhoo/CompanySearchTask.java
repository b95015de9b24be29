/*
 * Loads the stored entries through SearchHistoryDao into the activity's companies list, then posts
 * an empty message so the activity's list handler can redraw.
 */
package com.calletra.mobile.sonhoo;

import com.calletra.mobile.sonhoo.util.SearchHistoryDao;

class CompanySearchTask implements Runnable {
	final MapCompanySearchActivity activity;

	CompanySearchTask(MapCompanySearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SearchHistoryDao dao = new SearchHistoryDao(this.activity);
		this.activity.companies = dao.queryBigClasses();
		// 发送不带信息的消息给handler
		this.activity.listUpdateHandler.sendEmptyMessage(0);
	}
}
