/*
 * Click listener that the management adapter creates for one menu row. It sets the app's
 * addBuyFromManager flag and then opens one of four add screens chosen by the row position.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.view.View;

class TuijianManagerBuyMenuClickListener implements View.OnClickListener {
	final TuijianManagerBuyActivity.TuijianManagerBuyAdapter owner;
	/**
	 * The row position is fixed at construction: 0 opens TuijianAddBuyProductActivity, 1
	 * TuijianAddBuyProjectActivity, 2 TuijianAddBuyProBidActivity and 3 TuijianAddBuyCustActivity.
	 * Any other value opens nothing.
	 */
	private final int index;

	TuijianManagerBuyMenuClickListener(
			final TuijianManagerBuyActivity.TuijianManagerBuyAdapter owner,
			final int position) {
		this.owner = owner;
		index = position;
	}

	@Override
	public void onClick(final View v) {
		// The flag is set before the switch, so it becomes true even when the position matches no
		// case.
		owner.activity.app.addBuyFromManager = true;
		switch (index) {
		case 0:
			/** 触发事件 切换到新增采购产品页面 */
			final Intent caigou_intent = new Intent(owner.activity,
					TuijianAddBuyProductActivity.class);
			owner.activity.startActivity(caigou_intent);
			break;
		case 1:
			/** 触发事件 切换到新增采购项目页面 */
			final Intent xiangmu_intent = new Intent(owner.activity,
					TuijianAddBuyProjectActivity.class);
			owner.activity.startActivity(xiangmu_intent);
			break;
		case 2:
			/** 触发事件 切换到新增产品招投标页面 */
			final Intent tiaozhao_intent = new Intent(owner.activity,
					TuijianAddBuyProBidActivity.class);
			owner.activity.startActivity(tiaozhao_intent);
			break;
		case 3:
			/** 触发事件 切换到新增页面 */
			final Intent shenpi_intent = new Intent(owner.activity,
					TuijianAddBuyCustActivity.class);
			owner.activity.startActivity(shenpi_intent);
			break;
		}

	}
}
