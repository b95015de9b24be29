// Stand-in for the JPush SDK InstrumentedActivity (not served by any registry): the Activity base
// JPush offers for its statistics; the stand-in adds nothing to android.app.Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
