// Stand-in for the JPush SDK CustomPushNotificationBuilder (not served by any registry): a
// notification style with its own layout (ids of the icon, title and text views); the stand-in
// only holds the values.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    public int layoutIconDrawable;

    public final int layoutId;
    public final int layoutIconId;
    public final int layoutTitleId;
    public final int layoutContentId;

    public CustomPushNotificationBuilder(Context context, int layoutId, int layoutIconId,
            int layoutTitleId, int layoutContentId) {
        super(context);
        this.layoutId = layoutId;
        this.layoutIconId = layoutIconId;
        this.layoutTitleId = layoutTitleId;
        this.layoutContentId = layoutContentId;
    }
}
