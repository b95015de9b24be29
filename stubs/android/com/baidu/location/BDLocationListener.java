// Stand-in for the Baidu Location SDK BDLocationListener (not served by any registry): receives
// the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
