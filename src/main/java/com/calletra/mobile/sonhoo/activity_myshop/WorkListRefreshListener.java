/*
 * Pull-to-refresh on the work list: it empties works, redraws so the old rows vanish at once, and
 * then requests the first page again.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import com.calletra.mobile.sonhoo.ui.widget.PullToRefreshView;

class WorkListRefreshListener
implements PullToRefreshView.OnHeaderRefreshListener
{
WorkListRefreshListener(MyWorkListActivity paramWorkListActivity)
{
this.workListActivity = paramWorkListActivity;
}

public void onHeaderRefresh(PullToRefreshView paramPullToRefreshView)
{
this.workListActivity.works.clear();
this.workListActivity.workAdapter.notifyDataSetChanged();
// The page is reset before the request so requestWorkList asks for page 1 instead of continuing
// from the last loaded page.
this.workListActivity.pageIndex = 1;
this.workListActivity.requestWorkList();
}

final MyWorkListActivity workListActivity;
}
