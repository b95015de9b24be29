/*
 * Switches SonhooMoneyActivity's three-page ViewPager to match the checked tab and, for the two
 * record tabs, starts a drop-down refresh when that list has no records yet.
 */
package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.widget.RadioGroup;

import com.calletra.mobile.sonhoo.R;

// 页卡单选监听
class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SonhooMoneyActivity activity;

    TabCheckedChangeListener(SonhooMoneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_topup:
                this.activity.tabViewPager.setCurrentItem(0);
                return;
            case R.id.rb_topupdetail:
                this.activity.tabViewPager.setCurrentItem(1);
                // size() < 1 means the list is empty, so the first visit loads data and later
                // visits keep the rows already shown.
                if (this.activity.topUpRecords.size() < 1) {
                    this.activity.topUpListView.onDropDown();
                    return;
                }
                return;
            case R.id.rb_tixianDetail:
                // Here the refresh starts before the page switch, the reverse of the top-up detail
                // case.
                if (this.activity.withdrawRecords.size() < 1) {
                    this.activity.withdrawListView.onDropDown();
                }
                this.activity.tabViewPager.setCurrentItem(2);
                return;
            default:
                return;
        }
    }
}
