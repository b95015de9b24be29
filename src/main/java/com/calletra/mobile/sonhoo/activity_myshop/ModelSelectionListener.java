/*
 * Keeps the add screen's sortId in step with the sort spinner: each selection copies the phone
 * value of the matching sortList entry.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.AdapterView;

import com.calletra.mobile.sonhoo.model.ContactInfo;

class ModelSelectionListener implements AdapterView.OnItemSelectedListener {
    final MyCustomserAddActivity activity;

    ModelSelectionListener(MyCustomserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position must index sortList, so the spinner must list entries in the same order; for
        // example, position 3 reads sortList.get(3).
        ContactInfo info = activity.sortList.get(position);
        activity.sortId = info.getPhone();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
