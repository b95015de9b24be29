/*
 * Shows the outcome of the product image update reply. Code "1" gives a success notice, "0" shows
 * the server's sub_msg and closes the dialog, and unparsable text gives a failure notice.
 */
package com.calletra.mobile.sonhoo.util;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.ui.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ProductUpdateHandler extends Handler {
	final ImageUploader2 owner;

	ProductUpdateHandler(ImageUploader2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null obj, or any code other than "1" and "0", leaves the screen unchanged.
		if (msg.obj != null) {
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				JSONObject result = json.getJSONObject("result");
				if (json.get("response_code").equals("1")) {
					LoadingDialog.show(owner.context, owner.fragmentManager, "产品图片更新成功");

				} else {
					if (json.get("response_code").equals("0")) {
						LoadingDialog.show(owner.context, owner.fragmentManager, result.getString("sub_msg"));
						owner.dismissDialog();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingDialog.show(owner.context, owner.fragmentManager, "产品图片更新失败");
				owner.dismissDialog();
			}
		}
	}

}
