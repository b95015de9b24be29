// Stand-in for the JPush SDK JPushInterface (not served by any registry), the push service. It
// keeps the alias and tags set (readable through getAlias()/getTags()) and answers the callback
// with success code 0 on the main looper. The app's receiver is driven by broadcast intents with
// the ACTION_* / EXTRA_* names below.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String alias;
    private static Set<String> tags = new LinkedHashSet<String>();
    private static final Map<Integer, BasicPushNotificationBuilder> notificationBuilders =
            new HashMap<Integer, BasicPushNotificationBuilder>();
    private static final List<String> openedMessageIds = new ArrayList<String>();
    private static boolean initialized;
    private static boolean debugMode;
    private static boolean pushStopped;
    private static Set<Integer> pushDays;
    private static int pushStartHour = 0;
    private static int pushEndHour = 23;
    private static int[] silenceTime;

    private JPushInterface() {
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void stopPush(Context context) {
        pushStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /** Days of the week (0 = Sunday) and hours in which pushes are shown; null days = every day. */
    public static synchronized void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        pushDays = weekDays == null ? null : new LinkedHashSet<Integer>(weekDays);
        pushStartHour = startHour;
        pushEndHour = endHour;
    }

    /** Quiet period in which notifications make no sound or vibration. */
    public static synchronized void setSilenceTime(Context context, int startHour, int startMinute, int endHour,
            int endMinute) {
        silenceTime = new int[] { startHour, startMinute, endHour, endMinute };
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean isDebugMode() {
        return debugMode;
    }

    public static synchronized Set<Integer> getPushDays() {
        return pushDays == null ? null : new LinkedHashSet<Integer>(pushDays);
    }

    public static synchronized int getPushStartHour() {
        return pushStartHour;
    }

    public static synchronized int getPushEndHour() {
        return pushEndHour;
    }

    /** {startHour, startMinute, endHour, endMinute}, or null when none was set. */
    public static synchronized int[] getSilenceTime() {
        return silenceTime == null ? null : silenceTime.clone();
    }

    /**
     * Sets the alias and/or the tags of this device: a null argument leaves that value as it is,
     * an empty alias or empty set clears it. The callback gets code 0 with the values set.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            if (alias != null) {
                JPushInterface.alias = alias.length() == 0 ? null : alias;
            }
            if (tags != null) {
                JPushInterface.tags = new LinkedHashSet<String>(tags);
            }
        }
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    public static void setPushNotificationBuilder(Integer notificationBuilderId,
            BasicPushNotificationBuilder builder) {
        synchronized (JPushInterface.class) {
            notificationBuilders.put(notificationBuilderId, builder);
        }
    }

    /** Records that the user opened the notification of the message msgId. */
    public static void reportNotificationOpened(Context context, String msgId) {
        synchronized (JPushInterface.class) {
            openedMessageIds.add(msgId);
        }
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
    }

    public static synchronized BasicPushNotificationBuilder getPushNotificationBuilder(int notificationBuilderId) {
        return notificationBuilders.get(notificationBuilderId);
    }

    public static synchronized List<String> getOpenedMessageIds() {
        return new ArrayList<String>(openedMessageIds);
    }
}
