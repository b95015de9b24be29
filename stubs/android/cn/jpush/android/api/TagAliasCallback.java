// Stand-in for the JPush SDK TagAliasCallback (not served by any registry): the answer to
// JPushInterface.setAliasAndTags; code 0 is success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
