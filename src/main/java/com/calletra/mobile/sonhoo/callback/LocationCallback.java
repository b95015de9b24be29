/*
 * Single-method callback that receives a Baidu location result as a BDLocation.
 */
package com.calletra.mobile.sonhoo.callback;

import com.baidu.location.BDLocation;

public interface LocationCallback {
    void onLocation(BDLocation bdLocation);
}
