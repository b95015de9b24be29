/*
 * Holds the context, handler and callback that AliasHandler and AliasCallback reach through their
 * owner field. setAlias starts the chain by posting the saved uid.
 */
package com.calletra.mobile.sonhoo.util;

import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.TagAliasCallback;

public class AliasManager {
    Context context;
    final Handler handler;
    final TagAliasCallback callback;

    public AliasManager(){
        this.handler = new AliasHandler(this);
        this.callback = new AliasCallback(this);
    }

    /**
     * Stores the context before posting, because both helper classes read owner.context when the
     * message is handled. A missing uid arrives as "" from getPref.
     */
    public void setAlias(Context ctx) {
        this.context = ctx;
        String alias = ImageUtils.getPref(ctx, "uid");
        handler.sendMessage(handler.obtainMessage(1001, alias));
    }

}
