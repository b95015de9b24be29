/*
 * Selects a first-level sort entry. Its getPhone value becomes the activity's classId and is saved
 * as cSortId1, the stored second-level choice is cleared, and a header refresh starts for the new
 * level.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.util.ImageUtils;

class SupplySortFirstItemClickListener implements android.view.View.OnClickListener {

    SupplySortFirstItemClickListener(SupplySortActivity.SortOneAdapter sortOneAdapter, ContactInfo contactInfo) {
        this.owner = sortOneAdapter;
        this.sortItem = contactInfo;
    }

    public void onClick(View v) {
        // SupplySortRefreshListener reads classId to decide whether to request, so it is set
        // before startHeaderRefresh.
        owner.activity.classId = sortItem.getPhone();
        ImageUtils.putPref(owner.activity, "cSortId1", owner.activity.classId);
        // The second level chosen under the previous first level no longer applies ("全部").
        ImageUtils.putPref(owner.activity, "cSortId2", "");
        owner.activity.pullToRefreshView.startHeaderRefresh();
        // The first-level rows are notified so they can redraw against the new classId.
        owner.activity.sortOneAdapter.notifyDataSetChanged();
    }

    final ContactInfo sortItem;
    final SupplySortActivity.SortOneAdapter owner;
}
