/*
 * Receives the push SDK's result for an alias and tag request and logs it. For result code 6002 it
 * re-queues message 1001 with the same alias on the owning AliasManager's handler, but only when
 * AppUtil reports a network.
 */
package com.calletra.mobile.sonhoo.util;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class AliasCallback implements TagAliasCallback {
    final AliasManager owner;
    AliasCallback(AliasManager manager) {
        owner = manager;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        String logs;
        switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i("", logs);
                break;
            case 6002:
                Log.i("", "别名"+alias);
                // retry after 60 s when the network is available
                if (AppUtil.isNetworkAvailable(owner.context)) {
                    // The delay is 1000 * 60 = 60000 ms. AliasHandler then calls setAliasAndTags
                    // again, and this callback runs again on its result. owner.context must
                    // already have been set by AliasManager.setAlias.
                    owner.handler.sendMessageDelayed(owner.handler.obtainMessage(1001, alias), 1000 * 60);
                } else {
                    Log.i("", "No network");
                }
                break;
            default:
                logs = "Failed with errorCode = " + code;
                Log.e("", logs);
        }

    }
}
