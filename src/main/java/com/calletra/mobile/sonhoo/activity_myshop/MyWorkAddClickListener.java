/*
 * Click listener for MyWorkListActivity that opens MyWorkAddActivity with an explicit intent
 * carrying no extras, leaving the list activity on the back stack.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.content.Intent;
import android.view.View;

class MyWorkAddClickListener implements View.OnClickListener {
    final MyWorkListActivity activity;

    MyWorkAddClickListener(MyWorkListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MyWorkAddActivity.class);
        this.activity.startActivity(intent);
    }
}
