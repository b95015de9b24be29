/*
 * Checks the profile form before saving. An empty name stops with a toast. Otherwise the selected
 * title is compared with the stored user info, and submitEdit runs only if the form was edited or
 * the title changed.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;

class UserinfoSaveClickListener implements TitleView.OnRightClickListener {

    final MyShopUserinfoActivity activity;

    UserinfoSaveClickListener(MyShopUserinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick(View view) {
        if (AppUtils.isEmpty(activity.nameEdit)) {
            activity.showShortToast("请输入姓名");
            return;
        }
        // Starts as 先生 and switches only when msRadio is checked, so having neither radio checked
        // counts as 先生.
        String gender = "先生";
        if (activity.msRadio.isChecked()) {
            gender = "女士";
        }
        if (activity.edited || !gender.equals(activity.app.getUserInfo().getDescription())) {
            activity.submitEdit();
        } else {
            activity.showShortToast("您还未修改修改基本信息");
        }
    }
}
