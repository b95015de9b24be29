/*
 * Loads the first-level sort list from SearchHistoryDao, puts an entry with an empty id and the 全部
 * label at index 0, then signals updateHandler to display it.
 */
package com.calletra.mobile.sonhoo;

import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.util.SearchHistoryDao;

class SupplySortLoadTask implements Runnable {

    SupplySortLoadTask(SupplySortActivity supplySortActivity) {
        this.activity = supplySortActivity;
    }

    public void run() {
        SearchHistoryDao searchHistoryDao = new SearchHistoryDao(activity);
        // queryBigClasses must return a non-null, modifiable list, because add(0, ...) below
        // inserts into it.
        activity.sortOneItems = searchHistoryDao.queryBigClasses();

        final ContactInfo contactInfo = new ContactInfo();
        contactInfo.setPhone("");
        contactInfo.setEmail("全部");
        // The empty id matches an empty classId, which SupplySortRefreshListener handles without
        // sending a request.
        activity.sortOneItems.add(0, contactInfo);
        activity.updateHandler.sendEmptyMessage(0);
    }

    final SupplySortActivity activity;
}
