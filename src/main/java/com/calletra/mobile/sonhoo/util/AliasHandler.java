/*
 * Handles message 1001 by passing its alias string to JPushInterface.setAliasAndTags, with null
 * tags and the owner's callback; other message codes do nothing.
 */
package com.calletra.mobile.sonhoo.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

class AliasHandler extends Handler {
    final AliasManager owner;
    AliasHandler(AliasManager manager) {
        owner = manager;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:

                Log.d("推送", "Set alias in handler."+(String)msg.obj);
                // msg.obj is cast to String, so message 1001 must carry a String or null. When
                // AppUtils.isEmpty accepts it, a literal "" is sent in place of the original
                // value.
                if(AppUtils.isEmpty((String)msg.obj)){
                    Log.d("推送", "空");
                    JPushInterface.setAliasAndTags(owner.context, "",
                            null,owner. callback);
                }else {

                    JPushInterface.setAliasAndTags(owner.context, (String) msg.obj,
                            null, owner.callback);
                }
                break;

            default:

        }

    }

}
