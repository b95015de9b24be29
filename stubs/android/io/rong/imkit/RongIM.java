// Stand-in for the RongCloud IM kit RongIM (not served by any registry), the chat server. connect
// answers onSuccess through the callback on the main looper; the stand-in server takes the token
// as the user's id. getInstance() is null until a connect succeeded. startPrivateChat records the
// chat partner (getChatTargetId()/getChatTitle()) and opens no screen.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.RongIMClient;

public class RongIM {

    private static RongIM instance;

    private final String currentUserId;
    private String chatTargetId;
    private String chatTitle;

    private RongIM(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public static synchronized RongIM getInstance() {
        return instance;
    }

    /** Connects with the login token; an empty token is answered with TOKEN_INCORRECT. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.length() == 0) {
                    if (callback != null) {
                        callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
                    }
                    return;
                }
                synchronized (RongIM.class) {
                    instance = new RongIM(token);
                }
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        this.chatTargetId = targetUserId;
        this.chatTitle = title;
        Log.i("RongIM", "private chat with " + targetUserId + " (" + title + ")");
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public String getChatTargetId() {
        return chatTargetId;
    }

    public String getChatTitle() {
        return chatTitle;
    }
}
