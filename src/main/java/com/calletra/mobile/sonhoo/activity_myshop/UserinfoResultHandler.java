/*
 * Parses the user info reply and fills the profile form. Code "1" copies the user_info values into
 * a new ShopItem whose field names differ from the JSON keys. It then sets the title radio,
 * address, email, mobile and name fields, hides postEdit and loads the avatar. Code "0" shows
 * sub_msg, and JSON errors are only printed.
 */
package com.calletra.mobile.sonhoo.activity_myshop;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class UserinfoResultHandler extends Handler {

    final MyShopUserinfoActivity activity;

    UserinfoResultHandler(MyShopUserinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.obj != null) {
                JSONObject obj = new JSONObject(msg.obj.toString());
                // result is read before the code check, so a reply without it throws into the
                // catch for any code.
                JSONObject res = obj.getJSONObject("result");
                if (obj.get("response_code").equals("1")) {
                    JSONObject userInfo = res.getJSONObject("user_info");
                    // The ShopItem is local to this method. It only carries the values into the
                    // form and is not stored anywhere afterwards.
                    ShopItem store = new ShopItem();
                    // getInt, getString and getDouble throw JSONException for a missing or
                    // unconvertible key. The rest of the form fill is then skipped and the views
                    // keep what they held.
                    store.setCollectCount(userInfo.getInt("hubi"));
                    store.setSku(userInfo.getString("user_leve"));
                    store.setCreateTime(userInfo.getString("photo"));
                    store.setUpdateTime(userInfo.getString("seller_level_img"));
                    store.setPrice(userInfo.getDouble("money"));
                    store.setReviewCount(userInfo.getInt("jifen"));
                    store.setName(userInfo.getString("username"));
                    store.setLevel(userInfo.getInt("type"));
                    store.setBrand(userInfo.getString("email"));
                    store.setSpecification(AppUtils.cleanString(userInfo.getString("mobile")));
                    store.setCategory(AppUtils.cleanString(userInfo.getString("qymc")));
                    store.setSubcategory(userInfo.getString("address"));
                    store.setCoverUrl(AppUtils.cleanString(userInfo.getString("fax")));
                    store.setImageUrl(AppUtils.cleanString(userInfo.getString("name")));
                    store.setUnit(AppUtils.cleanString(userInfo.getString("phone")));
                    store.setDescription(AppUtils.cleanString(userInfo.getString("ch")));
                    // Only the exact text 先生 checks mrRadio. Any other cleaned ch value checks
                    // msRadio.
                    if (store.getDescription().equals("先生")) {
                        activity.mrRadio.setChecked(true);
                    } else {
                        activity.msRadio.setChecked(true);
                    }
                    activity.addressEdit.setText(store.getSubcategory());
                    activity.emailText.setText(store.getBrand());
                    activity.mobileText.setText(store.getSpecification());
                    activity.nameEdit.setText(store.getImageUrl());
                    activity.postEdit.setVisibility(View.GONE);
                    // The photo value, kept in createTime, is loaded as the avatar, with
                    // user_head_logo given as the default drawable.
                    UrlImageViewHelper.setUrlDrawable(activity.avatarImage, store.getCreateTime(), R.drawable.user_head_logo);
                } else if (obj.get("response_code").equals("0")) {
                    activity.showToast("温馨提示！", res.getString("sub_msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
