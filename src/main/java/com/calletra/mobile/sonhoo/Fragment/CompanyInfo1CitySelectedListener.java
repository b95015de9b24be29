/*
 * On each spinner selection, stores the chosen entry's getPhone value from classes as sortId and
 * then reloads the class list.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.view.View;
import android.widget.AdapterView;

class CompanyInfo1CitySelectedListener implements AdapterView.OnItemSelectedListener {
    final CompanyInfo1Fragment fragment;

    CompanyInfo1CitySelectedListener(CompanyInfo1Fragment companyInfo1Fragment) {
        this.fragment = companyInfo1Fragment;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // A Spinner also reports its first selection once it is laid out, so a class-list load
        // follows the first display as well as each user choice.
        this.fragment.sortId = this.fragment.classes.get(i).getPhone();
        this.fragment.loadClassList();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
