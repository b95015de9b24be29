/*
 * Title-bar right button on the work detail screen. It only opens the activity's ok/cancel
 * confirmation dialog, and no delete request is sent from here.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;

class WorkDetailDeleteClickListener
implements TitleView.OnRightClickListener
{
WorkDetailDeleteClickListener(MyWorkDetailActivity workDetailActivity)
{
	this.workDetailActivity = workDetailActivity;
}

public void onRightClick(View paramView)
{
	this.workDetailActivity.showOkCancelDialog("删除记录", "确定删除客户拜访");
}

final MyWorkDetailActivity workDetailActivity;
}
