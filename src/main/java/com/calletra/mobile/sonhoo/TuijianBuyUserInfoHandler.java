/*
 * Parses the user-info JSON reply delivered by message. On response_code "1", it copies user_info
 * into a new ShopItem, stores it on the app object, clears reloadUserInfo and has the activity
 * refill its form. On "0", it toasts result.sub_msg instead. Other codes, a null obj, and parse
 * errors change nothing.
 */
package com.calletra.mobile.sonhoo;

import android.os.Handler;
import android.os.Message;

import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class TuijianBuyUserInfoHandler extends Handler {
	final TuijianBuyMessageActivity activity;

	TuijianBuyUserInfoHandler(final TuijianBuyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.obj != null) {
			JSONObject jsonObject = null;
			JSONObject jsonResult = null;
			try {
				jsonObject = new JSONObject(msg.obj.toString());
				// result is read before the code check. A missing result, or any missing user_info
				// key below, raises JSONException, which is only printed, and the previously
				// stored user stays in place.
				jsonResult = jsonObject.getJSONObject("result");
				// 请求成功
				if (jsonObject.get("response_code").equals("1")) {
					JSONObject userJson = jsonResult
							.getJSONObject("user_info");
					// Each key goes into the ShopItem slot shown, e.g. hubi into collectCount,
					// money into price and jifen into reviewCount. Code reading the app's user
					// info must use the same slots.
					ShopItem user = new ShopItem();
					user.setCollectCount(userJson.getInt("hubi"));
					user.setSku(userJson.getString("user_leve"));			
					user.setCreateTime(userJson.getString("photo"));
					user.setUpdateTime(userJson.getString("seller_level_img"));
					user.setPrice(userJson.getDouble("money"));
					user.setReviewCount(userJson.getInt("jifen"));
					user.setName(userJson.getString("username"));
					user.setLevel(userJson.getInt("type"));
					user.setBrand(userJson.getString("email"));
					user.setSpecification(AppUtils.cleanString(userJson
							.getString("mobile")));
					user.setCategory(userJson.getString("qymc"));
					user.setSubcategory(userJson.getString("address"));
					// For fax and phone, &nbsp; is replaced with a space before cleanString runs;
					// mobile and name go straight to cleanString.
					user.setCoverUrl(AppUtils.cleanString(userJson.getString(
							"fax").replace("&nbsp;", " ")));
					user.setImageUrl(AppUtils.cleanString(userJson
							.getString("name")));
					user.setUnit(AppUtils.cleanString(userJson.getString(
							"phone").replace("&nbsp;", " ")));
					activity.app.setUserInfo(user);
					activity.app.reloadUserInfo = false;

					// Called last so the form reads the user that was just stored on app.
					activity.fillUserInfo();
				}
				// 请求失败
				else if (jsonObject.get("response_code").equals("0")) {
					activity.showToast("温馨提示！",
							jsonResult.getString("sub_msg"));
				}

			} catch (final JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
