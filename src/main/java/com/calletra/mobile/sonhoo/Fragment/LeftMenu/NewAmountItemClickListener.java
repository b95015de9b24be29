/*
 * Item-click listener for the NewAmount list that passes the clicked row's position, unchanged, to
 * handleMenuItem; the view and id arguments are not used.
 */
package com.calletra.mobile.sonhoo.Fragment.LeftMenu;

import android.view.View;
import android.widget.AdapterView;

class NewAmountItemClickListener implements AdapterView.OnItemClickListener {

    final NewAmountFragment fragment;

    NewAmountItemClickListener(NewAmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks reach handleMenuItem only when checkLoginAndRedirect returns false.
        if (!fragment.checkLoginAndRedirect()) {
            fragment.handleMenuItem(position);
        }
    }
}
