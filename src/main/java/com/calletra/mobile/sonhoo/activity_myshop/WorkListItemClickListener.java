/*
 * Opens a work's details from the list. It records the tapped position in selectedPosition, the
 * index WorkListDeleteHandler later removes, and then calls openWorkDetail with that position and
 * item.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.AdapterView;

import com.calletra.mobile.sonhoo.model.Work;

class WorkListItemClickListener
implements AdapterView.OnItemClickListener
{
WorkListItemClickListener(MyWorkListActivity paramWorkListActivity)
{
this.workListActivity = paramWorkListActivity;
}

public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
{
Work work = this.workListActivity.works.get(paramInt);
this.workListActivity.selectedPosition = paramInt;
this.workListActivity.openWorkDetail(paramInt, work);
}

final MyWorkListActivity workListActivity;
}
