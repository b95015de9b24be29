/*
 * Static helpers for user and order state. parseUser copies a user JSON object's fields into a
 * ShopItem, and the predicates test status codes on orders or on the user held by
 * SonhooApplication. getStatusText maps codes 0 to 6 to fixed labels.
 */
package com.calletra.mobile.sonhoo.util;

import android.content.Context;

import com.calletra.mobile.sonhoo.activity_sonhoohelper.SonhooApplication;
import com.calletra.mobile.sonhoo.model.Order;
import com.calletra.mobile.sonhoo.model.ShopItem;

import org.json.JSONException;
import org.json.JSONObject;

public class SonhooUtils {
    /**
     * Keys are read in this order with getInt, getString and getDouble, which throw on a missing
     * or mistyped key. The catch then returns the ShopItem with only the fields set before the
     * failure.
     */
    public static ShopItem parseUser(JSONObject json) {
        ShopItem user = new ShopItem();

        try {
            // User
            user.setCollectCount(json.getInt("hubi"));
            user.setSku(AppUtils.cleanString(json.getString("user_leve")));
            user.setCreateTime(AppUtils.cleanString(json.getString("photo")));
            user.setUpdateTime(AppUtils.cleanString(json.getString("seller_level_img")));
            user.setPrice(json.getDouble("money"));
            user.setReviewCount(json.getInt("jifen"));
            user.setName(json.getString("username"));
            user.setLevel(json.getInt("type"));
            user.setBrand(AppUtils.cleanString(json.getString("email")));
            user.setSpecification(AppUtils.cleanString(json.getString("mobile")));
            user.setCategory(AppUtils.cleanString(json.getString("qymc")));
            user.setSubcategory(AppUtils.cleanString(json.getString("address")));
            user.setCoverUrl(AppUtils.cleanString(json.getString("fax")));
            user.setImageUrl(AppUtils.cleanString(json.getString("name")));
            user.setUnit(AppUtils.cleanString(json.getString("phone")));
            user.setDescription(AppUtils.cleanString(json.getString("ch")));
            // "binding" goes into orderCount and "net_buy" into stock; isVip reads both.
            user.setOrderCount(json.getInt("binding"));
            user.setSales(json.getInt("users"));
            user.setRank(json.getInt("customers"));
            user.setStock(json.getInt("net_buy"));
            user.setWeight(json.getDouble("o2o_amount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }
    /**
     * True only for 0, -1 and 3.
     */
    public static boolean isValidStatus(int status) {
        return status == 0
                || status == -1
                || status == 3;
    }
    /**
     * True when stock is 1 and orderCount equals ShopItem.TYPE_UNKNOWN, or when orderCount equals
     * TYPE_CLOSED. The application context must be a SonhooApplication with user info set.
     */
    public static boolean isVip(Context context) {
        SonhooApplication sonhoo = (SonhooApplication) context.getApplicationContext();

        return (sonhoo.getUserInfo().getStock() == 1 && sonhoo.getUserInfo().getOrderCount() == ShopItem.TYPE_UNKNOWN)
                || sonhoo.getUserInfo().getOrderCount() == ShopItem.TYPE_CLOSED;
    }
    /**
     * True only for pay status 3 together with ship status 0.
     */
    public static boolean isOrderPending(Order order) {
        return order.getPayStatus() == 3
                && order.getShipStatus() == 0;
    }
    /**
     * Ship status 1 or -1 alone is not enough; isVip must also hold for the current user.
     */
    public static boolean isOrderActive(Order order, Context context) {
        return (order.getShipStatus() == 1
                || order.getShipStatus() == -1) && isVip(context);
    }
    /**
     * Any code outside 0 to 6 returns the empty string.
     */
    public static String getStatusText(int status) {
        String statusText = "";
        switch (status) {
            case 0:
                statusText = "无";
                break;
            case 1:
                statusText = "出访";
                break;
            case 2:
                statusText = "意向";
                break;
            case 3:
                statusText = "报价";
                break;
            case 4:
                statusText = "下单";
                break;
            case 5:
                statusText = "成交";
                break;
            case 6:
                statusText = "暂时搁置";
                break;

        }
        return statusText;
    }
}
