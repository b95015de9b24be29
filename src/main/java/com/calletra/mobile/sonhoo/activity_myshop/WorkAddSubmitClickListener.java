/*
 * Validates the work-add form when the title bar's right button is pressed. It checks the
 * customer, then the progress flag, then the visit text, and stops at the first failure with a
 * toast. If a photo path is pending, it starts an ImageUploader2 aimed at geoListener instead of
 * submitting. Otherwise it shows progress and calls submitWork directly.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.view.View;

import com.calletra.mobile.sonhoo.ui.widget.TitleView;
import com.calletra.mobile.sonhoo.util.AppUtils;
import com.calletra.mobile.sonhoo.util.ImageUploader2;

class WorkAddSubmitClickListener
  implements TitleView.OnRightClickListener
{
	WorkAddSubmitClickListener(MyWorkAddActivity workAddActivity)
	{
		this.workAddActivity = workAddActivity;
	}

	public void onRightClick(View v)
	{
		if (this.workAddActivity.customer == null){
			this.workAddActivity.showShortToast("请选择客户");
			return;
		}else if(this.workAddActivity.flagValue.equals("")){
			this.workAddActivity.showShortToast("请选择进度");
			return;
		}else if (AppUtils.isEmpty(this.workAddActivity.remarkEdit)){
			this.workAddActivity.showShortToast("请写客户拜访");
			return;
		}else if (!workAddActivity.app.photoPath.equals("")){
			// An image is pending: upload it first, the work is submitted afterwards
			workAddActivity.loadingHelper = new ImageUploader2(workAddActivity,workAddActivity.getSupportFragmentManager(), workAddActivity.app.photoPath, workAddActivity.app.pickType, workAddActivity.titleView.getBt_right());
			workAddActivity.loadingHelper.setTarget(workAddActivity.geoListener);
			workAddActivity.loadingHelper.startUploading();
		}else {
			// The progress indicator is tied to requestHelper before the request starts, so it
			// covers the whole submit.
			workAddActivity.showProgressWithRequest(0, "正在加载中,请稍等...", workAddActivity.requestHelper);
			workAddActivity.submitWork();
		}
	}

	final MyWorkAddActivity workAddActivity;
}
