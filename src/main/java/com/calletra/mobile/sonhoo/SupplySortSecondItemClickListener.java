/*
 * Saves a second-level sort entry's getPhone value as cSortId2 and refreshes the second-level
 * rows; unlike a first-level tap, it leaves classId unchanged and starts no request.
 */
package com.calletra.mobile.sonhoo;

import android.view.View;

import com.calletra.mobile.sonhoo.model.ContactInfo;
import com.calletra.mobile.sonhoo.util.ImageUtils;

class SupplySortSecondItemClickListener implements android.view.View.OnClickListener {

    SupplySortSecondItemClickListener(SupplySortActivity.SortTwoAdapter sortTwoAdapter, ContactInfo contactInfo) {
        this.owner = sortTwoAdapter;
        this.sortItem = contactInfo;
    }

    public void onClick(View v) {
        ImageUtils.putPref(owner.activity, "cSortId2", sortItem.getPhone());
        owner.activity.sortTwoAdapter.notifyDataSetChanged();
    }

    final ContactInfo sortItem;
    final SupplySortActivity.SortTwoAdapter owner;
}
