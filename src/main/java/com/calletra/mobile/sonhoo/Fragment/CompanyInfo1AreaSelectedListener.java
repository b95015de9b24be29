/*
 * Records the chosen type from a spinner: the selected position indexes responseClasses, and that
 * entry's getPhone value becomes the fragment's typeId.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.view.View;
import android.widget.AdapterView;

class CompanyInfo1AreaSelectedListener implements AdapterView.OnItemSelectedListener {
    final CompanyInfo1Fragment fragment;

    CompanyInfo1AreaSelectedListener(CompanyInfo1Fragment companyInfo1Fragment) {
        this.fragment = companyInfo1Fragment;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i must line up with responseClasses, so the spinner's entries must be in the
        // same order. When nothing is selected, typeId keeps its old value.
        this.fragment.typeId = this.fragment.responseClasses.get(i).getPhone();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
