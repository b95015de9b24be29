/*
 * Long-pressing a list row records its position in selectedPosition and opens a delete
 * confirmation dialog. The dialog is titled with the work's startDate and built with request code
 * 42 and tag "custom-tag", which the dialog's button callbacks receive.
 */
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
		Work work = workListActivity.works.get(paramInt);
		workListActivity.selectedPosition = paramInt;
		SimpleDialogFragment.SimpleDialogBuilder localBuilder = SimpleDialogFragment.createBuilder(this.workListActivity, workListActivity.getSupportFragmentManager());
		// startDate holds the customer text set when the work was added, so the title names the
		// customer.
		localBuilder.setTitle(work.getStartDate());
		localBuilder.setMessage("删除该客户拜访");
		localBuilder.setPositiveButtonText("删除");
		localBuilder.setNegativeButtonText("取消");
		// The number is not interpreted here; whatever handles the positive button has to match
		// it.
		localBuilder.setRequestCode(42);
		((SimpleDialogFragment.SimpleDialogBuilder) localBuilder.setTag("custom-tag")).show();
		// Returning true consumes the long press, so the regular item click does not fire as well.
		return true;
	}

	final MyWorkListActivity workListActivity;
}
