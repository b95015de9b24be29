package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;
import android.widget.AdapterView;

import com.calletra.mobile.sonhoo.model.Work;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

class WorkListItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
	WorkListItemLongClickListener(MyWorkListActivity workListActivity)
	{
		this.workListActivity = workListActivity;
	}

	public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		Work paramAdapterViewal = (Work)workListActivity.works.get(paramInt);
		// The row is recorded before the dialog opens, so the delete acts on the long-pressed
		// item.
		workListActivity.selectedPosition = paramInt;
		SimpleDialogFragment.a_2 localBuilder = SimpleDialogFragment.a(this.workListActivity, workListActivity.getSupportFragmentManager());
		localBuilder.b(paramAdapterViewal.getStartDate());
		localBuilder.c("删除该客户拜访");
		localBuilder.d("取消");
		localBuilder.e("删除");
		localBuilder.a(42);
		((SimpleDialogFragment.a_2) localBuilder.a("custom-tag")).c();
		// Returning false leaves the event unconsumed, so the regular item click may also fire
		// after the long press.
		return false;
	}

	final MyWorkListActivity workListActivity;
}
