/*
 * Handles the title bar's right-hand button on MyYgListActivity by opening MyYgAddMActivity with
 * no extras, leaving the list activity on the back stack.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class MyYgListTitleClickListener implements TitleView.OnRightClickListener {
    final MyYgListActivity activity;

    MyYgListTitleClickListener(MyYgListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onRightClick(View view) {
        Intent intent = new Intent(this.activity, MyYgAddMActivity.class);
        this.activity.startActivity(intent);
    }
}
