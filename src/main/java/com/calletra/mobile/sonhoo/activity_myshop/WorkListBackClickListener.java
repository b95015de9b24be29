/*
 * Back button on the work list; it finishes the activity without setting a result, so the caller
 * receives no data from it.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

class WorkListBackClickListener
implements View.OnClickListener
{
WorkListBackClickListener(MyWorkListActivity paramWorkListActivity)
{
this.workListActivity = paramWorkListActivity;
}

public void onClick(View paramView)
{
this.workListActivity.finish();
}

final MyWorkListActivity workListActivity;
}
